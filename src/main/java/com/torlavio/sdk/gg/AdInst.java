package com.torlavio.sdk.gg;

import android.os.SystemClock;

import com.torlavio.sdk.MARSDK;
import com.torlavio.sdk.log.Log;

/**
 * One ad type of a plugin. load() rotates through the ids, counting failures; show() waits for a
 * load and spaces shows by recordShowTimeSpace ms; every event is reported to MARSDK.
 */
public class AdInst {
    private static final String TAG = "MARSDK-AdInst";
    protected AdEvent.InstType instType = AdEvent.InstType.unknow;
    protected String[] idList;
    protected AdEvent.LoadState loadState = AdEvent.LoadState.UNLOAD;
    protected int errorLoadTimes = 0;
    protected long recordShowTimeSpace = 0;
    protected double floatIconPosX;
    protected double floatIconPosY;
    protected double lucencyPosX;
    protected double lucencyPosY;
    /**
     * Grows on each failed load and is used modulo the id count, e.g. with 3 ids, 4 failures point
     * to index 1.
     */
    private int idIndex = 0;
    private boolean showPending = false;
    private boolean showing = false;
    /**
     * -1 means never shown, so the first show is not spaced.
     */
    private long lastShowTime = -1;

    public void init(AdEvent.InstType instType, String[] idList) {
        this.instType = instType;
        this.idList = idList;
        doInit();
    }

    protected void doInit() {
    }

    /**
     * Ready to show: loaded and not on screen.
     */
    public boolean getFlag() {
        return loadState == AdEvent.LoadState.LOADED && !showing;
    }

    /**
     * Does nothing while a load is under way or a loaded ad has not been hidden yet.
     */
    public void load() {
        // LOADED returns too: a new load starts only after onHide resets the state.
        if (loadState != AdEvent.LoadState.UNLOAD) {
            return;
        }
        loadState = AdEvent.LoadState.LOADING;
        // Needs a non-empty idList, which AdCtrl.createAd ensures; an empty list would divide by
        // zero here.
        String id = idList[idIndex % idList.length];
        Log.d(TAG, instType + " load id:" + id);
        doLoad(id);
    }

    protected void doLoad(String id) {
    }

    protected void onLoad(boolean suc, String msg) {
        if (suc) {
            loadState = AdEvent.LoadState.LOADED;
            errorLoadTimes = 0;
            report(1007, msg);
            // A show requested before the load finished is made as soon as it succeeds.
            if (showPending) {
                showPending = false;
                show();
            }
        } else {
            loadState = AdEvent.LoadState.UNLOAD;
            errorLoadTimes++;
            report(1008, msg);
            // Advanced after the report, so the failure event names the failed id and the next
            // load tries the following id.
            idIndex++;
            if (showPending) {
                showPending = false;
                // The waiting show is reported as failed and is not retried.
                onShow(false, msg);
            }
        }
    }

    /**
     * Without a loaded ad the show is kept and made once the load succeeds.
     */
    public void show() {
        if (loadState != AdEvent.LoadState.LOADED) {
            showPending = true;
            return;
        }
        // Uptime is not changed by wall-clock adjustments.
        long now = SystemClock.uptimeMillis();
        // A refused show is neither kept pending nor reported.
        if (lastShowTime >= 0 && now - lastShowTime < recordShowTimeSpace) {
            Log.d(TAG, instType + " show refused: shown " + (now - lastShowTime) + " ms ago");
            return;
        }
        lastShowTime = now;
        doShow();
    }

    protected void doShow() {
    }

    public void hide() {
        // Only asks the subclass to hide. The state is reset when the subclass calls onHide.
        doHide();
    }

    protected void doHide() {
    }

    /**
     * Preloads while the failures stay under twice the id count.
     */
    protected void tick() {
        // E.g. 3 ids allow 6 failed preloads. After that only a direct load() starts one, and
        // errorLoadTimes resets only on a successful load.
        if (loadState == AdEvent.LoadState.UNLOAD && errorLoadTimes < idList.length * 2) {
            load();
        } else {
            doTick();
        }
    }

    protected void doTick() {
    }

    public void setShowPos(int pos) {
    }

    public void showWithPos(double x, double y) {
        floatIconPosX = x;
        floatIconPosY = y;
        show();
    }

    public void setShowLucency(double x, double y) {
        lucencyPosX = x;
        lucencyPosY = y;
        show();
    }

    protected void onShow(boolean suc, String msg) {
        // showing is true only after a successful show, which blocks getFlag until onHide.
        showing = suc;
        report(suc ? 1001 : 1002, msg);
    }

    /**
     * The ad was closed or hidden; a later show loads a new one.
     */
    protected void onHide() {
        showing = false;
        // Back to UNLOAD, so the next tick preloads a fresh ad.
        loadState = AdEvent.LoadState.UNLOAD;
        report(1005, null);
    }

    protected void onClick() {
        report(1003, null);
    }

    protected void onResult(boolean rewarded) {
        // Only a rewarded result is reported; a non-rewarded one sends no event.
        if (rewarded) {
            report(1009, null);
        }
    }

    protected AdEvent genAdEvent() {
        AdEvent event = new AdEvent();
        event.instType = instType;
        event.type = AdEvent.typeOf(instType);
        event.adId = idList[idIndex % idList.length];
        return event;
    }

    private void report(int code, String msg) {
        AdEvent event = genAdEvent();
        event.error = msg == null ? "" : msg;
        MARSDK.getInstance().onAdResult(code, event);
    }
}
