package com.ys.audio.tools;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.app.ActivityCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 手机信息
 */
public class PhoneInfoUtils {

    //设备型号名称
    public static String getModelName() {
        String modelname = PhoneInfoUtils.getMap().get("model name");
        return modelname;
    }

    //基带版本
    public static String getRadio() {
        String radio = "";
        if (Build.VERSION.SDK_INT < 14) {
            radio = Build.RADIO;
        } else {
            radio = Build.getRadioVersion();
        }
        return radio;
    }

    //系统版本
    public static String getRelease() {
        String version = Build.VERSION.RELEASE;
        return version;
    }

    public static String getIMEI(Context context, int slotId) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> clazz = telephonyManager.getClass();
            Class<?>[] parameter = new Class[1];
            parameter[0] = int.class;
            Method getImei = clazz.getMethod("getImei", parameter);
            Object[] obParameter = new Object[1];
            obParameter[0] = slotId;
            Object obj = getImei.invoke(telephonyManager, obParameter);
            imei = (String) obj;

        } catch (Exception e) {
        }
        return imei;
    }


    //deviceid
    public static String getDevId(Context context) {
        String imei = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    return tm.getDeviceId();
                } else {
                    return "";
                }
            }
        } catch (Exception ignored) {

        }
        return imei;
    }

    public static String getSubId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null)
            return null;
        else
            return tm.getSubscriberId();
    }

    //sim序列号
    public static String getSimSerNum(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null)
            return null;
        else
            return tm.getSimSerialNumber();
    }

    //androidId
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }

    public static String getBuildSerial() {
        if (Build.VERSION.SDK_INT >= 9) {
            return Build.SERIAL;
        } else {
            return null;
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getHardware() {
        String hardware = PhoneInfoUtils.getMap().get("hardware");
        return hardware;
    }

    public static String getRevision() {
        String revision = PhoneInfoUtils.getMap().get("revision");
        return revision;
    }

    public static String getSerial() {
        String serial = PhoneInfoUtils.getMap().get("serial");
        return serial;
    }

    public static String getConnetInfo(Context context) {
        String result = "unknown";
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Enumeration<NetworkInterface> nilist = NetworkInterface.getNetworkInterfaces();
                while (nilist.hasMoreElements()) {
                    NetworkInterface netWork = nilist.nextElement();
                    byte[] macAddress = netWork.getHardwareAddress();
                    if (macAddress == null || macAddress.length == 0)
                        continue;
                    StringBuilder res = new StringBuilder();
                    for (byte b : macAddress) {
                        res.append(String.format("%02X:", b));
                    }
                    if (res.length() > 0) {
                        res.deleteCharAt(res.length() - 1);
                    }
                    String mac = res.toString();
                    if (netWork.getName().equals("wlan0")) {
                        result = mac;
                        break;
                    }
                }
            } catch (Exception e) {
                result = "unknown";
            }
        } else {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi == null) {
                result = null;
            } else {
                WifiInfo info = null;
                info = wifi.getConnectionInfo();
                if (info != null) {
                    result = info.getMacAddress();
                } else {
                    result = null;
                }
            }
        }
        return result;
    }

    public static String getBlueTool() {
        try {
            BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();
            Field field = bAdapter.getClass().getDeclaredField("mService");
            field.setAccessible(true);
            Object bluetoothManagerService = field.get(bAdapter);
            if (bluetoothManagerService == null) {
                return null;
            }

            Method method = bluetoothManagerService.getClass().getMethod("getAddress");
            Object obj = method.invoke(bluetoothManagerService);
            if (obj != null && obj instanceof String) {
                String bluetoothMac = (String) obj;
                return bluetoothMac;
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getFlags() {
        String flags = PhoneInfoUtils.getMap().get("flags");
        return flags;
    }


    public static String getSsid(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null)
            return null;

        WifiInfo info = wifi.getConnectionInfo();
        if (info != null) {
            return info.getSSID();
        } else {
            return null;
        }
    }

    public static String getSimOperName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null)
            return null;
        else
            return tm.getSimOperatorName();
    }

    public static String getBSsid(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null)
            return null;

        WifiInfo info = wifi.getConnectionInfo();
        if (info != null) {
            return info.getBSSID();
        } else {
            return null;
        }
    }

    public static String getNetInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        String result = networkInfo != null ? networkInfo.getExtraInfo() : null;
        return result;
    }


    public static String getPkgName(Context context) {
        String pkgName = context.getPackageName();
        return pkgName;

    }


    public static String getFingerPrint() {
        String result = Build.FINGERPRINT;
        return result;
    }

    public static String getBoard() {
        String result = Build.BOARD;
        return result;
    }

    public static String getBootLoad() {
        String result = Build.BOOTLOADER;
        return result;
    }

    public static String getBrand() {
        String result = Build.BRAND;
        return result;
    }

    public static String getDevices() {
        String result = Build.DEVICE;
        return result;
    }

    public static String getBuildHardware() {
        String result = Build.HARDWARE;
        return result;
    }

    public static String getProduct() {
        String result = Build.PRODUCT;
        return result;
    }

    public static String getManuFa() {
        String result = Build.MANUFACTURER;
        return result;
    }

    public static String get1Num(Context context) {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null)
            return null;
        else
            return tm.getLine1Number();
    }

    public static String getSubType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            String result = "";
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                result = "wifi";
            } else {
                result = String.valueOf(networkInfo.getSubtype());
            }
            return result;
        } catch (Throwable e) {
        }
        return "";
    }

    public static int getVersionCode(Context context)
    {
        int Code = 0;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }catch (PackageManager.NameNotFoundException e){

        }
        if(packageInfo != null){
            Code = packageInfo.versionCode;
        }
        return Code;
    }

    public static Map<String, String> getMap() {
        Map<String, String> map = new HashMap<String, String>();
        BufferedReader br = null;
        InputStreamReader isr = null;
        try {
            Process pp = new ProcessBuilder(new String[]{"/system/bin/cat", "/proc/cpuinfo"}).start();
            isr = new InputStreamReader(pp.getInputStream());
            br = new BufferedReader(isr);
            String line = "";
            while ((line = br.readLine()) != null) {
                String str = line;
                if (!str.trim().equals("")) {
                    String[] dataArray = str.split(":");
                    if (dataArray.length > 1) {
                        map.put(dataArray[0].trim().toLowerCase(), dataArray[1].trim());
                    }
                }
            }
            br.close();
        } catch (IOException e) {
        }
        return map;
    }

    public static JSONObject getPhoneInfo(Context context){
        JSONObject jsonObject = new JSONObject();
        //型号名称
        String modelname = PhoneInfoUtils.getModelName();
        //基带版本
        String radio = PhoneInfoUtils.getRadio();
        //系统版本
        String release = PhoneInfoUtils.getRelease();
        //deviceid
        String devId = PhoneInfoUtils.getDevId(context);
        //subscriberid
        String subId = PhoneInfoUtils.getSubId(context);
        //sim序列号
        String simserialNumber = PhoneInfoUtils.getSimSerNum(context);
        //androidid
        String androidId = PhoneInfoUtils.getAndroidId(context);
        //build serial
        String buildSerial = PhoneInfoUtils.getBuildSerial();
        //build model
        String model = PhoneInfoUtils.getModel();
        //build hardware
        String hardware = PhoneInfoUtils.getHardware();
        //build revision
        String revision = PhoneInfoUtils.getRevision();
        //build serial
        String serial = PhoneInfoUtils.getSerial();
        //mac地址
        String cInfo = PhoneInfoUtils.getConnetInfo(context);
        //蓝牙地址
        String getBlueTool = PhoneInfoUtils.getBlueTool();
        String flags = PhoneInfoUtils.getFlags();
        //ssid
        String ssid = PhoneInfoUtils.getSsid(context);
        //simOperName
        String simOperName = PhoneInfoUtils.getSimOperName(context);
        //bssid
        String bssid = PhoneInfoUtils.getBSsid(context);
        //extraInfo
        String extraInfo = PhoneInfoUtils.getNetInfo(context);
        //pkgName
        String pkgName = PhoneInfoUtils.getPkgName(context);
        //fingerPrint
        String fingerPrint = PhoneInfoUtils.getFingerPrint();
        //builer board
        String board = PhoneInfoUtils.getBoard();
        //build bootload
        String bootload = PhoneInfoUtils.getBootLoad();
        //build brand
        String brand = PhoneInfoUtils.getBrand();
        //build device
        String devices = PhoneInfoUtils.getDevices();
        //hardware
        String buildHard = PhoneInfoUtils.getBuildHardware();
        //Product
        String product = PhoneInfoUtils.getProduct();
        //制造商
        String manuFa = PhoneInfoUtils.getManuFa();
        //line1
        String line1 = PhoneInfoUtils.get1Num(context);
        //网络类型
        String subType = PhoneInfoUtils.getSubType(context);
        int versionCode = PhoneInfoUtils.getVersionCode(context);

        try {
            jsonObject.put("modelName", modelname);
            jsonObject.put("radio", radio);
            jsonObject.put("release", release);
            jsonObject.put("devId", devId);
            jsonObject.put("subId",subId);
            jsonObject.put("simSerNum",simserialNumber);
            jsonObject.put("androidId",androidId);
            jsonObject.put("buildSerial", buildSerial);
            jsonObject.put("model", model);
            jsonObject.put("hardware",hardware);
            jsonObject.put("revision", revision);
            jsonObject.put("serial", serial);
            jsonObject.put("connetInfo",cInfo);
            jsonObject.put("blueTool",getBlueTool);
            jsonObject.put("flags", flags);
            jsonObject.put("ssid", ssid);
            jsonObject.put("simOperName",simOperName);
            jsonObject.put("bSsid",bssid);
            jsonObject.put("netInfo", extraInfo);
            jsonObject.put("pkgName", pkgName);
            jsonObject.put("fingerPrint", fingerPrint);
            jsonObject.put("board",board);
            jsonObject.put("bootLoad", bootload);
            jsonObject.put("brand",brand);
            jsonObject.put("devices", devices);
            jsonObject.put("buildHardware",buildHard);
            jsonObject.put("product", product);
            jsonObject.put("manuFa",manuFa);
            jsonObject.put("get1Num", line1);
            jsonObject.put("subType", subType);
            jsonObject.put("versionCode", versionCode);
        }catch (Exception e){

        }

        return jsonObject;
    }

    /**
     * 判断是否有虚拟导航栏
     *
     * @param context 上下文
     * @return true 有 false 没有
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    /**
     * 获取 actionbar 高度
     * @param context
     * @return
     */
    public static int getActionBarHeight(Context context){
        int actionBarHeight = 0 ;
        final TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    public static String getUniqueId(Context context){
        String androiId = getAndroidId(context);
        String serialNo = Build.SERIAL;
        return MD5.getStringMD5(androiId+serialNo);
    }

    public static String JudgeSIM(Context context) {
        SharedPreferencesHelper mSP = SharedPreferencesHelper.getInstance();
        String oaid = (String) mSP.getData("oaid", "");
        return oaid;
    }

    public static JSONObject getPhoneInfoCertain(Context context){
        JSONObject jsonObject = new JSONObject();
        //特征项一
        String modelName = PhoneInfoUtils.getModelName();
        //替换特征项二 oaid
        String devId = PhoneInfoUtils.JudgeSIM(context);
        Log.d("xxx",""+devId);
        //特征项三
        String androidId = PhoneInfoUtils.getAndroidId(context);
        //特征项四
        String model = PhoneInfoUtils.getModel();
        //特征项五
        String fingerPrint = PhoneInfoUtils.getFingerPrint();
        //特征件六
        String board = PhoneInfoUtils.getBoard();
        //特征项七
        String brand = PhoneInfoUtils.getBrand();
        try {
            jsonObject.put("modelName", modelName);
            jsonObject.put("devId", devId);
            jsonObject.put("androidId",androidId);
            jsonObject.put("model", model);
            jsonObject.put("fingerPrint", fingerPrint);
            jsonObject.put("board", board);
            jsonObject.put("brand", brand);
        } catch (Exception e) {
            Log.d("xxx",e.toString());

        }
        Log.d("xxx",jsonObject.toString());
        return jsonObject;
    }
}
