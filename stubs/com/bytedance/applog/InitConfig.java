// Stand-in for the attribution SDK (com.bytedance.applog; no registry serves it): the app id, channel and
// settings the SDK is initialised with.
package com.bytedance.applog;

public class InitConfig {

    private final String aid;
    private final String channel;
    private int uriConfig;
    private ILogger logger;
    private boolean autoTrackEnabled = true;
    private boolean logEnable;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    String getAid() {
        return aid;
    }

    String getChannel() {
        return channel;
    }

    /** The SDK's own debug log: to the app's logger, while the app enables it. */
    void debug(String message) {
        if (logEnable && logger != null) {
            logger.log(message, null);
        }
    }

    @Override
    public String toString() {
        return "aid=" + aid + ", channel=" + channel + ", uriConfig=" + uriConfig + ", autoTrack=" + autoTrackEnabled;
    }
}
