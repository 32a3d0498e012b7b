// Stand-in for the AppLog analytics SDK (com.bytedance.applog), written from the app's callers.
package com.bytedance.applog;

/**
 * Init settings handed to AppLog.init; fields are public so tests can read what was set.
 */
public class InitConfig {
    public final String appId;
    public final String channel;
    public int uriConfig;
    public String appName;
    public boolean enablePlay;
    public boolean autoStart;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
