// Stands in for the picture picker (cn.luck.picture.lib.config.PictureMimeType): what the gallery lists.
package cn.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() {
        return 1;
    }
}
