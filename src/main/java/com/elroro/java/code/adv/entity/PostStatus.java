/*
 * Holds one ad's status record as strings (source, post id, click flag and ecpm), with logic only
 * in the ecpm getter.
 */
package com.elroro.java.code.adv.entity;

import android.text.TextUtils;

public class PostStatus {
    private String ad_source;
    private String postid;
    private String is_click;
    private String ecpm;

    public String getAd_source() {
        return ad_source;
    }

    public void setAd_source(String ad_source) {
        this.ad_source = ad_source;
    }

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public String getIs_click() {
        return is_click;
    }

    public void setIs_click(String is_click) {
        this.is_click = is_click;
    }

    /**
     * A null or empty ecpm is replaced by "0" and stored back, so this call and later ones return
     * "0" rather than null or empty.
     */
    public String getEcpm() {
        if (TextUtils.isEmpty(ecpm)) {
            ecpm = "0";
        }
        return ecpm;
    }

    public void setEcpm(String ecpm) {
        this.ecpm = ecpm;
    }
}
