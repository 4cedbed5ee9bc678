// Stands in for the picture picker (cn.luck.picture.lib.entity.LocalMedia): one picked file.
package cn.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private final String path;
    private final String pictureType;

    public LocalMedia(String path, String pictureType) {
        this.path = path;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    // the stand-in picker does not crop
    public String getCutPath() {
        return null;
    }

    public boolean isCut() {
        return false;
    }

    public String getPictureType() {
        return pictureType;
    }
}
