/*
 * Bridges the Lua game layer to the MiCommplatform game-center SDK and the CrashReport crash
 * reporter through static methods that Lua calls by name. onCreate must run first: it stores this
 * activity and its listener roles in static fields that every entry point reads. Login and payment
 * go one way: Lua registers a function id, the static method starts the SDK flow on the UI thread,
 * and the SDK calls back into finishLoginProcess or finishPayProcess. Those build a JSON string
 * and send it to the stored Lua id on the GL thread. The other static methods report role data,
 * set crash-report user data, or exit the game.
 */
package org.cocos2dx.lua.thirdsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import cxx.mobi.tools.LoginInfo;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.account.AccountFileService;
import org.cocos2dx.lua.tools.LuaFuncCallActivity;
import org.cocos2dx.lua.tools.ParseParamString;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdActivity extends LuaFuncCallActivity implements OnLoginProcessListener, OnPayProcessListener {
    /**
     * Set only in onCreate; every static entry point below dereferences mActivity, so Lua must not
     * call any of them before this activity has been created.
     */
    private static Activity mActivity;
    private static Context mContext;
    //支付回调和参数
    private static int payCallBackId = -1;
    private static String payParam = "";
    //登录回调和参数
    private  static String loginParam = "";
    private static int loginCallBackId = -1;
    //小米监听回调
    private  static OnLoginProcessListener onLoginProcessListener;
    private  static OnPayProcessListener onPayProcessListener;
    //小米参数
    private static String APP_ID = "";
    private static String APP_KEY = "";
    private static String payment = "";
    private static String wareid = "";
    private static String wareName= "";
    private static String price = "";
    private static String playId = "";
    private static String orderId = "";
    private static String tranferData = "";
    private static String notifyUrldata = "";
    private static Handler handler;

    /**
     * Holds the activity weakly so queued messages do not keep a destroyed activity alive; when it
     * has been collected, the message is dropped.
     */
    static class MyHandler extends Handler {
        private WeakReference<Activity> activityReference;
        MyHandler(Activity activity) {
            activityReference = new WeakReference<Activity>(activity);
        }
        public void handleMessage(Message msg) {
            ThirdActivity thisActivity = (ThirdActivity) activityReference.get();
            if (thisActivity == null) {
                return;
            }
            thisActivity.handleMessage(msg);
        }
    }

    private void handleMessage(Message msg){
        int what = msg.what;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        // Created on the thread running onCreate, so the handler delivers its messages on that
        // thread's looper.
        handler = new MyHandler(mActivity);
        onLoginProcessListener = this;
        onPayProcessListener = this;
    }

    //支付回调，设置回调函数ID
    public static void setPayStateCallback(int CallbackFuncId)
    {
        payCallBackId = CallbackFuncId;
    }

    /**
     * Stores APP_ID and APP_KEY from the options parsed with ';' as separator, then tells the SDK
     * the main activity exists; the SDK call is posted to the UI thread.
     */
    public static void initThirdSdk(String param){
        if(param == null){
            return;
        }

        Hashtable options = ParseParamString.parse(param, ";");
        if(options == null){
            return;
        }

      APP_ID = (String) options.get("APP_ID");
      APP_KEY = (String) options.get("APP_KEY");

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MiCommplatform.getInstance().onMainActivityCreate(mActivity);
            }
        });

    }

    //三方登录
    public static void thirdLogin(String param, int CallbackFuncId)
    {
        // Overwrites any id set earlier through setThirdLoginCallback; the result comes back later
        // through finishLoginProcess.
        loginCallBackId = CallbackFuncId;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MiCommplatform.getInstance().miLogin(mActivity,onLoginProcessListener);
            }
        });

    }

    //三方支付接口
    public static void on_pay_third(String param){
        // The parsed values are kept in static fields, so PayResult can later echo "payment" back
        // to Lua; a second pay call replaces them.
        Hashtable options = ParseParamString.parse(param, ";");
        if(options == null){
            return;
        }
        payment = (String) options.get("payment");
        wareid = (String) options.get("wareId");
        wareName = (String) options.get("wareName");
        price = (String) options.get("price");
        playId = (String) options.get("playerId");
        orderId = (String) options.get("orderId");
        tranferData = (String) options.get("tranFerData");
        notifyUrldata = (String) options.get("notifyUrl");

        final MiBuyInfo miBuyInfo= new MiBuyInfo();
        miBuyInfo.setCpOrderId(orderId);
        miBuyInfo.setCpUserInfo(tranferData);
        // A missing or non-numeric price throws NumberFormatException here, before any payment
        // starts; only order id, user info and amount reach the SDK.
        miBuyInfo.setAmount(Integer.parseInt(price));

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MiCommplatform.getInstance().miUniPay(mActivity, miBuyInfo, onPayProcessListener);
            }
        });

    }

    //设置崩溃上报的用户信息
    public static void extra_interface(String param){
        if(param == null){
            return;
        }

        Hashtable options = ParseParamString.parse(param, ";");
        if(options == null){
            return;
        }
        String playerId = (String) options.get("playerId");
        String gitCode = (String) options.get("gitCode");
        // Tags later crash reports with the player id and a "gitVersion" user-data entry.
        CrashReport.setUserId(playerId);
        CrashReport.putUserData(mContext, "gitVersion",gitCode);
    }

    //过渡接口
    public static void extra_interface_with_callback(String param, int CallBackId) {
        if(param == null){
            return;
        }

        Hashtable options = ParseParamString.parse(param, ";");
        if(options == null){
            return;
        }

        if(options.containsKey("extraIntent")){
            String extraIntent = (String) options.get("extraIntent");
            if(extraIntent != null){
                if(extraIntent.equals("realName")){

                }
            }
        }
    }

    //三方登录统计
    public static void thirdLoginStatistics(String param){
        if(param == null){
            return;
        }
        Hashtable options = ParseParamString.parse(param, ";");
        if(options == null){
            return;
        }

        String playerId = (String) options.get("playerId");

        // The SDK gets a fixed level of "1", and the player id fills every name, server and zone
        // field; unlike the registration report, no role id is set.
        RoleData data = new RoleData();
        data.setLevel("1"); // 角色等级
        data.setRoleName(playerId); // 角色名称
        data.setServerId(playerId); // 服务器ID
        data.setServerName(playerId); // 服务器名称
        data.setZoneId(playerId); // 区域ID
        data.setZoneName(playerId); // 区域名称
        MiCommplatform.getInstance().submitRoleData(mActivity, data);

    }
