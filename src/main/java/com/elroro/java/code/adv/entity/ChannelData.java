package com.elroro.java.code.adv.entity;

/**
 * Channel config read from META-INF/channelconfig.json of the installed package; fields keep the
 * JSON names and stay null until set.
 */
public class ChannelData {
    /**
     * Field names match the JSON keys, e.g. {"site_id":"1001"}; the tests show initSDK using
     * site_id as the channel when Dart gives none.
     */
    private String site_id;
    private String soft_id;
    private String user_id;
    private String node_url;

    public String getSite_id() {
        return site_id;
    }

    public void setSite_id(String site_id) {
        this.site_id = site_id;
    }

    public String getSoft_id() {
        return soft_id;
    }

    public void setSoft_id(String soft_id) {
        this.soft_id = soft_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setNode_url(String node_url) {
        this.node_url = node_url;
    }
}
