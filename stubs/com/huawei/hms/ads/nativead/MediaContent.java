// Stand-in for Huawei's ads SDK class MediaContent: the media of a native ad. The stand-in has
// no real image or video; it only remembers which ad it belongs to.
package com.huawei.hms.ads.nativead;

public class MediaContent {

    final String adId;

    MediaContent(String adId) {
        this.adId = adId;
    }
}
