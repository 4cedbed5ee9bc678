/*
 * Wraps one picked photo's path string, which stays null until setPhotoPath is called.
 */
package hzy.app.networklibrary.basbean;

/**
 * 选择的图片
 */
public class PhotoListBean {

    private String photoPath;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
