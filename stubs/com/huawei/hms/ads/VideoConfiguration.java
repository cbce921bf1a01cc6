// Stand-in for Huawei's ads SDK class VideoConfiguration: keeps the start-muted option set
// through its Builder.
package com.huawei.hms.ads;

public class VideoConfiguration {

    private final boolean startMuted;

    private VideoConfiguration(boolean startMuted) {
        this.startMuted = startMuted;
    }

    public static class Builder {

        private boolean startMuted;

        public Builder setStartMuted(boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }

        public VideoConfiguration build() {
            return new VideoConfiguration(startMuted);
        }
    }
}