//三方注册统计
public static void thirdRegisterStatistics(String param){
    if(param == null){
        return;
    }
    Hashtable options = ParseParamString.parse(param, ";");
    if(options == null){
        return;
    }

    String playerId = (String) options.get("playerId");

    // Same report as thirdLoginStatistics, with the player id also set as role id.
    RoleData data = new RoleData();
    data.setLevel("1"); // 角色等级
    data.setRoleId(playerId);//角色Id
    data.setRoleName(playerId); // 角色名称
    data.setServerId(playerId); // 服务器ID
    data.setServerName(playerId); // 服务器名称
    data.setZoneId(playerId); // 区域ID
    data.setZoneName(playerId); // 区域名称
    MiCommplatform.getInstance().submitRoleData(mActivity, data);
}

    //三方支付统计
    public static void thirdPayStatistics(String param) {
        if(param == null){
            return;
        }
        Hashtable options = ParseParamString.parse(param, ";");
        if(options == null){
            return;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    /**
     * Builds, for example, {"openid":uid,"token":sessionId,"result":"0","msg":...} on success, or
     * empty openid and token with result "1" on cancel. The string is sent to the id stored in
     * loginCallBackId.
     */
    private static void loginResult(String openid,String token,String result,String msg){
        JSONObject pObj = new JSONObject();
        try{
            pObj.put("openid", openid);
            pObj.put("token", token);
            pObj.put("result", result);
            pObj.put("msg", msg);

            loginParam = pObj.toString();
            Log.e("loginParam", ""+loginParam);
            CallBackForCocos2dx(loginParam, loginCallBackId);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Maps "0" to a success message and "-2" to a cancel message; any other code is still sent,
     * labelled as unknown state. The JSON carries the payment value from the last on_pay_third
     * call.
     */
    public static void  PayResult(String errorCode){
//        0	支付成功
//       -2	支付取消
        String msg = "未知状态";
        if ("0".equals(errorCode)){
            msg = "支付成功";
        }else if ("-2".equals(errorCode)){
            msg = "支付取消";
        }else{
            msg = "未知状态";
        }
        JSONObject pObj = new JSONObject();
        try{
            pObj.put("Payment", payment);
            pObj.put("ErrCode", errorCode);
            pObj.put("Result", msg);
            payParam = pObj.toString();
            Log.e("支付结果", payParam);
            CallBackForCocos2dx(payParam, payCallBackId);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Runs on the GL thread because the Lua state is used there. Each id is released right after
     * its call, so a registered function fires at most once and Lua must register again before the
     * next login or payment.
     */
    private static void CallBackForCocos2dx(final String param,final int CallBackId)
    {
        Cocos2dxHelper.runOnGLThread(new Runnable(){
            @Override
            public void run(){
                if(CallBackId > 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(CallBackId, param);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(CallBackId);
                }
            }
        });
    }

    /**
     * Registers the login callback without starting login.
     */
    public static void setThirdLoginCallback(int CallbackFuncId)
    {
        loginCallBackId = CallbackFuncId;
        Log.e("登录回调", ""+loginCallBackId);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK is told of destruction only after the superclass teardown.
        MiCommplatform.getInstance().onMainActivityDestory();
    }

    @Override
    public void finishLoginProcess(final int code,final MiAccountInfo accountInfo) {
        // Codes other than 0 and -12 send nothing to Lua, so the Lua side gets no reply for them.
        // For code 0, the account's uid and session id become openid and token.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // -102 和 -18006 不回调
                switch (code) {
                    case 0:
                        loginResult(accountInfo.getUid(),accountInfo.getSessionId(),"0","登录成功");
                        break;
                    case -12:
                        loginResult("","","1","取消登录");
                        break;
                }
            }
        });

    }

   @Override
    public void finishPayProcess(int code) {
        // SDK code 0 maps to "0" and -18003 maps to "-2". Any other code sends no result, so the
        // Lua callback stays registered.
        switch (code) {
            case 0:
                PayResult("0");
                break;
            case -18003:
                PayResult("-2");
                break;
        }
    }

    public static void thirdExitGame(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SDK shows its exit flow; only code 10001 ends the process, and any other
                // code returns to the game.
                MiCommplatform.getInstance().miAppExit(mActivity, new OnExitListner() {
                    @Override
                    public void onExit(int code) {
                        if (code == 10001) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                });
            }
        });
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both branches run the same setup: the account file service, a read of the stored
        // account, login info and the share folder. So setup happens whether or not any grant
        // results came back.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            if (grantResults.length > 0) {
                accFileService = new AccountFileService(mActivity);//获取账号序列文件操作类实例
                readSdcardAccount();//读取帐号信息文件
                LoginInfo.init(mActivity);//初始化登录信息类
                initShareFolder(FIXED_SHARE_IMGS);//初始化分享文件
            } else {
                accFileService = new AccountFileService(mActivity);//获取账号序列文件操作类实例
                readSdcardAccount();//读取帐号信息文件
                LoginInfo.init(mActivity);//初始化登录信息类
                initShareFolder(FIXED_SHARE_IMGS);//初始化分享文件
            }
        }
    }

    /**
     * Image names passed to initShareFolder during permission handling.
     */
    public static final String[] FIXED_SHARE_IMGS =
            {
                    "brand.png"

            };
    /**
     * Only permission results carrying this request code run the setup in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_CODE = 123;

}
