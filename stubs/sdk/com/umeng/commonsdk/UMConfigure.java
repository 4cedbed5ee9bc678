// Stands in for UMeng common (com.umeng.commonsdk.UMConfigure). The served SDK (com.umeng.umsdk:common 9.x) cannot load
// on the JVM (its classes fail bytecode verification), and its statistics have no use here: start-up calls are accepted
// and do nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
    }
}
