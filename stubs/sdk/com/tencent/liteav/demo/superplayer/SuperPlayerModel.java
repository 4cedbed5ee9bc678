// Stands in for the Tencent SuperPlayer kit (com.tencent.liteav.demo.superplayer.SuperPlayerModel): what to play.
package com.tencent.liteav.demo.superplayer;

import com.tencent.liteav.demo.superplayer.model.VipWatchModel;

public class SuperPlayerModel {
    public String url = "";
    public VipWatchModel vipWatchMode;
}
