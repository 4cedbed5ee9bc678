// Stands in for the Tencent SuperPlayer kit (com.tencent.liteav.demo.superplayer.model.VipWatchModel): a trial watch,
// with the tip shown when it ends and how many seconds may be watched.
package com.tencent.liteav.demo.superplayer.model;

public class VipWatchModel {
    private final String tipStr;
    private final long canWatchTime;

    public VipWatchModel(String tipStr, long canWatchTime) {
        this.tipStr = tipStr;
        this.canWatchTime = canWatchTime;
    }

    public String getTipStr() {
        return tipStr;
    }

    public long getCanWatchTime() {
        return canWatchTime;
    }
}
