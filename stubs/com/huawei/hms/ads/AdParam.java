// Stand-in for Huawei's ads SDK class AdParam: an empty ad request made with AdParam.Builder.
// It also holds the error code this stand-in reports when a load has no ad id.
package com.huawei.hms.ads;

public class AdParam {

    /** Passed to the load failure callbacks when the ad id is null or blank. */
    public static final int ERROR_CODE_INVALID_REQUEST = 4;

    private AdParam() {
    }

    public static class Builder {

        public AdParam build() {
            return new AdParam();
        }
    }
}
