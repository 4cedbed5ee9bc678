/*
 * Declares the Retrofit service contract for the app's backend: each method maps one HTTP endpoint
 * to an rx Observable of BaseResponse wrapping the decoded payload bean. Paths under app/ take
 * query parameters or a BaseRequestBody object sent as the request @Body and serialized by the
 * configured converter. Paths outside app/ send @FormUrlEncoded fields instead. A Retrofit
 * instance with an RxJava 1 call adapter and a body converter has to create the implementation
 * before any method is called, and no request is made until the returned Observable is subscribed.
 * The companion supplies the default page size for list methods and a shared coordinate formatter.
 */
package hzy.app.networklibrary.base

import hzy.app.networklibrary.basbean.AddressListBean
import hzy.app.networklibrary.basbean.BaseRequestBody
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.basbean.NotifyListInfoBean
import hzy.app.networklibrary.basbean.OrderPayInfo
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.ResultBean
import hzy.app.networklibrary.basbean.UpgradeInfoBean
import hzy.app.networklibrary.bean.ShareInfoBean

import java.text.DecimalFormat
import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import rx.Observable

interface API {
    /**
     * Constants here are reachable as API.PAGE_SIZE and so on without an instance. Because they
     * are const, they can appear in the default parameter expressions of the interface methods
     * below. They are also inlined at each use site, so a changed value only reaches callers after
     * they are recompiled.
     */
    companion object {
        /**
         * Default size for paged list methods. Kotlin callers that omit size get this value filled
         * in before the call reaches Retrofit, so wenzhanglist(2) requests page=2&size=10. Java
         * callers get no defaults and must pass every argument. Where size is Int?, passing null
         * drops the size parameter from the URL. yaoqingList, orderList, xuexizhongxinList and
         * yhqList declare a non-null Int, so size is always sent for them. Changing this value
         * changes the page length of every call that relies on the default.
         */
        const val PAGE_SIZE = 10
        /**
         * PAGE_SIZE_ONE through PAGE_SIZE_SIX are fixed Int values from 1 to 6. None of the method
         * defaults in this interface refers to them, so they only take effect where a caller
         * passes one explicitly as a size argument. For example, passing PAGE_SIZE_THREE to
         * huodonglist sends size=3.
         */
        const val PAGE_SIZE_ONE = 1
        const val PAGE_SIZE_TWO = 2
        const val PAGE_SIZE_THREE = 3
        const val PAGE_SIZE_FOUR = 4
        const val PAGE_SIZE_FIVE = 5
        const val PAGE_SIZE_SIX = 6
        /**
         * If passed as size, this asks for 100 rows per page, ten times PAGE_SIZE. For example,
         * kechengListByCategoryList(id, 1, PAGE_SIZE_HUNDRED) sends page=1&size=100.
         */
        const val PAGE_SIZE_HUNDRED = 100
        /**
         * An Int constant of 100. No unit or use is stated anywhere in this interface, so its
         * meaning depends entirely on the code that reads it.
         */
        const val DURATION = 100
        /**
         * The pattern 0.000000 gives every finite value at least one integer digit and exactly six
         * fraction digits. For example, 120.5 becomes "120.500000", -31.2 becomes "-31.200000",
         * and 0.1234567 rounds to "0.123457" under DecimalFormat's default HALF_EVEN mode. The
         * pattern has no comma, so no grouping separators appear. The decimal separator comes from
         * the default locale when the instance is created, so a locale that uses commas yields
         * "120,500000". Only this one instance exists, held by the companion and reused by every
         * caller.
         */
        val formatLatLon = DecimalFormat("0.000000")
    }

    /**banner列表*/
    @GET("app/api/home/getBanner/v1_0_0")
    fun bannerList(@Query("type") type: Int? ): Observable<BaseResponse<List<KindInfoBean>>>

    /**文章列表*/
    @GET("app/api/home/getArticleList/v1_0_0")
    fun wenzhanglist(@Query("page") page: Int,@Query("size") size: Int? = PAGE_SIZE ): Observable<BaseResponse<List<DataInfoBean>>>

