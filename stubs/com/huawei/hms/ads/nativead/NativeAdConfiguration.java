// Stand-in for Huawei's ads SDK class NativeAdConfiguration: keeps the native ad options set
// through its Builder.
package com.huawei.hms.ads.nativead;

import com.huawei.hms.ads.VideoConfiguration;

public class NativeAdConfiguration {

    private final int choicesPosition;
    private final VideoConfiguration videoConfiguration;
    private final boolean requestMultiImages;

    /**
     * The values sit in private fields with no getter, so they shape no ad here, whereas HMS uses
     * them to steer native ad requests.
     */
    private NativeAdConfiguration(Builder builder) {
        this.choicesPosition = builder.choicesPosition;
        this.videoConfiguration = builder.videoConfiguration;
        this.requestMultiImages = builder.requestMultiImages;
    }

    public static class Builder {

        private int choicesPosition;
        private VideoConfiguration videoConfiguration;
        private boolean requestMultiImages;

        public Builder setChoicesPosition(int choicesPosition) {
            this.choicesPosition = choicesPosition;
            return this;
        }

        public Builder setVideoConfiguration(VideoConfiguration videoConfiguration) {
            this.videoConfiguration = videoConfiguration;
            return this;
        }

        public Builder setRequestMultiImages(boolean requestMultiImages) {
            this.requestMultiImages = requestMultiImages;
            return this;
        }

        public NativeAdConfiguration build() {
            return new NativeAdConfiguration(this);
        }
    }
}
