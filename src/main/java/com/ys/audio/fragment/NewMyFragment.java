/*
 * Drives the account page of the app: it shows login and VIP state, fills a menu list from the
 * server, opens other screens on click, and runs logout and in-app payment. It first shows cached
 * values from SharedPreferencesHelper, then refreshes them from the server through
 * synchronizedCheckVIP, which stores the response in the field o and redraws through
 * initMemberData. mHandler is the central main-thread dispatcher. The logout dialog, the logout
 * event, the payment flow and the menu adapter (which receives the handler) all post message codes
 * to it. onAttach must run before onCreateView so that mContext exists, and initData must run
 * before the menu request so that the adapter gets a non-null handler.
 */
package com.ys.audio.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elvishew.xlog.XLog;
import com.rxjava.rxlife.RxLife;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.widget.imageview.RadiusImageView;
import com.xuexiang.xui.widget.layout.XUIRelativeLayout;
import com.ys.audio.AppInfoActivity;
import com.ys.audio.FeedbackActivity;
import com.ys.audio.MainActivity;
import com.ys.audio.R;
import com.ys.audio.WebviewActivity;
import com.ys.audio.acitvity.ActivityLogin;
import com.ys.audio.acitvity.ActivityPayV2;
import com.ys.audio.acitvity.AudioInfoV2Activity;
import com.ys.audio.acitvity.CollectionActivity;
import com.ys.audio.acitvity.DeviceInfoV2Activity;
import com.ys.audio.acitvity.PrivateAgreementActivity;
import com.ys.audio.bean.CheckVIPRespBean;
import com.ys.audio.bean.EventMessageStatus;
import com.ys.audio.bean.SettingMenuBean;
import com.ys.audio.bean.ShareDataBean;
import com.ys.audio.bean.WeChatPayBean;
import com.ys.audio.customcontrol.CustomDialogV2;
import com.ys.audio.customcontrol.RegisterAttionDialog;
import com.ys.audio.customcontrol.ShareChooseDialog;
import com.ys.audio.fragment.adapter.SettingMenuAdapter;
import com.ys.audio.tools.AppUtils;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.HttpManager;
import com.ys.audio.tools.ICallBack;
import com.ys.audio.tools.JUrl;
import com.ys.audio.tools.LeakPermissionDiag;
import com.ys.audio.tools.MD5;
import com.ys.audio.tools.RecycleViewDivider;
import com.ys.audio.tools.SharedPreferencesHelper;
import com.ys.audio.tools.WxShareUtils;
import com.ys.audio.view.ShareDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rxhttp.wrapper.param.RxHttp;

public class NewMyFragment extends Fragment implements View.OnClickListener {
    /**
     * Used only for logging when the menu list cannot be built.
     */
    private String TAG = "MyFragment";
    /**
     * Inflated once and kept, so a later onCreateView returns the same view tree instead of
     * inflating again.
     */
    View rootView;

    /**
     * RecyclerView that shows the menu entries returned by synchronizeGetMineMenuList.
     */
    RecyclerView webview_layout;
    /**
     * Message code for a registration result; the handler reads the regflag and regmsg extras from
     * the message bundle.
     */
    private final int REGISTER_SUCCESS = 1;

    private final int REGISTER_FAIL = 2;

    /**
     * Posted when the payment SDK refuses to register the app id; shows a long toast.
     */
    private final int REGISTER_FAIL_WEIXIN = 3;

    /**
     * Posted after login state is cleared; the handler closes the host activity and opens the
     * login screen.
     */
    private final int REGISTER_LOGOUT = 4;

    TextView tips;
    TextView name;
    RadiusImageView headImg;
    TextView member_is_text;
    RelativeLayout member_block;
    Button btnText;
    Button btnText1;

    ConstraintLayout headLayout;
    XUIRelativeLayout topLayout;
    /**
     * Latest VIP response from synchronizedCheckVIP; stays null until the first successful reply,
     * and initMemberData does nothing while it is null.
     */
    CheckVIPRespBean o = null;

    /**
     * Value stored under register_code when a REGISTER_SUCCESS message carries regflag true.
     */
    private String regcode_setting = "";
    /**
     * Set in onAttach and handed to SettingMenuAdapter when the adapter is built.
     */
    Context mContext;

    /**
     * Created in initData; it must exist before the menu adapter is built, because the adapter
     * receives it.
     */
    Handler mHandler;

    SettingMenuAdapter smAdapter;

