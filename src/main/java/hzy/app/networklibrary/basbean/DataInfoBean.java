/*
 * Gathers the fields of many record kinds into one class. Each screen reads the subset it needs,
 * and the rest stay at Java defaults (0, 0.0, false, null), except praiseNum, which starts as "0".
 * Every nested object and every list is created on first read. The getter stores an empty instance
 * and returns that same instance, so edits through it change this bean. Shop, goods, spec and
 * refund data reuse DataInfoBean itself, and order actions live in the nested OrderOperatorBean.
 */
package hzy.app.networklibrary.basbean;

import java.util.ArrayList;

/**
 * 通用数据：课程、商品、订单、评论、题目、视频、优惠券等
 */
public class DataInfoBean extends BaseDataBean {

    /**
     * id is a String while every other id in this class is an int, so compare it with equals
     * rather than ==.
     */
    private String id;
    private int goodId;
    private int orderId;
    private int couponsId;
    private int chapterId;
    private int sectionId;
    private int topicId;
    private int startTopicId;
    // 用户信息
    private PersonInfoBean userInfo;
    // 店铺信息
    private DataInfoBean shopInfo;
    // 商品信息
    private DataInfoBean goodsInfo;
    // 商品规格
    private DataInfoBean goodSpec;
    // 收货地址
    private AddressListBean addressDetails;
    // 订单可执行的操作
    private OrderOperatorBean orderOperator;
    // 退款信息
    private DataInfoBean orderRefundInfo;
    // @的用户
    private ArrayList<PersonInfoBean> atInfo;
    /**
     * goodsList and goodsSpecList start null like every list here and are filled in only by their
     * getters.
     */
    private ArrayList<DataInfoBean> goodsList;
    private ArrayList<DataInfoBean> goodsSpecList;
    // 章节
    private ArrayList<DataInfoBean> chapterList;
    // 小节视频
    private ArrayList<DataInfoBean> videoList;
    /**
     * Comments are DataInfoBean items too, so each one can carry its own user info and nested
     * lists.
     */
    private ArrayList<DataInfoBean> commentList;
    // 题目
    private ArrayList<DataInfoBean> topicList;
    // 可用优惠券
    private ArrayList<DataInfoBean> userCouponsList;
    // 轮播图
    private ArrayList<KindInfoBean> shufflingList;
    // 正确答案
    private ArrayList<String> correctAnswer;
    // 评价图片
    private ArrayList<String> photoList;
    /**
     * These flags are ints, not booleans. The class leaves their values to callers, and each reads
     * 0 when unset.
     */
    private int isPraise;
    private int isCollect;
    private int isCare;
    private int isHasMore;
    private int isReply;
    private int isTop;
    /**
     * type, itemType and selectType are free ints with no range fixed here, and like every int
     * field they default to 0.
     */
    private int type;
    private int itemType;
    private int noData;
    private int num;
    private int goodNum;
    private int buyNum;
    private int applyCount;
    private int topicCount;
    private int selectType;
    // 下载状态
    private int downloadStatus;
    /**
     * progress and maxProgress are stored as given. Nothing here keeps progress within
     * 0..maxProgress or derives a percentage from them.
     */
    private int progress;
    private int maxProgress;
    /**
     * Both dimensions read 0 when unset, so a caller computing width / height as a ratio must
     * guard against a zero height.
     */
    private int imgWidth;
    private int imgHeight;
    /**
     * These status and type codes are raw ints with no mapping to names in this class.
     */
    private int orderStatus;
    private int paymentStatus;
    private int paymentType;
    private int goodsType;
    private int status;
    private int pageNum;
    private int pointsNum;
    // 视频时长(秒)
    private int duration;
    // 上次观看位置(秒)
    private int locationSeconds;
    /**
     * No money field is computed from the others. For example, setting vipDiscountsMoney 5.0 and
     * couponsMoney 3.0 leaves sumDiscountsMoney at 0.0 until it is set itself.
     */
    private double price;
    private double actualPrice;
    private double presentPrice;
    private double originalPrice;
    private double goodsPrice;
    private double orderPrice;
    private double vipDiscountsMoney;
    private double couponsMoney;
    private double sumDiscountsMoney;
    private double orderSum;
    private double freight;
    private double money;
    // 试看时长(秒)
    private double experienceDuration;
    /**
     * covertPoints is a double while pointsNum is an int, and neither is derived from the other.
     */
    private double covertPoints;
    private double goodsScore;
    /**
     * endTime and createTimeLong are longs, and createTime is a separate string. Setting one form
     * does not update the other.
     */
    private long endTime;
    private long createTimeLong;
    private String createTime;
    /**
     * praiseNum is the only field with a starting value, so a record that never sets it still
     * reads "0". collectNum, commentNum and forwardNum stay null until set.
     */
    private String praiseNum = "0";
    private String collectNum;
    private String commentNum;
    private String forwardNum;
    /**
     * orderType is a String, unlike the int type and status fields above.
     */
    private String orderType;
    private String createUserNickname;
    private String replyNickname;
    private String createUserAvatar;
    private String content;
    private String title;
    private String name;
    private String coverUrl;
    private String vodUrl;
    private String vodPhoto;
    private String goodsName;
    private String goodsImg;
    private String salesTags;
    private String gallery;
    private String detail;
    private String directoryDetail;
    private String knowledgePoints;
    private String message;
    private String orderNo;
    private String orderStatusName;
    private String paymentMethodName;
    private String shipChannel;
    private String shipSn;
    private String logisticsName;
    private String logisticsCard;
    private String couponsName;
    private String chapterName;
    private String sectionName;
    private String replyContent;
    private String replyTime;
    private String topic;
    private String topicOptions;
    private String answer;
    private String complete;
    private String schedule;
    private String errorMsg;
    private String headIcon;
    private String images;
    private String url;
    private String photo;
    /**
     * selectAnswer is one string while correctAnswer is a list. The class never compares them and
     * never sets isCorrect from them.
     */
    private String selectAnswer;
    private String answerParsing;
    // 本地缓存路径
    private String localPath;
    /**
     * The boolean fields keep the is prefix in their getters, while the setters drop it, as in
     * isBuy() and setBuy().
     */
    private boolean isBuy;
    private boolean isPay;
    private boolean isVip;
    private boolean isToApply;
    // 是否上次观看
    private boolean islastView;
    private boolean isMultiSelectTopic;
    private boolean isCorrect;
    private boolean isLoading;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getGoodId() {
        return goodId;
    }

