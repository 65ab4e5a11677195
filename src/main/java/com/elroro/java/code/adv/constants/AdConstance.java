/*
 * Constants shared by the ad code: app and placement identifiers, a channel tag, string codes for
 * ad source, ad type and video scene, and integer error codes.
 */
package com.elroro.java.code.adv.constants;

public interface AdConstance {
    //AppId    
     String VIDEO_APPID = "";
     String TO_APP_ID = "";
     String TO_APP_KEY = "";
     String AD_STREAM =  "";
     String AD_REWARD =  "";
     String AD_SPLASH =  "";
     String AD_BANNER =  "";
     String AD_INSERT =  "";
     String VIDEO_CONFIG = ".json";
     //渠道
     String CHANNEL = "test";

    /**
     * Source, type and scene codes are strings, so compare them with equals, not ==.
     */
    String AD_SOURCE_TT = "1";
    String AD_SOURCE_TX = "3";
    String AD_SOURCE_KS = "5";
    String AD_SOURCE_TO = "8";
    String AD_TYPE_STREAM = "1";
    String AD_TYPE_INSERT = "2";
    String AD_TYPE_BANNER = "3";
    String AD_TYPE_REWARD_VIDEO = "4";
    String AD_TYPE_FULL_VIDEO = "5";
    String AD_TYPE_SPLASH = "6";
    String AD_TYPE_DRAW_VIDEO = "7";
    String AD_TYPE_NATIVE_STREAM = "8";
    String VIDEO_SCENE_VIP = "1";
    String VIDEO_SCENE_ASSIST = "2";
    String VIDEO_SCENE_SKIN = "3";
    String VIDEO_SCENE_CACHE = "9";
    String VIDEO_SCENE_REWARD = "10";
    String VIDEO_SCENE_REDBAG = "20";

    /**
     * Error codes run in order from 40000 to 40003 and fit the int code parameter of the
     * listeners' onError.
     */
    int LOAD_ERROR = 40000;
    int AD_ERROR = 40001;
    int VIDEO_ERROR = 40002;
    int RENDER_FAIL = 40003;
}