    /**
     * Replaced by the server list only when the menu response has status 200; otherwise the
     * adapter is rebuilt from the previous contents, which start empty.
     */
    List<SettingMenuBean.DataBean.MenuBean> menuBeanList = new ArrayList<>();

    String recomMesg = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("xxxx", "onCreateView");
        // Reusing the existing view keeps earlier state, but the lookups, handler setup and menu
        // request below still run on each call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_new_settings, container, false);
        }
        // Order matters: views must be looked up before the handler and the network callback touch
        // them.
        initView();
        initData();
        synchronizeGetMineMenuList();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("xxxx", "onAttach");
        // Stored here because onCreateView runs later and passes it to the menu adapter.
        mContext = context;
    }

    private void initView() {
        webview_layout = rootView.findViewById(R.id.webview_layout);
        tips = rootView.findViewById(R.id.tips);
        name = rootView.findViewById(R.id.name);
        headImg = rootView.findViewById(R.id.head_img);
        member_is_text = rootView.findViewById(R.id.member_is_texte);
        member_block = rootView.findViewById(R.id.member_block);
        btnText = rootView.findViewById(R.id.btn_text);
        btnText1 = rootView.findViewById(R.id.btn_text1);

        headLayout = rootView.findViewById(R.id.head_layout);
        topLayout = rootView.findViewById(R.id.top_layout);
        // Gives the top card an 8dp corner radius and a 5dp black shadow at half opacity, using dp
        // values converted to pixels for the screen density.
        topLayout.setRadiusAndShadow(DensityUtils.dp2px(getActivity(), 8), 0, DensityUtils.dp2px(getContext(), 5), getContext().getResources().getColor(R.color.black), 0.5f);

        // Only these four views are attached to this fragment's onClick here.
        btnText.setOnClickListener(this);
        btnText1.setOnClickListener(this);
        headImg.setOnClickListener(this);
        headLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the header shows changes in login or VIP state made on the
        // login or payment screens.
        initInfo();
    }

    private void initInfo() {
        // The isLogin flag in preferences decides which header is shown; it is set to false by
        // both logout paths in this class.
        if ((boolean) SharedPreferencesHelper.getInstance().getData("isLogin",false)){
            tips.setVisibility(View.VISIBLE);
            member_block.setVisibility(View.VISIBLE);



            // Cached VIP state gives an immediate header; synchronizedCheckVIP below may replace
            // it once the server answers.
            if ((boolean) SharedPreferencesHelper.getInstance().getData("isVip",false)){

                String vipTime=(String) SharedPreferencesHelper.getInstance().getData("vipTime","");
                tips.setText("有效期："+vipTime);
                btnText1.setVisibility(View.VISIBLE);
                btnText.setVisibility(View.GONE);
            }else {

                tips.setText("体验用户");
                btnText.setVisibility(View.VISIBLE);
                btnText1.setVisibility(View.GONE);
            }

            name.setText((String) SharedPreferencesHelper.getInstance().getData("nickname",""));
            // Loads the cached avatar URL into the round image view through Glide.
            Glide.with(getContext()).load((String) SharedPreferencesHelper.getInstance().getData("headurl","")).into(headImg);



            // The server check only runs for logged-in users; its callback calls initMemberData to
            // redraw with fresh data.
            synchronizedCheckVIP();/**后台请求VIP数据*/
        }else {

            name.setText("未登录");
            tips.setVisibility(View.GONE);
            btnText.setVisibility(View.GONE);
            btnText1.setVisibility(View.GONE);
            member_block.setVisibility(View.GONE);
             headImg.setBackgroundResource(R.mipmap.default_head);
             Glide.with(getContext()).load("").into(headImg);
        }
    }

    private void initData() {
        // Created with no explicit Looper, so it is bound to the thread that runs initData, which
        // is the main thread during onCreateView. UI updates posted from callbacks therefore run
        // safely on the UI thread.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case REGISTER_SUCCESS:// 注册成功
                        Bundle bundle = msg.getData();
                        // A success message with regflag false shows the server text regmsg
                        // instead of saving anything.
                        boolean regflag = bundle.getBoolean("regflag");

                        String regmsg = bundle.getString("regmsg");

                        if (regflag) {// 注册成功
                            // Saves the code and a registered flag so that other screens can read
                            // the registration state from preferences.
                            SharedPreferencesHelper.getInstance().putData("register_code",regcode_setting);// 保存临时注册码
                            SharedPreferencesHelper.getInstance().putData("register_status",true);// 设置已注册状态
                            Toast.makeText(getContext(), "注册成功.", Toast.LENGTH_SHORT).show();
                            rootView.invalidate();
                        } else
                            Toast.makeText(getContext(), regmsg, Toast.LENGTH_SHORT).show();

                        break;
                    case REGISTER_FAIL:// 注册失败
                        Toast.makeText(getContext(), "注册失败", Toast.LENGTH_SHORT).show();

                        break;
                    case REGISTER_FAIL_WEIXIN:// 微信注册失败
                        Toast.makeText(getContext(), "微信注册失败", Toast.LENGTH_LONG).show();

                        break;

                    case 257:
                        // Redraws the member block from the last VIP response in o.
                        initMemberData();
                        break;
                    case 289:
                        // Rebuilds the menu adapter from the current menuBeanList, as the network
                        // callback does.
                        smAdapter = new SettingMenuAdapter(menuBeanList, mContext, mHandler);
                        webview_layout.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                        webview_layout.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, 1, getContext().getResources().getColor(R.color.color_f3f3f3)));
                        webview_layout.setAdapter(smAdapter);
                        smAdapter.notifyDataSetChanged();
                        break;
                    case 1638://分享出去
                        // Opens the two-entry share sheet built by getData.
                        shareCustomer();
                        break;
                    case 4132:
                        // Shows the same logout confirmation that the logout menu item shows.
                        PopLogoutWarnInfo();

                        break;
                    case REGISTER_LOGOUT:

                        // The activity is finished first; getContext still returns the context
                        // while the fragment is attached, so the login screen can still be
                        // started.
                        getActivity().finish();

                        Intent intent5 = new Intent();
                        intent5.setClass(getContext(), ActivityLogin.class);
                        intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent5);

                        break;

                }
            }
        };
    }

    private void initMemberData() {
        // Checked again here because a reply that arrives after logout must not bring back VIP
        // details on a logged-out header.
        if (!(boolean) SharedPreferencesHelper.getInstance().getData("isLogin",false)){
            return;
        }
        if (o == null || o.getData() == null) {
            return;
        }

        Log.e("tanshuiping", "进行初始化数据");
        tips.setVisibility(View.VISIBLE);


        String share = o.getData().getShowMessage();/**提示语*/

        // String concatenation turns a null message into the text null instead of an empty view.
        member_is_text.setText(""+share);

        String btnName = o.getData().getBtnName();/**充值按钮名称*/
        // Both buttons get the same label; only one is visible at a time, depending on VIP state.
        btnText.setText(btnName+"");
        btnText1.setText(btnName+"");

        // Uses the same visibility swap as initInfo, but with the server's expiry time instead of
        // the cached one.
        if (o.getData().isIsUserVip()) {/**已经开通VIP*/
            btnText1.setVisibility(View.VISIBLE);
            btnText.setVisibility(View.GONE);
            String vipTime = o.getData().getVip_endTime();
            tips.setText("有效期:" + vipTime);
        } else {
            btnText1.setVisibility(View.GONE);
            btnText.setVisibility(View.VISIBLE);
            tips.setText("体验用户");
        }

    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Forces a redraw after restored state is applied to the reused view tree.
        rootView.invalidate();
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by every branch; each branch sets its target class and the NEW_TASK
        // flag before starting it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.upgrade_fullfunction_version:
                // Falls back to 9.9 when no price has been stored, so the dialog then reads 9.9
                // yuan.
                String price = (String) SharedPreferencesHelper.getInstance().getData("price","9.9");

                new RegisterAttionDialog(getContext(), R.style.dialog, "微信支付￥" + price + "元进行注册\n获取全功能版", new RegisterAttionDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // Only a confirmed dialog starts the payment request; cancelling does
                            // nothing.
                            synchronizedWechatPayRequests();
                        }
                    }
                }).setTitle("提示").show();

                break;
            case R.id.header_layout://头像

                /**
                 *  在此处先判断是否已经登录系统，如果没有登录系统。跳转到登录页，让其进行登录操作
                 * */
                if (LeakPermissionDiag.checkLogin()) {//已登陆

                } else {
                    intent.setClass(getContext(), ActivityLogin.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                break;

            case R.id.app_status_layout://关于本机

                intent.setClass(getContext(), AppInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

            case R.id.current_audio_info_layout://当前播放
                intent.setClass(getContext(), AudioInfoV2Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.device_layout_setting://设备连接
                intent.setClass(getContext(), DeviceInfoV2Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.feedback_layout://意见反馈
                intent.setClass(getContext(), FeedbackActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.about_layout://关于我们
                intent.setClass(getContext(), WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", "关于我们");
                intent.putExtra("url", Constants.URL_ABOUTME);
                startActivity(intent);
                break;
            case R.id.mp3_path_layout://导入音频资源
                // The audio directory is created first so that FileProvider can build a content
                // URI for an existing path.
                File mp3File = new File(Constants.AUDIO_PATH);
                if (!mp3File.exists()) mp3File.mkdirs();
                Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
                Uri uri = FileProvider.getUriForFile(getActivity(), "com.buusuu.audio.fileprovider", mp3File);

                intent1.setDataAndType(uri, "*/*");//指定使用何种文件管理器和MIME类型进入根目录,*/*表示可打开任何文件
                intent1.addCategory(Intent.CATEGORY_OPENABLE);
                // The picker result returns under request code 1.
                startActivityForResult(intent1, 1);
                break;
            case R.id.logout_layout://退出登录
                // Logging out is offered only when checkLogin reports a session.
                if (LeakPermissionDiag.checkLogin()) {//已登陆
                    PopLogoutWarnInfo();
                }
                break;
            case R.id.kefu_layout:
                intent.setClass(getContext(), WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", Constants.URL_KEFU);
                intent.putExtra("title", "联系客服");
                startActivity(intent);
                break;
            case R.id.useragreement_layout:
                intent.setClass(getContext(), PrivateAgreementActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.priviteagreement_layout://隐私协议
                intent.setClass(getContext(), WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", "隐私协议");
                intent.putExtra("url", Constants.BASE_REQUEST_URL + "/html/yinsi.html");
                startActivity(intent);
                break;
            case R.id.btn_text:
            case R.id.btn_text1:
                // Opens the payment screen only for logged-in users; for others the tap does
                // nothing.
                if ((boolean) SharedPreferencesHelper.getInstance().getData("isLogin",false)){
                    intent.setClass(getContext(), ActivityPayV2.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }

                break;
            case R.id.collection_info_layout://合辑
                intent.setClass(getContext(), CollectionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.head_img:
            case R.id.head_layout:

                /**
                 *  在此处先判断是否已经登录系统，如果没有登录系统。跳转到登录页，让其进行登录操作
                 * */
                if (LeakPermissionDiag.checkLogin()) {//已登陆

                } else {
                    intent.setClass(getContext(), ActivityLogin.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                break;

        }
    }

    private void PopLogoutWarnInfo() {

        // Confirming clears the same four preference keys as event 1911. It then posts
        // REGISTER_LOGOUT instead of navigating directly, so closing the activity happens in the
        // handler after the dialog is dismissed.
        CustomDialogV2.Builder builder = new CustomDialogV2.Builder(getContext());
        builder.setMessage("确定要退出登陆么？");
        builder.setTitle("退出登录");
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog, int which) {
                SharedPreferencesHelper.getInstance().putData("isVip",false);
                SharedPreferencesHelper.getInstance().putData("zt_access_token","");
                SharedPreferencesHelper.getInstance().putData("isLogin",false);
                SharedPreferencesHelper.getInstance().putData("vipTime","");


                Message message = new Message();
                message.what = REGISTER_LOGOUT;
                mHandler.sendMessage(message);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();

    }


    /**
     * 同步获取微信微信的请求
     */
    private void synchronizedWechatPayRequests() {
        // Requests an order from the server, stores order_no, builds a client payment request from
        // the returned fields, signs it locally with getAppSign and sends it to the payment app.
        RxHttp.postJson(JUrl.makeUrl(JUrl.getWechatpayApi()))
                .asString()
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(bean -> {
                    try {

                        JSONObject jsonObject = new JSONObject(bean);

                        // A missing Data object or field throws JSONException, which is only
                        // printed below; the user gets no toast in that case.
                        JSONObject dataobject = jsonObject.getJSONObject("Data");
                        String order_no = dataobject.getString("order_no");

                        // Kept in preferences so that later steps of the payment flow can refer to
                        // this order.
                        SharedPreferencesHelper.getInstance().putData("order_no",order_no);

                        String appId = dataobject.getString("appId");
                        String partnerId = dataobject.getString("mchId");
                        String prepayId = dataobject.getString("prepay_id");
                        String nonceStr = dataobject.getString("nonceStr");
                        String timeStamp = dataobject.getString("timeStamp");
                        String packageValue = dataobject.getString("package");
                        dataobject.getString("paySign");


                        // Entries are added in ASCII order of their keys (appid, noncestr,
                        // package, partnerid, prepayid, timestamp), and getAppSign joins them in
                        // list order. The signed string therefore depends on this sequence.
                        List<WeChatPayBean> appSignBeanList = new ArrayList<>();

                        WeChatPayBean appidbean = new WeChatPayBean("appid", appId);
                        appSignBeanList.add(appidbean);

                        WeChatPayBean noncestrbean = new WeChatPayBean("noncestr", nonceStr);
                        appSignBeanList.add(noncestrbean);

                        WeChatPayBean packagebean = new WeChatPayBean("package", packageValue);
                        appSignBeanList.add(packagebean);

                        WeChatPayBean partneridbean = new WeChatPayBean("partnerid", partnerId);

                        appSignBeanList.add(partneridbean);

                        WeChatPayBean prepayidbean = new WeChatPayBean("prepayid", prepayId);
                        appSignBeanList.add(prepayidbean);

                        WeChatPayBean timestampbean = new WeChatPayBean("timestamp", timeStamp);
                        appSignBeanList.add(timestampbean);

                        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), Constants.APPID, true);

                        // If registration with the payment SDK fails, a toast is shown through the
                        // handler.
                        if (!api.registerApp(Constants.APPID)) {
                            Log.d("xxx", "微信注册失败");
                            Message message = new Message();
                            message.what = REGISTER_FAIL_WEIXIN;
                            mHandler.sendMessage(message);
                        }
                        PayReq request = new PayReq();

                        request.appId = appId;
                        request.partnerId = partnerId;
                        request.prepayId = prepayId;
                        request.packageValue = packageValue;
                        request.nonceStr = nonceStr;
                        request.timeStamp = timeStamp;
                        // The signature comes from the six pairs above, not from the paySign field
                        // in the response.
                        request.sign = getAppSign(appSignBeanList);

                        api.sendReq(request);
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                }, throwable -> {
                    // Network or HTTP errors end here and show a short failure toast.
                    Toast.makeText(getContext(), "注册失败", Toast.LENGTH_SHORT).show();
                    Log.d("xxxx", "onFailure" + throwable.getMessage());
                });

    }


    //按 key=value& 拼接参数，末尾附加密钥后做 MD5 并转大写
    private String getAppSign(List<WeChatPayBean> weChatPayBeans) {

        // Example: pairs appid=A and noncestr=N give "appid=A&noncestr=N&key=" followed by the
        // key. The trailing ampersand after each pair is what separates the last pair from the
        // appended key.
        StringBuilder packageSign = new StringBuilder();
        for (int i = 0; i < weChatPayBeans.size(); i++) {
            packageSign.append(weChatPayBeans.get(i).getKey()).append('=').append(weChatPayBeans.get(i).getValue()).append('&');
        }
        packageSign.append("key=").append("YOUR_WECHAT_PAY_API_KEY");
        String appSign = MD5.getStringMD5(packageSign.toString()).toUpperCase();


        return appSign;
    }


    /**
     * Delivered on the main thread, so the VIP refresh and the handler post here need no thread
     * switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessageStatus event) {
        switch (event.registerStatus) {
            case -1:
                Log.d("xxx", "Register failed");
                break;
            case 258:
                // A payment success code triggers a fresh VIP check, so the header updates without
                // the user leaving the page.
                Log.d("xxx", "Pay Success");
                /***同步VIP状态*/
                synchronizedCheckVIP();
                break;
            case 1911:
                // Clears the same keys as the logout dialog, but without asking for confirmation,
                // then sends the same REGISTER_LOGOUT message.
                SharedPreferencesHelper.getInstance().putData("isVip",false);
                SharedPreferencesHelper.getInstance().putData("zt_access_token","");
                SharedPreferencesHelper.getInstance().putData("isLogin",false  );
                SharedPreferencesHelper.getInstance().putData("vipTime","");
                Message message = new Message();
                message.what = REGISTER_LOGOUT;
                mHandler.sendMessage(message);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard avoids registering twice, because onStart can run many times while
        // unregistering only happens in onDestroy. The fragment therefore keeps receiving events
        // while it is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    private void synchronizedCheckVIP() {

        // The cast requires the host activity to be MainActivity; any other host would throw
        // ClassCastException here.
        HttpManager.getcheckVip(((MainActivity) getActivity()), new ICallBack<CheckVIPRespBean>() {
            @Override
            public void onResponse(CheckVIPRespBean result) {
                // The response is stored in o before initMemberData runs, since that method reads
                // only this field.
                o = result;
                SharedPreferencesHelper.getInstance().putData("myInviteURL",result.getData().getMyInviteURL());/**我的邀请链接*/
                SharedPreferencesHelper.getInstance().putData("isVip",result.getData().isIsUserVip());
                SharedPreferencesHelper.getInstance().putData("vipTime",result.getData().getVip_endTime());
                // A missing pop-up message is stored as the text null rather than left unset.
                SharedPreferencesHelper.getInstance().putData("popMessage",result.getData().getShowPopMessage()==null?"null":result.getData().getShowPopMessage().toString());
                initMemberData();
            }

            // Failures are ignored, so the cached preference values stay on screen.
            @Override
            public void onFailure(String msg) {
            }
        });

    }

    /**
     * 获取“我的”页面菜单列表
     */
    private void synchronizeGetMineMenuList() {

        // Identifies the caller by the device's ANDROID_ID, a fixed app code and the installed
        // version name, so the server can tailor the menu.
        RxHttp.get(JUrl.getMyMenuUrl())
                .add("device_id", Settings.Secure.getString(getActivity().getContentResolver(),
                        Settings.Secure.ANDROID_ID))
                .add("app_code", "bsyyzf")
                .add("app_version", AppUtils.getVersionName(getContext()))
                .asClass(SettingMenuBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(bean -> {
                    try {
                        // A status other than 200 keeps the previous list; the adapter is still
                        // rebuilt below.
                        if (bean.getStatus() == 200) {
                            menuBeanList = bean.getData().getMenu();
                        }
                        smAdapter = new SettingMenuAdapter(menuBeanList, mContext, mHandler);
                        webview_layout.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                        // Adds the divider only once, so repeated calls on a reused view do not
                        // stack dividers.
                        if (webview_layout.getItemDecorationCount() == 0) {
                            webview_layout.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, 1, getContext().getResources().getColor(R.color.color_f3f3f3)));
                        }
                        webview_layout.setAdapter(smAdapter);
                        smAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.e(TAG, "menu list build failed", e);
                    }

                }, throwable -> {
                    XLog.e("失败了" + throwable.getMessage());
                });

    }


    /**
     * The confirm button shares to the timeline (last argument true), and the cancel button shares
     * to a single friend (false). Each button closes the dialog after sharing.
     */
    public void showShareChooseDialog() {
        ShareChooseDialog customDialog = new ShareChooseDialog(getContext());
        long time = System.currentTimeMillis();
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "分享到朋友圈:", Toast.LENGTH_SHORT).show();
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.default_ic);
                WxShareUtils.shareWeb(getContext(), Constants.APPID, "http://www.baidu.com", "baidu", "baidu content", thumb, true);

                customDialog.dismiss();
            }
        });
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "分享给好友", Toast.LENGTH_SHORT).show();
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.default_ic);
                WxShareUtils.shareWeb(getContext(), Constants.APPID, "http://www.baidu.com", "baidu", "baidu content", thumb, false);

                customDialog.dismiss();
            }
        });
        customDialog.show();


    }

    void shareCustomer() {
        // The sheet gets its two entries from getData and is shown with its class name as the
        // fragment tag.
        ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
        shareDialogFragment.setData(getData());
        shareDialogFragment.show(getFragmentManager(), ShareDialogFragment.class.getSimpleName());
    }

    /**
     * Returns two entries: share type 0 for sending to a friend and share type 1 for posting to
     * the timeline, each with its own icon and title.
     */
    private List<ShareDataBean> getData() {
        List<ShareDataBean> list = new ArrayList<>();
        ShareDataBean bean1 = new ShareDataBean();
        bean1.setIcon(R.mipmap.wechat_share_friend);
        bean1.setShareType(0);
        bean1.setTitle("微信好友");
        ShareDataBean bean2 = new ShareDataBean();
        bean2.setIcon(R.mipmap.wechat_share_circle);
        bean2.setShareType(1);
        bean2.setTitle("微信朋友圈");
        list.add(bean1);
        list.add(bean2);
        return list;
    }
}
