// Stand-in for the AnyThink ad SDK (no registry serves it): why an ad could not be loaded or shown.
package com.anythink.core.api;

public class AdError {

    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "code:" + code + ", desc:" + desc;
    }
}
