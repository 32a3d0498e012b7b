/*
 * Enumerates view kinds, each carrying a name string equal to its constant name, exposed as
 * viewName.
 */
package com.milero.sdk.ui;

public enum ViewType {
    LoginView("LoginView"),
    RegisterPhoneView("RegisterPhoneView"),
    RegisterQuickView("RegisterQuickView"),
    RealNameView("RealNameView"),
    SetPasswordView("SetPasswordView"),
    FindPasswordView("FindPasswordView");

    public final String viewName;

    ViewType(String viewName) {
        this.viewName = viewName;
    }
}
