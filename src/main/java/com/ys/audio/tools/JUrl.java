/*
 * Builds backend request URLs by joining Constants.BASE_REQUEST_URL, an endpoint path constant and
 * a query string that identifies the device and app build. Identity values such as the Android ID,
 * version name, brand and push registration id are read afresh on every call through
 * BaseApplication.getContext(), so the application context must be available first. Values are
 * concatenated as they are, with no URL encoding. Each query starts with ?, so the path passed in
 * must not already carry a query.
 */
package com.ys.audio.tools;

import android.provider.Settings;

import com.ys.audio.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class JUrl {
    /**
     * makeUrl takes a full URL; for base plus path P it returns
     * base+P?device_id=<id>&app_code=bsyyzf&app_version=<version>&brand=<brand>.
     */
    public static String makeUrl(String url) {
        String androidId = Settings.Secure.getString(BaseApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String versionName = AppUtils.getVersionName(BaseApplication.getContext());
        String brand = PhoneInfoUtils.getBrand();
        url = url + "?device_id=" + androidId + "&app_code=bsyyzf&app_version=" + versionName + "&brand=" + brand;
        return url;
    }

    /**
     * Unlike makeUrl, this prepends the base URL itself, so it is given only a path, and it adds
     * user_from=app in place of brand.
     */
    public static String makeUrlV1(String url) {
        String androidId = Settings.Secure.getString(BaseApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String versionName = AppUtils.getVersionName(BaseApplication.getContext());
        url = Constants.BASE_REQUEST_URL + url + "?device_id=" + androidId + "&app_code=bsyyzf&app_version=" + versionName + "&user_from=app";
        return url;
    }

    public static String makeUrlV1(String url, boolean isShuzi) {
        String androidId = Settings.Secure.getString(BaseApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String versionName = AppUtils.getVersionName(BaseApplication.getContext());
        String codeV1 = "";
        // The flag picks app_code: true gives bsyyzf, false gives bsspqsy.
        if (isShuzi) {
            codeV1 = "bsyyzf";
        } else {
            codeV1 = "bsspqsy";
        }
        url = Constants.BASE_REQUEST_URL + url + "?device_id=" + androidId + "&app_code=" + codeV1 + "&app_version=" + versionName + "&user_from=app";
        return url;
    }

    /**
     * Produces the same string as makeUrlV1(url, isShuzi) for the same arguments.
     */
    public static String makeUrlV2(String url, boolean isShuzi) {
        String androidId = Settings.Secure.getString(BaseApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String versionName = AppUtils.getVersionName(BaseApplication.getContext());
        String codeV2 = "";
        if (isShuzi) {
            codeV2 = "bsyyzf";
        } else {
            codeV2 = "bsspqsy";
        }
        url = Constants.BASE_REQUEST_URL + url + "?device_id=" + androidId + "&app_code=" + codeV2 + "&app_version=" + versionName + "&user_from=app";
        return url;
    }

    public static String getMyMenuUrl() {
        // Plain base plus path with no device query, unlike the makeUrl-based builders.
        String url = Constants.BASE_REQUEST_URL + Constants.GetMineMenuList;
        return url;
    }

    public static String getRegisterApi() {
        String url = Constants.BASE_REQUEST_URL + Constants.REGISTER_API;
        return url;
    }

    public static String getWechatpayApi() {
        String url = Constants.BASE_REQUEST_URL + Constants.WECHATPAY_API;
        return url;
    }


    /*
   product.get 获取单个套餐信息
    */
    public static String getGetProductList() {
        // Traced: makeUrlV1 with false yields app_code=bsspqsy, then type_code=bsyyzf and
        // isDaiLi=false are appended. These values are therefore fixed in the query, whatever the
        // caller sends in the body.
        String url = makeUrlV1(Constants.GetProductList, false) + "&type_code=bsyyzf&isDaiLi=false";
        return url;
    }

    ///公共参数
    public static Map<String, String> getCommonParam() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("app_code", "bsyyzf");
        // The device id here comes from PhoneInfoUtils rather than directly from secure settings
        // as in makeUrl.
        String androidId = PhoneInfoUtils.getAndroidId(BaseApplication.getContext());
        map.put("device_id", androidId);
        map.put("app_code", "app");
        return map;
    }


    //微信->后台检查是否是vip
    public static String getcheckVip() {
        // makeUrl already opened the query with ?, so the extra parameters below are appended with
        // &.
        String url = makeUrl(Constants.BASE_REQUEST_URL + Constants.CHECKVIP);
        String jpushRegistrationId = (String) SharedPreferencesHelper.getInstance().getData("jpushRegistrationId", "");
        // The stored push registration id is appended raw as jg_deviceId.
        url = url + "&jg_deviceId=" + jpushRegistrationId;
        return url;
    }

    ///同步获取我的视频数量  GetMyVideoCount

    public static String syncGetMyVideoCount() {
        String url = makeUrl(Constants.BASE_REQUEST_URL + Constants.GetMyVideoCount);
        return url;
    }

    public static String getUseText2VideoUrl() {
        String url = makeUrl(Constants.BASE_REQUEST_URL + Constants.UseText2Video);
        return url;
    }

    ///反馈
    public static String getFeedbackApi() {
        String url = makeUrl(Constants.BASE_REQUEST_URL + Constants.FEEDBACK_API);
        String jpushRegistrationId = (String) SharedPreferencesHelper.getInstance().getData("jpushRegistrationId", "");
        url = url + "&jg_deviceId=" + jpushRegistrationId;
        return url;
    }

    ///get home data
    public static String getHomeData() {
        String url = makeUrl(Constants.BASE_REQUEST_URL + Constants.HomeData);
        return url;
    }
    ///get getAboutConent
    public static String getGetAboutConent() {
        // This overload always requests the APP_PAYRULE content; the String overload below lets
        // the caller choose the code.
        String url = makeUrl(Constants.BASE_REQUEST_URL + Constants.GetAboutConent) + "&code=APP_PAYRULE";
        return url;
    }
    ///get getAboutConent method
    public static String getGetAboutConent(String Content) {
        // The code is appended verbatim, so it must already be URL-safe.
        String url = makeUrl(Constants.BASE_REQUEST_URL + Constants.GetAboutConent) + "&code=" + Content;
        return url;
    }

    ///  /video.remark.get
    public static String getShowRegCode() {
        String url = makeUrl(Constants.BASE_REQUEST_URL + Constants.GetShowRegCode);
        return url;
    }


    //video.remark.add
    public static String getVideoRemarkAdd() {
        String url = makeUrl(Constants.BASE_REQUEST_URL + Constants.VideoRemarkAdd);
        return url;
    }


    //下单
    public static String getPayIndex() {
        String url = makeUrl(Constants.BASE_REQUEST_URL + Constants.PAYINDEX);
        return url;
    }


    ///微信登录
    public static String getWxLogin() {
        String url = makeUrl(Constants.BASE_REQUEST_URL + Constants.WxLogin);
        return url;
    }

    ///支付渠道
    public static String getGetPayment() {
        String url = makeUrl(Constants.BASE_REQUEST_URL + Constants.GetPayment);
        return url;
    }

    //支付宝下单
    public static String getAlipayIndex() {
        String url = makeUrl(Constants.BASE_REQUEST_URL + Constants.AlipayIndex);
        return url;
    }

    /*
    product.get获取会员套餐信息
     */
    public static String getGetProductList(boolean isDaili) {
        // isdaili is read from preferences under isDaili with default false; the cast throws
        // ClassCastException if that key holds a non-boolean.
        String url = makeUrl(Constants.BASE_REQUEST_URL + Constants.GetProductList) + "&type_code=VIDEO&isdaili=" + (boolean) SharedPreferencesHelper.getInstance().getData("isDaili", false);
        return url;
    }

    public static String getGetProductList(String typeCode) {
        String url = makeUrl(Constants.BASE_REQUEST_URL + Constants.GetProductList) + "&type_code=VIDEO&isdaili=" + (boolean) SharedPreferencesHelper.getInstance().getData("isDaili", false) + "&type_code=TEXT2VIDEO";
        return url;
    }
}
