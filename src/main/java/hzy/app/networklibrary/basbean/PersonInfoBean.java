/*
 * Models a user profile and is reused for nested parts of it: walletInfo, recommendUserInfo and
 * every medalConfigDtoList entry are themselves PersonInfoBean objects with the full field set, so
 * fields that do not apply to a given part stay null, 0 or false unless set. The three getters for
 * those nested parts create an empty value on first read and store it, so they never return null.
 * Every other accessor only reads or writes its field.
 */
package hzy.app.networklibrary.basbean;

import java.util.ArrayList;

/**
 * 用户信息
 */
public class PersonInfoBean extends BaseDataBean {

    /**
     * id and userId are set independently, and nothing here keeps them equal.
     */
    private int id;
    private int userId;
    private String phone;
    private String headIcon;
    private String nickname;
    private String inviteCode;
    /**
     * The boolean isVip and the int vipStatus are separate fields, and changing one does not
     * update the other.
     */
    private boolean isVip;
    private int vipStatus;
    private String vipEndTime;
    private int level;
    // 钱包
    private PersonInfoBean walletInfo;
    /**
     * balance, withdrawalMoney and balanceIncome exist on every instance, so wallet figures can be
     * read from this object or from getWalletInfo(). This class does not decide which one is
     * filled.
     */
    private double balance;
    private double withdrawalMoney;
    private double balanceIncome;
    private String username;
    private String wxNo;
    private String payPassword;
    // 绑定的邀请人
    private PersonInfoBean recommendUserInfo;
    // 邀请码
    private String recode;
    private int age;
    private int sex;
    private String schoolName;
    private String nameReal;
    private String birthday;
    private String studentId;
    /**
     * isCollect and isCare are int flags and collectNum is a String, so no count arithmetic
     * happens in this class.
     */
    private int isCollect;
    private String collectNum;
    private int isCare;
    private double sumRewardMoney;
    private double rewardsMoney;
    private String receiveUserAvatar;
    private String receiveUserNickname;
    private String receiveUserPhone;
    // 学习总时长
    private double sumHours;
    // 勋章
    private ArrayList<PersonInfoBean> medalConfigDtoList;
    private int imgResource;
    /**
     * Stored as given; this class does not compare these bounds with each other or with sumHours.
     */
    private double minLearningHours;
    private double maxLearningHours;
    private boolean isObtain;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    /**
     * JavaBean-style boolean accessors: isVip()/setVip() for the field isVip, as with
     * isObtain()/setObtain() further down.
     */
    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(String vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Never returns null: the first read of a missing wallet stores a new empty PersonInfoBean, so
     * later reads return that same object and changes to it stick. The new object's own walletInfo
     * stays null until it is read, so creation stops at one level instead of recursing.
     */
    public PersonInfoBean getWalletInfo() {
        if (walletInfo == null) {
            walletInfo = new PersonInfoBean();
        }
        return walletInfo;
    }

    /**
     * Stores the reference as given; passing null makes the next getWalletInfo build a fresh empty
     * one.
     */
    public void setWalletInfo(PersonInfoBean walletInfo) {
        this.walletInfo = walletInfo;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getWithdrawalMoney() {
        return withdrawalMoney;
    }

    public void setWithdrawalMoney(double withdrawalMoney) {
        this.withdrawalMoney = withdrawalMoney;
    }

    public double getBalanceIncome() {
        return balanceIncome;
    }

    public void setBalanceIncome(double balanceIncome) {
        this.balanceIncome = balanceIncome;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getWxNo() {
        return wxNo;
    }

    public void setWxNo(String wxNo) {
        this.wxNo = wxNo;
    }

    public String getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }

    /**
     * Also never null, so null cannot mark a missing referrer. Without one, the getter returns a
     * new empty object whose id and userId are 0 and whose strings are null.
     */
    public PersonInfoBean getRecommendUserInfo() {
        if (recommendUserInfo == null) {
            recommendUserInfo = new PersonInfoBean();
        }
        return recommendUserInfo;
    }

    public void setRecommendUserInfo(PersonInfoBean recommendUserInfo) {
        this.recommendUserInfo = recommendUserInfo;
    }

    public String getRecode() {
        return recode;
    }

    public void setRecode(String recode) {
        this.recode = recode;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getNameReal() {
        return nameReal;
    }

    public void setNameReal(String nameReal) {
        this.nameReal = nameReal;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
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

    public int getIsCare() {
        return isCare;
    }

    public void setIsCare(int isCare) {
        this.isCare = isCare;
    }

    public double getSumRewardMoney() {
        return sumRewardMoney;
    }

    public void setSumRewardMoney(double sumRewardMoney) {
        this.sumRewardMoney = sumRewardMoney;
    }

    public double getRewardsMoney() {
        return rewardsMoney;
    }

    public void setRewardsMoney(double rewardsMoney) {
        this.rewardsMoney = rewardsMoney;
    }

    public String getReceiveUserAvatar() {
        return receiveUserAvatar;
    }

    public void setReceiveUserAvatar(String receiveUserAvatar) {
        this.receiveUserAvatar = receiveUserAvatar;
    }

    public String getReceiveUserNickname() {
        return receiveUserNickname;
    }

    public void setReceiveUserNickname(String receiveUserNickname) {
        this.receiveUserNickname = receiveUserNickname;
    }

    public String getReceiveUserPhone() {
        return receiveUserPhone;
    }

    public void setReceiveUserPhone(String receiveUserPhone) {
        this.receiveUserPhone = receiveUserPhone;
    }

    public double getSumHours() {
        return sumHours;
    }

    public void setSumHours(double sumHours) {
        this.sumHours = sumHours;
    }

    /**
     * Returns the stored, mutable list; a null field becomes a new empty ArrayList, so adding
     * entries through the result changes this object.
     */
    public ArrayList<PersonInfoBean> getMedalConfigDtoList() {
        if (medalConfigDtoList == null) {
            medalConfigDtoList = new ArrayList<>();
        }
        return medalConfigDtoList;
    }

    /**
     * Keeps the caller's list instance, so later changes to that list show up here.
     */
    public void setMedalConfigDtoList(ArrayList<PersonInfoBean> medalConfigDtoList) {
        this.medalConfigDtoList = medalConfigDtoList;
    }

    public int getImgResource() {
        return imgResource;
    }

    public void setImgResource(int imgResource) {
        this.imgResource = imgResource;
    }

    public double getMinLearningHours() {
        return minLearningHours;
    }

    public void setMinLearningHours(double minLearningHours) {
        this.minLearningHours = minLearningHours;
    }

    public double getMaxLearningHours() {
        return maxLearningHours;
    }

    public void setMaxLearningHours(double maxLearningHours) {
        this.maxLearningHours = maxLearningHours;
    }

    public boolean isObtain() {
        return isObtain;
    }

    public void setObtain(boolean obtain) {
        isObtain = obtain;
    }
}
