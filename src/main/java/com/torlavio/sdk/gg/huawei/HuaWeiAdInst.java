/*
 * Base for the Huawei ad instances. It adds Huawei price, channel and extra data to each ad event,
 * and drops the loaded native ad when a load fails. Depending on the preload flag that
 * HuaWeiAdCtrl.initAd sets, it loads either on show or ahead of time in tick.
 */
package com.torlavio.sdk.gg.huawei;

import com.huawei.hms.ads.nativead.NativeAd;
import com.torlavio.sdk.gg.AdEvent;
import com.torlavio.sdk.gg.AdInst;

public class HuaWeiAdInst extends AdInst {
    protected NativeAd huaweiNativeAd;
    protected boolean isPreload = false;
    protected String revenueStr = "";
    private String adId = "";

    @Override
    protected AdEvent genAdEvent(){
        AdEvent ret = super.genAdEvent();
        if(this.huaweiNativeAd == null) {
            ret.revenue = 0.0;
        }
        else{
            // The price string is parsed as revenue, and ecpm is that value times 1000, so "0.002"
            // gives 2.0. A null price leaves revenue at the base value, while non-numeric text
            // throws NumberFormatException.
            revenueStr = huaweiNativeAd.getPrice();
            if(revenueStr != null)
                ret.revenue = Double.parseDouble(revenueStr);
            ret.ecpm = ret.revenue * 1000.0;
            ret.adChannel = huaweiNativeAd.getHwChannelId();
            ret.adEventExtra = huaweiNativeAd.getExt();
            ret.adId = adId;
        }
        ret.adPlugName = "huawei";
        return ret;
    }

    @Override
    protected void onLoad(boolean suc, String msg) {
        if(!suc){
            revenueStr = "";
            huaweiNativeAd = null;
        }
        super.onLoad(suc,msg);
    }

    @Override
    public void show(){
        if(!isPreload)
            load();

        super.show();
    }

    @Override
    protected void tick() {
        // With preload on, an unloaded ad is reloaded until errorLoadTimes reaches twice the ID
        // count; for example, 3 IDs allow 6 failures before doTick takes over. With preload off,
        // show does the loading, so tick calls doTick only once that limit is reached.
        if(loadState == AdEvent.LoadState.UNLOAD || !isPreload){
            if(errorLoadTimes < idList.length * 2){
                if(isPreload)
                    load();
            }else{
                doTick();
            }
        }else {
            doTick();
        }
    }

    public void setPreload(boolean en){
        this.isPreload = en;
    }

    @Override
    protected void doLoad(String id) {
        // adId is set after the base call, so genAdEvent reports the ID most recently passed to
        // doLoad.
        super.doLoad(id);
        this.adId = id;
    }
}
