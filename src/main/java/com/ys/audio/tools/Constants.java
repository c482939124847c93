package com.ys.audio.tools;

import android.os.Environment;

/**
 * App-wide constants: the app server and its endpoint paths, the web pages shown in WebviewActivity,
 * the app's folders on external storage and the placeholder SDK ids.
 * The server address is a setting: the system property "app.server", by default this machine's
 * loopback. Callers append paths that start with "/", so the address is kept without a trailing
 * slash. WeChat's web API (the login's userinfo step) is a setting the same way: the system
 * property "wechat.api", by default WeChat's own address.
 */
public class Constants {

    public static final String BASE_REQUEST_URL = System.getProperty("app.server", "http://127.0.0.1:8090").replaceAll("/+$", "");
    public static final String WECHAT_API_URL = System.getProperty("wechat.api", "https://api.weixin.qq.com").replaceAll("/+$", "");

    //////////// 接口路径 (appended to BASE_REQUEST_URL)
    public static final String HomeData = "/api/Home/GetHomeData";
    public static final String GetHomeTop = "/api/Home/GetHomeTop";
    public static final String GetAboutConent = "/api/Home/GetAboutContent";
    public static final String GetFaXianMenuList = "/api/Home/GetFaXianMenuList";
    public static final String GetMineMenuList = "/api/Home/GetMineMenuList";
    public static final String GetIsOpenAdvert = "/api/Home/GetIsOpenAdvert";
    public static final String GetIsOpenAdvertV2 = "/api/Home/GetIsOpenAdvertV2";
    public static final String GetShowRegCode = "/api/Home/GetShowRegCode";
    public static final String FEEDBACK_API = "/api/Home/Feedback";

    public static final String REGISTER_API = "/api/User/Register";
    public static final String CHECKVIP = "/api/User/CheckVip";
    public static final String WxLogin = "/api/User/WxLogin";
    public static final String GetWeChatAccessToken = "/api/User/GetWeChatAccessToken";
    public static final String ActiveDevice = "/api/User/ActiveDevice";
    public static final String GetMyVideoCount = "/api/User/GetMyVideoCount";
    public static final String UseText2Video = "/api/User/UseText2Video";

    public static final String GetProductList = "/api/Product/GetProductList";
    public static final String ClickPrice = "/api/Product/ClickPrice";
    public static final String GetPayment = "/api/Pay/GetPayment";
    public static final String PAYINDEX = "/api/Pay/WxPayIndex";
    public static final String AlipayIndex = "/api/Pay/AlipayIndex";
    public static final String WECHATPAY_API = "/api/Pay/WeChatPay";
    public static final String QueryOrderStatus = "/api/Pay/QueryOrderStatus";

    public static final String SaveShareVoice = "/api/Voice/SaveShareVoice";
    public static final String GetShareVoiceList = "/api/Voice/GetShareVoiceList";
    /** The record id is appended by the caller. */
    public static final String DelVoiceShareRecord = "/api/Voice/DelVoiceShareRecord?id=";
    public static final String CheckVoiceUpload = "/api/Voice/CheckVoiceUpload";
    public static final String GetVoiceShareType = "/api/Voice/GetVoiceShareType";
    public static final String VideoRemarkAdd = "/api/Voice/VideoRemarkAdd";
    public static final String VideoRemarkGetList = "/api/Voice/VideoRemarkGetList";

    //////////// 网页 (served by the app server)
    public static final String URL_ABOUTME = BASE_REQUEST_URL + "/html/about.html";
    public static final String URL_Daili = BASE_REQUEST_URL + "/html/daili.html";
    public static final String URL_FLASHVivo = BASE_REQUEST_URL + "/html/flash.html";
    public static final String URL_JIAOCHEN = BASE_REQUEST_URL + "/html/jiaocheng.html";
    public static final String URL_KEFU = BASE_REQUEST_URL + "/html/kefu.html";
    public static final String URL_NORMAL_QUESTION = BASE_REQUEST_URL + "/html/qa.html";
    public static final String URL_NewUserGuide = BASE_REQUEST_URL + "/html/guide.html";
    public static final String URL_PRIVACYPOLICY = BASE_REQUEST_URL + "/html/yinsi.html";
    public static final String URL_YinSi = BASE_REQUEST_URL + "/html/yinsi.html";
    public static final String URL_USERAGREEMENT = BASE_REQUEST_URL + "/html/ag2.html";
    public static final String URL_UserAgreemsnt = BASE_REQUEST_URL + "/html/ag.html";
    public static final String URL_filterhelp = BASE_REQUEST_URL + "/html/filterhelp.html";
    public static final String URL_qun = BASE_REQUEST_URL + "/html/qun.html";
    public static final String PAY_QUESTION = BASE_REQUEST_URL + "/html/payqa.html";

    //////////// 本地目录 (each ends with "/", as MainActivity.createFile joins names without one)
    private static final String APP_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/AudioExport/";
    /** Exported and merged mp3 files. */
    public static final String AUDIO_PATH = APP_ROOT + "mp3/";
    /** Conversion and playback scratch files. */
    public static final String AUDIO_PLAY_TEMP_PATH = APP_ROOT + "temp/";
    /** Text-to-speech output. */
    public static final String TTS_PATH = APP_ROOT + "tts/";

    public static final String databaseName = "audio.db";
    /** Items shown per group page in the voice lists. */
    public static final int PageSize = 20;

    //////////// 第三方 SDK ids (placeholders)
    public static final String APPID = "wx0000000000000000";
    public static final String QQ_APPID = "0000000000";
    public static final String IFLY_APPID = "00000000";
    public static final String CSJ_SplashID = "000000000";
}