    /**文章详情*/
    @GET("app/api/home/getArticleDetails/v1_0_0")
    fun wenzhangInfo(@Query("id") id: Int): Observable<BaseResponse<DataInfoBean>>

    /**首页推荐*/
    @GET("app/api/home/recommend/v1_0_0")
    fun guanfanglijian(@Query("page") page: Int,@Query("size") size: Int? = PAGE_SIZE ): Observable<BaseResponse<List<DataInfoBean>>>

    /**课程分类*/
    @GET("app/api/home/getKongKim/v1_0_0")
    fun kindListMain(): Observable<BaseResponse<List<KindInfoBean>>>

    /**课程分类下子列表*/
    @GET("app/api/home/getCategoryByKongKimId/v1_0_0")
    fun kindListMainChild( @Query("kongKimId") kongKimId: Int): Observable<BaseResponse<List<KindInfoBean>>>

    /**课程分类下课程列表*/
    @GET("app/api/home/getGoodsListByKongKimId/v1_0_0")
    fun kechengListByMainKind(@Query("kongKimId")kongKimId: Int? ,@Query("categoryId") categoryId: Int? ,@Query("page") page: Int,@Query("size") size: Int? = PAGE_SIZE ):Observable<BaseResponse<List<DataInfoBean>>>
/**课程分类下课程列表*/
    @GET("app/api/forClass/getGoodsListByMallCategoryId/v1_0_0")
    fun kechengListByCategoryList(@Query("categoryId") categoryId: Int? ,@Query("page") page: Int,@Query("size") size: Int? = PAGE_SIZE ):Observable<BaseResponse<List<DataInfoBean>>>

    /**课程搜索*/
    @GET("app/api/home/toSearch/v1_0_0")
    fun searchKechengList(@Query("keyword")keyword: String?,@Query("page") page: Int,@Query("size") size: Int? = PAGE_SIZE ):Observable<BaseResponse<List<DataInfoBean>>>


    /**课程信息*/
    @GET("app/api/course/details/v1_0_0")
    fun goodInfoKecheng(@Query("goodsId") goodsId: Int): Observable<BaseResponse<DataInfoBean>>

    /**实物信息*/
    @GET("app/api/goods/physical/details/v1_0_0")
    fun goodInfoShiwu(@Query("goodsId") goodsId: Int): Observable<BaseResponse<DataInfoBean>>

    /**商城分类*/
    @GET("app/api/forClass/getMallCategory/v1_0_0")
    fun kindListShangcheng(): Observable<BaseResponse<List<KindInfoBean>>>

    /**课程评论列表*/
    @GET("app/api/course/getCourseQuestion/v1_0_0")
    fun kechengCommentList(@Query("goodsId")goodsId: Int ,@Query("page") page: Int,@Query("size") size: Int? = PAGE_SIZE ):Observable<BaseResponse<List<DataInfoBean>>>

    /**课程评论*/
    @POST("app/api/course/createCourseQuestion/v1_0_0")
    fun addCommentKecheng(@Body dto:BaseRequestBody.KechengCommentBody):Observable<BaseResponse<String>>

    /**活动列表*/
    @GET("app/api/forClass/getActivityList/v1_0_0")
    fun huodonglist(@Query("page") page: Int,@Query("size") size: Int? = PAGE_SIZE ): Observable<BaseResponse<List<DataInfoBean>>>

    /**活动详情*/
    @GET("app/api/forClass/getActivityDetails/v1_0_0")
    fun huodongInfo(@Query("id") id: Int): Observable<BaseResponse<DataInfoBean>>

    /**活动报名*/
    @POST("app/api/forClass/activityApply/v1_0_0")
    fun huodongbaoming(@Body activityApplyDto: BaseRequestBody.HuodongBaomingBody): Observable<BaseResponse<DataInfoBean>>

    /**短信验证码发送**/
    @POST("app/api/common/sendSmsCode/v1_0_0")
    fun sendCode(@Body body:BaseRequestBody.SendCodeBody ):Observable<BaseResponse<String>>

    /** 登录 **/
    @POST("app/auth/toLogin/v1_0_0")
    fun login(@Body login: BaseRequestBody.LoginBody): Observable<BaseResponse<String>>

