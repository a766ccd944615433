package com.lordaza.utils.interfaces;

import android.view.View;

public interface AdaptorOnClickInterface {
    void onItemClick(int position, View view);

    void onItemLongClick(int position, View view);
}
