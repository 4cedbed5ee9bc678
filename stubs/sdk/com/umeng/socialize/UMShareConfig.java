// Stands in for UMeng share (com.umeng.socialize.UMShareConfig): share settings, which the stand-in share does not need.
package com.umeng.socialize;

public class UMShareConfig {
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        return this;
    }
}