    /** 注册 **/
    @POST("app/auth/toRegister/v1_0_0")
    fun register(@Body register:BaseRequestBody.RegisterBody ): Observable<BaseResponse<String>>

    /** 退出登陆 **/
    @POST("app/api/logout/toLogout/v1_0_0")
    fun tuichudenglu(): Observable<BaseResponse<String>>

    /** 忘记密码 **/
    @POST("app/auth/toResetPassword/v1_0_0")
    fun updatePwd(@Body  dto:BaseRequestBody.RegisterBody): Observable<BaseResponse<String>>


    /* 修改个人信息 */
    @POST("app/api/user/updateUserInfo/v1_0_0")
    fun updateUserInfo(@Body  dto:BaseRequestBody.UpdateUserInfoBody):Observable<BaseResponse<String>>

    /** 获取个人信息 **/
    @GET("app/api/user/getUserInfoDetails/v1_0_0")
    fun userInfo(): Observable<BaseResponse<PersonInfoBean>>

    /** 绑定邀请码 **/
    @POST("app/api/user/bindingReUser/v1_0_0")
    fun addYaoqingma(@Body body: BaseRequestBody.BindingYqmBody): Observable<BaseResponse<String>>


    /**支付方式列表*/
    @GET("app/api/buy/getPayChanne/v1_0_0")
    fun getPayType(): Observable<BaseResponse<List<KindInfoBean>>>

    /** 获取vip类型列表**/
    @GET("app/api/user/openVipConfig/v1_0_0")
    fun vipKindList(): Observable< BaseResponse<KindInfoBean>>


    /** 消息列表  **/
    @GET("app/api/user/getMsgList/v1_0_0")
    fun xiaoxiList(@Query("page") page: Int,@Query("size") size: Int? = PAGE_SIZE): Observable<BaseResponse<List<NotifyListInfoBean>>>

    /** 消息详情**/
    @GET("app/api/user/getMsgDetails/v1_0_0")
    fun xiaoxiInfo(@Query("id") id: Int): Observable<BaseResponse<NotifyListInfoBean>>

    /**意见反馈**/
    @POST("app/api/common/feedback/v1_0_0")
    fun fankui(@Body feedback : BaseRequestBody.YijianfankuiBody ): Observable<BaseResponse<String>>

    /** 未读消息数 **/
    @GET("app/api/user/getnoReadIMsgCount/v1_0_0")
    fun getNotReadNum(): Observable<BaseResponse<String>>


    /** 版本更新信息 **/
    @GET("app/api/common/getAppVersion/v1_0_0")
    fun getUpgradeInfo(): Observable<BaseResponse<UpgradeInfoBean>>



    /*  邀请列表 */
    @GET("app/api/user/getInvitationList/v1_0_0")
    fun yaoqingList(@Query("page") page: Int,@Query("size") size: Int = PAGE_SIZE): Observable<BaseResponse<List<PersonInfoBean>>>


    /* 用户注销  */
    @FormUrlEncoded
    @POST("user/logoutUser")
    fun zhuxiaoAccount(@Field("userId") userId: Int? = null,
                       @Field("code") code: String? = null): Observable<BaseResponse<String>>


    /** 邀请奖励金额统计 **/
    @GET("app/api/user/getInvitationMoneyStatistics/v1_0_0")
    fun getJiangliJineInfo(): Observable<BaseResponse<PersonInfoBean>>

    /** 获取余额 **/
    @GET("app/api/withdrawal/check")
    fun getYueInfo(): Observable<BaseResponse<PersonInfoBean>>

    /**获取分享链接**/
    @GET("app/api/share/toShare")
    fun getfenxiangUrl(@Query("type") type: Int,@Query("objectId") objectId: Int?) : Observable<BaseResponse<ShareInfoBean>>


    /** 更新收获地址（或新增） **/
    @POST("app/api/address/addOrUpd/v1_0_0")
    fun updateAddress(@Body address: BaseRequestBody.AddressBody ): Observable<BaseResponse<String>>

    /** 我的地址列表 **/
    @GET("app/api/address/list/v1_0_0")
    fun addressList(): Observable<BaseResponse<List<AddressListBean>>>

