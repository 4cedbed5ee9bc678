// Stands in for Tencent LiteAV (com.tencent.rtmp.TXVodPlayConfig): player settings. The stand-in player keeps no cache.
package com.tencent.rtmp;

public class TXVodPlayConfig {
    int progressIntervalMs = 500;

    public void setProgressInterval(int intervalMs) {
        progressIntervalMs = intervalMs;
    }

    public void setCacheFolderPath(String path) {
    }

    public void setMaxCacheItems(int maxCacheItems) {
    }
}
