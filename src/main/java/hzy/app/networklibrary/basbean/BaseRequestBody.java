/*
 * Groups request payloads as static nested classes with public fields that callers set directly.
 * No class has a constructor, getters or validation, so any field left unset stays null. Most
 * values are Strings, including ids, amounts and counts. A few classes carry their own String
 * constants listing the allowed codes for one of their fields.
 */
package hzy.app.networklibrary.basbean;

import java.util.ArrayList;

public class BaseRequestBody {


    /**
     * 记录查看视频 的请求参数
     */
    public static class JiluVodBody {
        /**
         * seconds is a String like the ids, so a caller turns any elapsed-time number into text
         * before setting it.
         */
        public String goodsId, sectionId, seconds;
    }

    /**
     * 提现的请求参数
     */
    public static class TixianBody {


        public String realName, alipayAccount, money;
    }


    /**
     * 绑定邀请码 请求参数
     */
    public static class BindingYqmBody {
        public String recode;
    }


    /**
     * 提交做题的答案
     */
    public static class TimuLianxiBody {
        public String goodsId, chapterId, sectionId, answer, topicId;
    }


    /**
     * 订单操作参数
     */
    public static class OrderOperateBody {
        public String orderId;
    }

    /**
     * 意见反馈请求体
     */
    public static class YijianfankuiBody {

        public String content;
        /**
         * Left null until assigned; a null list and an empty list are different states to whatever
         * reads this body.
         */
        public ArrayList<String> imgUrl;
    }

    /**
     * 课程评论
     */
    public static class KechengCommentBody {
        public String goodsId, content;
    }

    /**
     * 删除收货地址
     */
    public static class DeleteAddressBody {
        /**
         * Unlike the String id fields elsewhere in this class, ids here is a list of Integer
         * values.
         */
        public ArrayList<Integer> ids;
    }

    /**
     * 添加、更新收货地址body
     */
    public static class AddressBody {
        public String id, provinceId, cityId, areaId, name, mobile, address, isDefault, sex, tag;
    }

    /**
     * 选择付款方式
     */
    public static class QuerenzhifuBody {
        public String orderId, payMethod;
    }

    /**
     * 确认订单参数
     */
    public static class QuerenOrderBody {
        /**
         * Carries the same six fields as TijiaoDingdanBody but none of its order-type constants.
         */
        public String goodsId, number, addressId, couponsId, message, orderType;
    }

    /**
     * 提交订单参数
     */
    public static class TijiaoDingdanBody {
        /**
         * Codes for orderType below, kept as the Strings "1", "2" and "3" rather than as ints.
         */
        public static final String ORDER_TYPE_KECHENG_DINGDAN = "1";
        public static final String ORDER_TYPE_SHIWU_DINGDAN = "2";
        public static final String ORDER_TYPE_HUIYUAN_DINGDAN = "3";
        public String goodsId, number, addressId, couponsId, message, orderType;
    }

    /**
     * 提交活动报名信息
     */
    public static class HuodongBaomingBody {

        public String name, sex, phone, reason, city, urgencyName, urgencyPhone, activityId, courseExpect, nowAddress;
    }


    /**
     * 更新用户信息
     */
    public static class UpdateUserInfoBody {
        public String schoolName, nickname, sex, birthday, avatar, nameReal, studentId, payPassword, code;
    }

    /**
     * 发送验证码
     */
    public static class SendCodeBody {
        /**
         * Allowed values for smsType are the Strings "1" to "4".
         */
        public  static final String SEND_CODE_TYPE_LOGIN="1", SEND_CODE_TYPE_UPDATE_PWD="2",
                SEND_CODE_TYPE_REGISTER="3",SEND_CODE_TYPE_BIND_PHONE = "4";
        public String phone, smsType;
    }

    /**
     * 登录
     */
    public static class LoginBody{
        /**
         * Allowed values for type are both Strings; password and code share this one body, and
         * either may stay null.
         */
        public static final String LOGIN_TYPE_PWD = "1";
        public static final String LOGIN_TYPE_CODE = "2";
        public String phone, password, type, code;

    }

    /**
     * 注册
     */
    public static class RegisterBody{
        public String phone, password,confirmPassword, code, recode;
    }
}
