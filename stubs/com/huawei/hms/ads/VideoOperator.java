// Stand-in for Huawei's ads SDK class VideoOperator: the video controller of a native ad. The
// stand-in ads carry no video, so hasVideo() is false; the lifecycle listener is only kept.
package com.huawei.hms.ads;

public class VideoOperator {

    private VideoLifecycleListener listener;

    /**
     * Always false here, while the SDK reports whether the ad carries video.
     */
    public boolean hasVideo() {
        return false;
    }

    public void setVideoLifecycleListener(VideoLifecycleListener listener) {
        this.listener = listener;
    }

    public static class VideoLifecycleListener {

        public void onVideoStart() {
        }

        public void onVideoPlay() {
        }

        public void onVideoEnd() {
        }
    }
}
