/*
 * Describes one selectable entry with display text, media links, jump settings, three prices and
 * collect state. Entries can nest: list holds child entries of this same class, so an entry with
 * its sub-entries forms a tree of any depth. Apart from getList, which builds its list on first
 * read, every accessor only reads or writes its field.
 */
package hzy.app.networklibrary.basbean;

import java.util.ArrayList;

/**
 * 分类、轮播图、选项等
 */
public class KindInfoBean extends BaseDataBean {

    private int id;
    private String name;
    private int type;
    private String title;
    private String content;
    private String url;
    private String vodUrl;
    // 是否包含视频
    private int isContainVod;
    // 是否跳转
    private int isJump;
    // 跳转对象id
    private int objectId;
    // 跳转类型
    private int jumpUrlType;
    private String skipHtml;
    private int imgResources;
    private String description;
    /**
     * Three independent prices; no code here picks one based on isStudent or anything else, so
     * that choice belongs to the reader.
     */
    private double price;
    private double studentPrice;
    private double daysPrice;
    private boolean isStudent;
    /**
     * Child entries of the same class; the field may be null until it is read through getList.
     */
    private ArrayList<KindInfoBean> list;
    /**
     * isCollect is an int flag while collectNum is a String, so the count is kept as text and
     * never parsed here.
     */
    private int isCollect;
    private String collectNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVodUrl() {
        return vodUrl;
    }

    public void setVodUrl(String vodUrl) {
        this.vodUrl = vodUrl;
    }

    public int getIsContainVod() {
        return isContainVod;
    }

    public void setIsContainVod(int isContainVod) {
        this.isContainVod = isContainVod;
    }

    public int getIsJump() {
        return isJump;
    }

    public void setIsJump(int isJump) {
        this.isJump = isJump;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public int getJumpUrlType() {
        return jumpUrlType;
    }

    public void setJumpUrlType(int jumpUrlType) {
        this.jumpUrlType = jumpUrlType;
    }

    public String getSkipHtml() {
        return skipHtml;
    }

    public void setSkipHtml(String skipHtml) {
        this.skipHtml = skipHtml;
    }

    public int getImgResources() {
        return imgResources;
    }

    public void setImgResources(int imgResources) {
        this.imgResources = imgResources;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getStudentPrice() {
        return studentPrice;
    }

    public void setStudentPrice(double studentPrice) {
        this.studentPrice = studentPrice;
    }

    public double getDaysPrice() {
        return daysPrice;
    }

    public void setDaysPrice(double daysPrice) {
        this.daysPrice = daysPrice;
    }

    /**
     * The boolean isStudent uses the JavaBean pattern isStudent()/setStudent(), not getIsStudent.
     */
    public boolean isStudent() {
        return isStudent;
    }

    public void setStudent(boolean student) {
        isStudent = student;
    }

    /**
     * Never returns null: a null list, whether never set or cleared through setList(null), is
     * replaced by a new empty ArrayList that is stored, so items added to the returned list stay
     * on this object.
     */
    public ArrayList<KindInfoBean> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Keeps the given reference, null included, so the caller and this object then share one list
     * instance.
     */
    public void setList(ArrayList<KindInfoBean> list) {
        this.list = list;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }
}
