/*
 * Empty marker type; the click listeners here cast it to Dialog before dismissing.
 */
package com.milero.sdk.ui;

public interface DialogRef {

}
