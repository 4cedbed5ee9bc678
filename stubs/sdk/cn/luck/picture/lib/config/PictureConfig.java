// Stands in for the picture picker (cn.luck.picture.lib.config.PictureConfig): request code and selection modes.
package cn.luck.picture.lib.config;

public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;
    public static final int SINGLE = 1;
}
