/*
 * Declares a two-method callback for a primary and a secondary action.
 */
package com.milero.sdk.ui;

public interface ActionCallback {
    void onPrimaryAction();
    void onSecondaryAction();
}
