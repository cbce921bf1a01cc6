// Stand-in for Huawei's ads SDK class BannerAdSize: the two banner sizes the callers choose from.
package com.huawei.hms.ads;

public final class BannerAdSize {

    public static final BannerAdSize BANNER_SIZE_360_57 = new BannerAdSize("360x57");
    public static final BannerAdSize BANNER_SIZE_SMART = new BannerAdSize("smart");

    private final String name;

    private BannerAdSize(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
