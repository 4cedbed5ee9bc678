// Stands in for UMeng share (com.umeng.socialize.bean.SHARE_MEDIA): the platforms the app shares to or signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, INSTAGRAM, SMS, LINE, KAKAO, FACEBOOK, GOOGLEPLUS
}