    /**添加地址**/
    @POST("app/api/address/addOrUpd/v1_0_0")
    fun addAddress(@Body address: BaseRequestBody.AddressBody): Observable<BaseResponse<String>>
    /** 地址详情 **/
    @GET("app/api/address/details/v1_0_0")
    fun addressInfo(@Query("id" )id:Int): Observable<BaseResponse<AddressListBean>>

    /** 确认下单 获取订单商品信息 **/
    @POST("app/api/buy/confirmOrder/v1_0_0")
    fun querenOrder(@Body query: BaseRequestBody.QuerenOrderBody ): Observable<BaseResponse<DataInfoBean>>


    /** 提交订单**/
    @POST("app/api/buy/submitOrder/v1_0_0")
    fun tijiaoDingdan(@Body query: BaseRequestBody.TijiaoDingdanBody): Observable<BaseResponse<DataInfoBean>>

    /**确认支付*/
    @POST("app/api/buy/confirmPay/v1_0_0")
    fun querenzhifu(@Body confirmPayDto:BaseRequestBody.QuerenzhifuBody ):Observable<BaseResponse<OrderPayInfo>>

    /** 用户信息列表 **/
    @FormUrlEncoded
    @POST("user/list_user")
    fun getMessageUserInfo(@Field("ids") ids : String): Observable<BaseResponse<ArrayList<PersonInfoBean>>>



    /* 取消关注或关注用户  */
    @FormUrlEncoded
    @POST("information/careUser")
    fun careUser(@Field("userId")   userId:Int,
                 @Field("hisId")  hisId:Int):Observable<BaseResponse<ResultBean>>


    /** 提现**/
    @POST("app/api/withdrawal/toWithdrawal")
    fun tixian(@Body dto: BaseRequestBody.TixianBody ):Observable<BaseResponse<String>>


    /** 收藏门店地址 **/
    @FormUrlEncoded
    @POST("storeAddr/collectStoreAddr")
    fun collectAddress(@Field("userId")userId:Int,
                       @Field("objectId")objectId:Int): Observable<BaseResponse<ResultBean>>

    /** 收藏商品 **/
    @FormUrlEncoded
    @POST("goods/collectGoods")
    fun collectGood(@Field("userId")userId:Int,
                    @Field("objectId")objectId:Int): Observable<BaseResponse<ResultBean>>

    /** 收藏店铺 **/
    @FormUrlEncoded
    @POST("shop/collectShop")
    fun collectShop(@Field("userId")userId:Int,
                    @Field("objectId")objectId:Int): Observable<BaseResponse<ResultBean>>


    /** 收藏 **/
    @FormUrlEncoded
    @POST("information/addCollect")
    fun collectVod(@Field("userId")userId:Int,
                   @Field("targetId")targetId:Int,
                   @Field("type")type:Int): Observable<BaseResponse<ResultBean>>

    /**点赞*/
    @FormUrlEncoded
    @POST("information/addPraise")
    fun likeVod(@Field("targetId")targetId: Int, @Field("type") type:Int):Observable<BaseResponse<ResultBean>>

    /** 分类列表 **/
    @FormUrlEncoded
    @POST("category/listByType")
    fun kindList(@Field("type")type:Int?,
                 @Field("isContainChildren")isContainChildren:Int? = null,
                 @Field("parentId")parentId:Int? = 0): Observable<BaseResponse<List<KindInfoBean>>>

    /** 删除地址 **/
    @POST("app/api/address/delete/v1_0_0")
    fun deleteAddress(@Body body : BaseRequestBody.DeleteAddressBody):Observable<BaseResponse<String>>


    /** 删除订单**/  @POST("app/api/order/delete/v1_0_0")
    fun deleteOrder(@Body body : BaseRequestBody.OrderOperateBody):Observable<BaseResponse<String>>


    /**订单列表*/
    @GET("app/api/order/list/v1_0_0")
    fun orderList(@Query("page")page:Int, @Query("queryType")queryType:Int?,   @Query("size")size:Int = PAGE_SIZE):Observable<BaseResponse<List<DataInfoBean>>>

