package com.lordaza.utils.interfaces;

import com.lordaza.utils.model.SSOModel;

public interface SSOInterface {
    void onSsoSuccess(SSOModel ssoModel, boolean fromSsoHandoff);

    void onSsoFailure();
}
