/*
 * The game's application class; onCreate only defers to YPApplication, which initializes the
 * platform SDK.
 */
package com.milero.game;

import com.lib.platform.sdk.YPApplication;

public class GameApplication extends YPApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