    public void setGoodId(int goodId) {
        this.goodId = goodId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getCouponsId() {
        return couponsId;
    }

    public void setCouponsId(int couponsId) {
        this.couponsId = couponsId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getStartTopicId() {
        return startTopicId;
    }

    public void setStartTopicId(int startTopicId) {
        this.startTopicId = startTopicId;
    }

    /**
     * Returns the stored user info. If none is set, it creates an empty PersonInfoBean, stores it
     * and returns it, so the result is never null and repeated calls give the same object.
     */
    public PersonInfoBean getUserInfo() {
        if (userInfo == null) {
            userInfo = new PersonInfoBean();
        }
        return userInfo;
    }

    public void setUserInfo(PersonInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Shop info is itself a DataInfoBean. It is created on the first call rather than at
     * construction, because a field initialiser of the same type would build a new nested bean
     * inside every new bean without end.
     */
    public DataInfoBean getShopInfo() {
        if (shopInfo == null) {
            shopInfo = new DataInfoBean();
        }
        return shopInfo;
    }

    public void setShopInfo(DataInfoBean shopInfo) {
        this.shopInfo = shopInfo;
    }

    /**
     * Uses the same lazy creation as getShopInfo. A fresh goods bean has all defaults, for example
     * price 0.0 and praiseNum "0".
     */
    public DataInfoBean getGoodsInfo() {
        if (goodsInfo == null) {
            goodsInfo = new DataInfoBean();
        }
        return goodsInfo;
    }

    public void setGoodsInfo(DataInfoBean goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    /**
     * After setGoodSpec(null), the next call returns a new empty bean rather than null.
     */
    public DataInfoBean getGoodSpec() {
        if (goodSpec == null) {
            goodSpec = new DataInfoBean();
        }
        return goodSpec;
    }

    public void setGoodSpec(DataInfoBean goodSpec) {
        this.goodSpec = goodSpec;
    }

    /**
     * When no address is set, this returns a new AddressListBean whose ids read 0 and whose
     * strings read null.
     */
    public AddressListBean getAddressDetails() {
        if (addressDetails == null) {
            addressDetails = new AddressListBean();
        }
        return addressDetails;
    }

    public void setAddressDetails(AddressListBean addressDetails) {
        this.addressDetails = addressDetails;
    }

    /**
     * A missing operator object is replaced by one whose action flags are all false.
     */
    public OrderOperatorBean getOrderOperator() {
        if (orderOperator == null) {
            orderOperator = new OrderOperatorBean();
        }
        return orderOperator;
    }

    public void setOrderOperator(OrderOperatorBean orderOperator) {
        this.orderOperator = orderOperator;
    }

    /**
     * Because this never returns null, the getter alone cannot show whether refund data was ever
     * set.
     */
    public DataInfoBean getOrderRefundInfo() {
        if (orderRefundInfo == null) {
            orderRefundInfo = new DataInfoBean();
        }
        return orderRefundInfo;
    }

    public void setOrderRefundInfo(DataInfoBean orderRefundInfo) {
        this.orderRefundInfo = orderRefundInfo;
    }

    /**
     * The returned list is the stored instance, so items added to it stay on this bean.
     */
    public ArrayList<PersonInfoBean> getAtInfo() {
        if (atInfo == null) {
            atInfo = new ArrayList<>();
        }
        return atInfo;
    }

    public void setAtInfo(ArrayList<PersonInfoBean> atInfo) {
        this.atInfo = atInfo;
    }

    /**
     * On a fresh bean this stores and returns an empty list. A later setGoodsList replaces that
     * instance, so a reference taken earlier no longer reflects the bean.
     */
    public ArrayList<DataInfoBean> getGoodsList() {
        if (goodsList == null) {
            goodsList = new ArrayList<>();
        }
        return goodsList;
    }

    public void setGoodsList(ArrayList<DataInfoBean> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * Reading the spec list on an unset bean changes its state, since the getter stores the empty
     * list it creates.
     */
    public ArrayList<DataInfoBean> getGoodsSpecList() {
        if (goodsSpecList == null) {
            goodsSpecList = new ArrayList<>();
        }
        return goodsSpecList;
    }

    public void setGoodsSpecList(ArrayList<DataInfoBean> goodsSpecList) {
        this.goodsSpecList = goodsSpecList;
    }

    /**
     * Chapters are DataInfoBean items, so each one can hold its own videoList through the same
     * lazy getter.
     */
    public ArrayList<DataInfoBean> getChapterList() {
        if (chapterList == null) {
            chapterList = new ArrayList<>();
        }
        return chapterList;
    }

    public void setChapterList(ArrayList<DataInfoBean> chapterList) {
        this.chapterList = chapterList;
    }

    /**
     * No check here keeps a video's locationSeconds within its duration.
     */
    public ArrayList<DataInfoBean> getVideoList() {
        if (videoList == null) {
            videoList = new ArrayList<>();
        }
        return videoList;
    }

    public void setVideoList(ArrayList<DataInfoBean> videoList) {
        this.videoList = videoList;
    }

    public ArrayList<DataInfoBean> getCommentList() {
        if (commentList == null) {
            commentList = new ArrayList<>();
        }
        return commentList;
    }

    public void setCommentList(ArrayList<DataInfoBean> commentList) {
        this.commentList = commentList;
    }

    /**
     * Because the list is created on first read, isEmpty() covers both the unset case and the
     * empty case.
     */
    public ArrayList<DataInfoBean> getTopicList() {
        if (topicList == null) {
            topicList = new ArrayList<>();
        }
        return topicList;
    }

    public void setTopicList(ArrayList<DataInfoBean> topicList) {
        this.topicList = topicList;
    }

    /**
     * Same lazy creation as the other lists, so code iterating the coupons needs no null check.
     */
    public ArrayList<DataInfoBean> getUserCouponsList() {
        if (userCouponsList == null) {
            userCouponsList = new ArrayList<>();
        }
        return userCouponsList;
    }

    public void setUserCouponsList(ArrayList<DataInfoBean> userCouponsList) {
        this.userCouponsList = userCouponsList;
    }

    /**
     * This is the only list of KindInfoBean items, and it is created lazily in the same way.
     */
    public ArrayList<KindInfoBean> getShufflingList() {
        if (shufflingList == null) {
            shufflingList = new ArrayList<>();
        }
        return shufflingList;
    }

    public void setShufflingList(ArrayList<KindInfoBean> shufflingList) {
        this.shufflingList = shufflingList;
    }

    /**
     * Returns an empty list when no answers were set, so iterating over it is safe without a null
     * check.
     */
    public ArrayList<String> getCorrectAnswer() {
        if (correctAnswer == null) {
            correctAnswer = new ArrayList<>();
        }
        return correctAnswer;
    }

    public void setCorrectAnswer(ArrayList<String> correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    /**
     * photoList is a list while images and gallery are single strings, and nothing here converts
     * between them.
     */
    public ArrayList<String> getPhotoList() {
        if (photoList == null) {
            photoList = new ArrayList<>();
        }
        return photoList;
    }

    public void setPhotoList(ArrayList<String> photoList) {
        this.photoList = photoList;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getIsCare() {
        return isCare;
    }

    public void setIsCare(int isCare) {
        this.isCare = isCare;
    }

    public int getIsHasMore() {
        return isHasMore;
    }

    public void setIsHasMore(int isHasMore) {
        this.isHasMore = isHasMore;
    }

    public int getIsReply() {
        return isReply;
    }

    public void setIsReply(int isReply) {
        this.isReply = isReply;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getNoData() {
        return noData;
    }

    public void setNoData(int noData) {
        this.noData = noData;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public void setGoodNum(int goodNum) {
        this.goodNum = goodNum;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPointsNum() {
        return pointsNum;
    }

    public void setPointsNum(int pointsNum) {
        this.pointsNum = pointsNum;
    }

    /**
     * Duration is stored as given. Nothing keeps locationSeconds at or below it; for example, 90
     * against 60 is kept as is.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getLocationSeconds() {
        return locationSeconds;
    }

    public void setLocationSeconds(int locationSeconds) {
        this.locationSeconds = locationSeconds;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(double actualPrice) {
        this.actualPrice = actualPrice;
    }

    public double getPresentPrice() {
        return presentPrice;
    }

    public void setPresentPrice(double presentPrice) {
        this.presentPrice = presentPrice;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public double getVipDiscountsMoney() {
        return vipDiscountsMoney;
    }

    public void setVipDiscountsMoney(double vipDiscountsMoney) {
        this.vipDiscountsMoney = vipDiscountsMoney;
    }

    public double getCouponsMoney() {
        return couponsMoney;
    }

    public void setCouponsMoney(double couponsMoney) {
        this.couponsMoney = couponsMoney;
    }

    public double getSumDiscountsMoney() {
        return sumDiscountsMoney;
    }

    public void setSumDiscountsMoney(double sumDiscountsMoney) {
        this.sumDiscountsMoney = sumDiscountsMoney;
    }

    public double getOrderSum() {
        return orderSum;
    }

    public void setOrderSum(double orderSum) {
        this.orderSum = orderSum;
    }

    public double getFreight() {
        return freight;
    }

    public void setFreight(double freight) {
        this.freight = freight;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    /**
     * experienceDuration is a double while duration is an int, so comparing them widens duration
     * to double.
     */
    public double getExperienceDuration() {
        return experienceDuration;
    }

    public void setExperienceDuration(double experienceDuration) {
        this.experienceDuration = experienceDuration;
    }

    public double getCovertPoints() {
        return covertPoints;
    }

    public void setCovertPoints(double covertPoints) {
        this.covertPoints = covertPoints;
    }

    public double getGoodsScore() {
        return goodsScore;
    }

    public void setGoodsScore(double goodsScore) {
        this.goodsScore = goodsScore;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getCreateTimeLong() {
        return createTimeLong;
    }

    public void setCreateTimeLong(long createTimeLong) {
        this.createTimeLong = createTimeLong;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns "0" until set; setPraiseNum(null) makes it return null.
     */
    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getForwardNum() {
        return forwardNum;
    }

    public void setForwardNum(String forwardNum) {
        this.forwardNum = forwardNum;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getCreateUserNickname() {
        return createUserNickname;
    }

    public void setCreateUserNickname(String createUserNickname) {
        this.createUserNickname = createUserNickname;
    }

    public String getReplyNickname() {
        return replyNickname;
    }

    public void setReplyNickname(String replyNickname) {
        this.replyNickname = replyNickname;
    }

    public String getCreateUserAvatar() {
        return createUserAvatar;
    }

    public void setCreateUserAvatar(String createUserAvatar) {
        this.createUserAvatar = createUserAvatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getVodUrl() {
        return vodUrl;
    }

    public void setVodUrl(String vodUrl) {
        this.vodUrl = vodUrl;
    }

    public String getVodPhoto() {
        return vodPhoto;
    }

    public void setVodPhoto(String vodPhoto) {
        this.vodPhoto = vodPhoto;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getSalesTags() {
        return salesTags;
    }

    public void setSalesTags(String salesTags) {
        this.salesTags = salesTags;
    }

    public String getGallery() {
        return gallery;
    }

    public void setGallery(String gallery) {
        this.gallery = gallery;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDirectoryDetail() {
        return directoryDetail;
    }

    public void setDirectoryDetail(String directoryDetail) {
        this.directoryDetail = directoryDetail;
    }

    public String getKnowledgePoints() {
        return knowledgePoints;
    }

    public void setKnowledgePoints(String knowledgePoints) {
        this.knowledgePoints = knowledgePoints;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderStatusName() {
        return orderStatusName;
    }

    public void setOrderStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    public void setPaymentMethodName(String paymentMethodName) {
        this.paymentMethodName = paymentMethodName;
    }

    public String getShipChannel() {
        return shipChannel;
    }

    public void setShipChannel(String shipChannel) {
        this.shipChannel = shipChannel;
    }

    public String getShipSn() {
        return shipSn;
    }

    public void setShipSn(String shipSn) {
        this.shipSn = shipSn;
    }

    public String getLogisticsName() {
        return logisticsName;
    }

    public void setLogisticsName(String logisticsName) {
        this.logisticsName = logisticsName;
    }

    public String getLogisticsCard() {
        return logisticsCard;
    }

    public void setLogisticsCard(String logisticsCard) {
        this.logisticsCard = logisticsCard;
    }

    public String getCouponsName() {
        return couponsName;
    }

    public void setCouponsName(String couponsName) {
        this.couponsName = couponsName;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTopicOptions() {
        return topicOptions;
    }

    public void setTopicOptions(String topicOptions) {
        this.topicOptions = topicOptions;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getComplete() {
        return complete;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSelectAnswer() {
        return selectAnswer;
    }

    public void setSelectAnswer(String selectAnswer) {
        this.selectAnswer = selectAnswer;
    }

    public String getAnswerParsing() {
        return answerParsing;
    }

    public void setAnswerParsing(String answerParsing) {
        this.answerParsing = answerParsing;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean buy) {
        isBuy = buy;
    }

    public boolean isPay() {
        return isPay;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public boolean isToApply() {
        return isToApply;
    }

    public void setToApply(boolean toApply) {
        isToApply = toApply;
    }

    /**
     * The getter keeps the field's lower-case l as isIslastView and pairs with setIslastView.
     */
    public boolean isIslastView() {
        return islastView;
    }

    public void setIslastView(boolean islastView) {
        this.islastView = islastView;
    }

    public boolean isMultiSelectTopic() {
        return isMultiSelectTopic;
    }

    public void setMultiSelectTopic(boolean multiSelectTopic) {
        isMultiSelectTopic = multiSelectTopic;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /**
     * 画面裁剪方式：1 裁剪铺满，0 完整显示，-1 未定
     */
    private int centerCrop;

    /**
     * An unset bean reads 0 here, not -1, because the field has no initialiser.
     */
    public int getCenterCrop() {
        return centerCrop;
    }

    /**
     * Same value as getCenterCrop(), for callers that use the name isCenterCrop.
     */
    public int isCenterCrop() {
        return centerCrop;
    }

    public void setCenterCrop(int centerCrop) {
        this.centerCrop = centerCrop;
    }

    /**
     * 订单可执行的操作
     */
    public static class OrderOperatorBean {
        /**
         * Every action flag starts false. The class holds no rule linking them, so isPay and
         * isCancel can both be true at once.
         */
        private boolean isCancel;
        private boolean isDelete;
        private boolean isConfirm;
        private boolean isCancelRefund;
        private boolean isPay;
        private boolean isRefund;
        private boolean isRebuy;
        private boolean isQueryOrder;

        public boolean isCancel() {
            return isCancel;
        }

        public void setCancel(boolean cancel) {
            isCancel = cancel;
        }

        public boolean isDelete() {
            return isDelete;
        }

        public void setDelete(boolean delete) {
            isDelete = delete;
        }

        public boolean isConfirm() {
            return isConfirm;
        }

        public void setConfirm(boolean confirm) {
            isConfirm = confirm;
        }

        public boolean isCancelRefund() {
            return isCancelRefund;
        }

        public void setCancelRefund(boolean cancelRefund) {
            isCancelRefund = cancelRefund;
        }

        /**
         * This isPay is separate from DataInfoBean's own isPay, and setting one does not change
         * the other.
         */
        public boolean isPay() {
            return isPay;
        }

        public void setPay(boolean pay) {
            isPay = pay;
        }

        public boolean isRefund() {
            return isRefund;
        }

        public void setRefund(boolean refund) {
            isRefund = refund;
        }

        public boolean isRebuy() {
            return isRebuy;
        }

        public void setRebuy(boolean rebuy) {
            isRebuy = rebuy;
        }

        public boolean isQueryOrder() {
            return isQueryOrder;
        }

        public void setQueryOrder(boolean queryOrder) {
            isQueryOrder = queryOrder;
        }
    }
}
