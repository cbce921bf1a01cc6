// Stand-in for Huawei's ads SDK class MediaView: a FrameLayout (usable from layout XML) that
// keeps the MediaContent handed to it and shows a solid colour in its place.
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    private static final String TAG = "HwAdsStub";
    private static final int PLACEHOLDER_COLOR = 0xFF607D8B;

    private MediaContent mediaContent;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaContent(MediaContent mediaContent) {
        // Shows only a colour, while the SDK's MediaView draws the ad's image or video.
        this.mediaContent = mediaContent;
        setBackgroundColor(mediaContent != null ? PLACEHOLDER_COLOR : Color.TRANSPARENT);
        Log.d(TAG, "MediaView content " + (mediaContent != null ? mediaContent.adId : null));
    }
}
