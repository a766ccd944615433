package com.lordaza.utils.interfaces;

import com.lordaza.utils.model.singleModel.NodeModel;

public interface CardSelectInterface {
    void onCardSelected(NodeModel node, boolean isSelected);
}
