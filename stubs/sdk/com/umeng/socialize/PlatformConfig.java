// Stands in for UMeng share (com.umeng.socialize.PlatformConfig): the platforms' keys, which the stand-in share does not need.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String id, String secret) {
    }

    public static void setWXFileProvider(String authority) {
    }
}
