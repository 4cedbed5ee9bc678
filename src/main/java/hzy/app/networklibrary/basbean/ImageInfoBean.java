/*
 * Holds one image's URL together with the left, top, width and height of the view showing it, so
 * an image and its on-screen rectangle can travel as one object. Nothing is checked or derived,
 * and unset fields read as null or 0.
 */
package hzy.app.networklibrary.basbean;

/**
 * 图片预览信息
 */
public class ImageInfoBean {

    private String url;
    // 图片控件在屏幕上的位置和大小
    private int left;
    private int top;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