    /** 订单详情**/
    @GET("app/api/order/details/v1_0_0")
    fun orderInfo(@Query("orderId")orderId: Int):Observable<BaseResponse<  DataInfoBean >>

    /**取消订单*/
    @POST("app/api/order/cancelOrder/v1_0_0")
    fun cancelOrder(@Body body: BaseRequestBody.OrderOperateBody):Observable<BaseResponse<String>>


    /**确认收货*/
    @POST("app/api/order/confirmTake/v1_0_0")
    fun querenshouhuoOrder(@Body body: BaseRequestBody.OrderOperateBody):Observable<BaseResponse<String>>


    /** 取消退款申请 **/
    @POST("app/api/order/cancelRefund/v1_0_0")
     fun cancelTuikuan(@Body body: BaseRequestBody.OrderOperateBody):Observable<BaseResponse<String>>


    /** 申请退款 **/
    @POST("app/api/order/orderRefund/v1_0_0")
     fun orderTuikuan(@Body body: BaseRequestBody.OrderOperateBody):Observable<BaseResponse<String>>


    /**重新购买*/
    @POST("app/api/order/rebuy/v1_0_0")
    fun orderChongxingoumai(@Body body: BaseRequestBody.OrderOperateBody):Observable<BaseResponse<DataInfoBean>>



    /** 协议  **/
    @GET("app/api/common/getHtml/v1_0_0")
    fun getXieyi(@Query("type")type: Int): Observable<BaseResponse<String>>


    /** 登录 手机号已经存在，绑定 */
    @FormUrlEncoded
    @POST("user/update_band_phone")
    fun bindPhone(@Field("account") account:String?,
                             @Field("code") code:String,
                             @Field("password") password:String? = null ,
                             @Field("type") type:Int? = 0): Observable<BaseResponse<LoginInfoBean>>

    /** 微信登陆  */
    @FormUrlEncoded
    @POST("user/login_by_third")
    fun weixinLogin(@Field("account")account:String,
                           @Field("nickname")nickname:String,
                           @Field("headIcon")headIcon:String,
                           @Field("type")type:Int = 1): Observable<BaseResponse<LoginInfoBean>>
    /**学习中心*/
    @GET("app/api/learningCenter/list/v1_0_0")
    fun xuexizhongxinList(@Query("page")page:Int, @Query("queryType")queryType:Int?,   @Query("size")size:Int = PAGE_SIZE):Observable<BaseResponse<List<DataInfoBean>>>


    /** 优惠券列表 **/
    @GET("app/api/coupons/getUserCouponsList/v1_0_0")
    fun yhqList(@Query("page")page:Int, @Query("status")status:Int?,   @Query("size")size:Int = PAGE_SIZE):Observable<BaseResponse<List<DataInfoBean>>>


    /**知识要点*/
    @GET("app/api/course/getKnowledgePointsDetails/v1_0_0")
    fun zhishiyaodianInfo(@Query("goodsId")goodsId: Int,@Query("chapterId")chapterId: Int? ,@Query("sectionId")sectionId: Int): Observable<BaseResponse<DataInfoBean>>

    /**课程练习*/
    @GET("app/api/course/practice/list/v1_0_0")
    fun zhangjielianxiInfo(@Query("goodsId")goodsId: Int,@Query("chapterId")chapterId: Int? ,@Query("sectionId")sectionId: Int): Observable<BaseResponse<DataInfoBean>>

    /**学习成就*/
    @GET("app/api/user/getUserMedal/v1_0_0")
    fun xuexiChengjiu():Observable<BaseResponse<PersonInfoBean>>

    /** 常见问题**/
    @GET("app/api/common/getCommonQuestion/v1_0_0")
    fun changjianwentiList():Observable<BaseResponse<List<KindInfoBean>>>

    /**提交课程练习*/
    @POST("app/api/course/practice/submitAnswer/v1_0_0")
    fun timuTijiaoAnswer(@Body body: BaseRequestBody.TimuLianxiBody): Observable<BaseResponse<DataInfoBean>>


    /** 记录 **/
    @POST("app/api/course/recordVideoProgress/v1_0_0")
    fun jiluVod(@Body dto : BaseRequestBody.JiluVodBody): Observable<BaseResponse<String>>

}
