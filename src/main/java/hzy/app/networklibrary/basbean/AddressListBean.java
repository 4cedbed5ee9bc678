/*
 * Holds one delivery address as plain get/set pairs and inherits the selection flag from
 * BaseDataBean. Nothing is checked or derived. Unset ints and doubles read 0 and unset strings
 * read null, so an absent id cannot be told apart from a real id of 0.
 */
package hzy.app.networklibrary.basbean;

/**
 * 收货地址
 */
public class AddressListBean extends BaseDataBean {

    private int id;
    /**
     * isDefault is an int rather than a boolean, and this class does not fix which values mean
     * default.
     */
    private int isDefault;
    /**
     * tag and sex are also free ints with no range enforced here.
     */
    private int tag;
    private int sex;
    /**
     * The three region ids sit beside the province, city and county names further down. Nothing
     * here keeps an id and its name in step, so setting one does not change the other.
     */
    private int provinceId;
    private int cityId;
    private int areaId;
    /**
     * lat and lon are separate doubles, so a missing position reads as 0.0, 0.0 and is not null.
     */
    private double lat;
    private double lon;
    // 联系人
    private String linkman;
    /**
     * The mobile number is kept as a string and is never parsed as a number.
     */
    private String mobile;
    private String province;
    private String city;
    private String county;
    private String address;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
