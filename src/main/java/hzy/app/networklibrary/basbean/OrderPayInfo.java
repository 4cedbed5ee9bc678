/*
 * Wraps the reply to placing a payment order, and the outer object holds only a nested PayData.
 * getPayData returns the field as stored, so a caller must handle null before reading any
 * parameter. PayData is a static nested class, so it can be built and filled without an
 * OrderPayInfo instance, and each of its eight fields is an independent String.
 */
package hzy.app.networklibrary.basbean;

/**
 * 支付下单结果
 */
public class OrderPayInfo extends BaseDataBean {

    // 支付参数，为空时表示已支付
    private PayData payData;

    public PayData getPayData() {
        return payData;
    }

    public void setPayData(PayData payData) {
        this.payData = payData;
    }

    /**
     * 支付参数
     */
    public static class PayData {
        // 支付宝订单串
        private String key;
        /**
         * appId through sign are fields separate from key; timeStamp is a String too, so values
         * pass through with no number conversion.
         */
        private String appId;
        private String partnerId;
        private String prepayId;
        private String nonceStr;
        private String timeStamp;
        private String packageValue;
        private String sign;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public void setPartnerId(String partnerId) {
            this.partnerId = partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public void setPrepayId(String prepayId) {
            this.prepayId = prepayId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public void setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public void setPackageValue(String packageValue) {
            this.packageValue = packageValue;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
