/*
 * Connects a Unity game to the Cabbage SDK and its ad module from inside the Unity player
 * activity. onCreate registers a result listener that turns SDK events into UnitySendMessage
 * calls, then starts the SDK with a permission list. The SDK's first-authorization result sets
 * hasInitSdk and installs the ad callback. The public underscore methods take requests for login,
 * pay, ads and event reports, run them on the UI thread and build SDK objects from JSON strings,
 * reusing the open id and user id captured at login. Lifecycle events are forwarded to the SDK,
 * and most of them also to the ad module.
 */
package com.almevia.d3.huchi;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import cabbage.ad.module.CabbageADModule;
import cabbage.ad.report.CabbageADCallback;
import cabbage.ad.report.CabbageADState;
import cabbage.ad.report.CabbageADUtil;

import com.jedi.cabbagesdk.base.CabbageSDKAPP;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;
import java.util.List;

import jedi.cabbagesdk.module.CabbageSDK;
import jedi.cabbagesdk.module.callback.CabbageSDKCallback;
import jedi.cabbagesdk.module.model.CabbageSDKACHV;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity  {
    /**
     * Both are filled only by a LOGIN_SUCCESS result. Until then pay and report send an empty open
     * id, and the user id keeps the int default 0, which _showAD also passes to the ad module.
     */
    private String ChannelOpenId = "";
    private int UserId ;
    /**
     * Set to true only in the FIRST_AUTHORIZATION_SUCCESS handler and never reset. _login and _pay
     * return early while it is false; the other entry points do not check it.
     */
    private boolean hasInitSdk = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //SDK初始化时申请的权限
        List<String> permissions = Arrays.asList(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        );

        //SDK结果回调,转发给Unity
        CabbageSDK.getsInst().setCabbageSDKCallback(new CabbageSDKCallback() {
            @Override
            public void onResult(String name, JSONObject jsonObject) {

                // Event names not listed here fall through and are ignored by this listener.
                switch (name){
                    case "LOGIN_SUCCESS":
                        try {
                            // The payload's data field is itself a JSON string, so it is parsed a
                            // second time to read channel_openid and user_id. If that parse fails,
                            // the trace is printed, the stored ids keep their earlier values, and
                            // Unity still receives OnLoginSuccess with the full payload.
                            JSONObject uid = new JSONObject(jsonObject.getString("data"));
                            ChannelOpenId = uid.getString("channel_openid");
                            UserId = uid.getInt("user_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendUnity("OnLoginSuccess",jsonObject.toString());
                        // 登录成功
                        break;
                    case "LOGIN_FAIL":
                        // 登录失败
                        sendUnity("OnLoginFail",jsonObject.toString());
                        break;
                    case "PAY_SUCCESS":
                        // 支付成功
                        sendUnity("OnPaySuccess",jsonObject.toString());
                        break;
                    case "PAY_FAIL":
                        // 支付失败
                        sendUnity("OnPayFail",jsonObject.toString());
                        break;
                    case "LOGOUT_SUCCESS":
                        // 退出账号成功
                        sendUnity("OnLogoutSuccess","null");
                        break;
                    case "LOGOUT_FAIL":
                        // 退出账号失败
                        sendUnity("OnLogoutFail",jsonObject.toString());
                        break;
                    case "EXIT_SUCCESS":
                        // 退出游戏
                        finish();
                        break;
                }
            }
        });

        // Starts the SDK with the permission list and a second listener that reacts only to the
        // first-authorization result; the result listener above is already set by this point.
        CabbageSDK.getsInst().onCreate(this, permissions, new CabbageSDKCallback() {

            @Override
            public void onResult(String name, JSONObject jsonObject) {
                if (name.equals("FIRST_AUTHORIZATION_SUCCESS")) {
                    // 授权成功
                    Log.i("XCC","FIRST_AUTHORIZATION_SUCCESS");
                    // Setting this flag is what unlocks _login and _pay. InitOk tells Unity with
                    // an empty message, and the ad callback is installed only at this point, after
                    // authorization succeeds.
                    hasInitSdk = true;
                    sendUnity("InitOk","");
                    CabbageADUtil.setCallback(new CabbageADCallback(){
                        @Override
                        public void callback(String state) {
                            // A finished ad load shows the rewarded ad at once, so a load request
                            // from _showAD goes straight on to display. Only AD_REWARD reports
                            // back to Unity, sending OnPlayAdComplete with the text true; the
                            // display and close states do nothing.
                            if (state==CabbageADState.AD_LOAD_SUCCESS)
                            {

                                //广告拉取完成
                                CabbageADModule.onShowReawardAD(MainActivity.this);
                            }

                            if (state==CabbageADState.AD_DISPLAY){
                                //广告展示
                            }

                            if (state==CabbageADState.AD_CLOSE){
                                //广告关闭
                            }

                            if (state==CabbageADState.AD_REWARD){
                                //广告奖励
                                sendUnity("OnPlayAdComplete","true");
                            }
                        }
                    });
                }
            }
        });
        // The ad module is created after the SDK's onCreate call. Below it receives restart,
        // resume, pause and destroy events, but not start or stop.
        CabbageADModule.onCreat(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        CabbageSDK.getsInst().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CabbageSDK.getsInst().onRestart(this);
        CabbageADModule.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CabbageSDK.getsInst().onResume(this);
        CabbageADModule.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CabbageSDK.getsInst().onPause(this);
        CabbageADModule.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CabbageSDK.getsInst().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CabbageSDK.getsInst().onDestroy(this);
        CabbageADModule.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CabbageSDK.getsInst().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CabbageSDK.getsInst().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards permission results to the SDK without calling the superclass method.
        CabbageSDK.getsInst().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CabbageSDK.getsInst().onConfigurationChanged(newConfig);
    }


    /**
     * Calls the method funName on the Unity GameObject named CabbageSDKCallback, with msg as its
     * only string argument; every SDK and ad result reaches the game this way.
     */
    public void sendUnity(String funName,String msg){
        UnityPlayer.UnitySendMessage("CabbageSDKCallback",funName,msg);
    }

    public void _init(){

    }

    //登入
    public void _login(){
        // The init check runs on the calling thread before anything is posted, so a call made
        // before authorization only logs and is dropped.
        if(!hasInitSdk){
            Log.i("XCC","sdk未初始化");
            return;
        }
        // runOnUiThread runs the login at once if the caller is already on the UI thread, and
        // otherwise posts it to the main thread.
        this.runOnUiThread(()->{
            CabbageSDK.getsInst().login();
        });
    }

    //登出
    public void _logout(){
        // Unlike _login, this does not check hasInitSdk.
        this.runOnUiThread(()->{
            CabbageSDK.getsInst().logout();
        });
    }

    public void _showAD(){
        this.runOnUiThread(()->{
            // Asks the ad module to load using the stored user id, which is 0 before any login.
            // The AD_LOAD_SUCCESS handler then shows the ad, and AD_REWARD reports completion to
            // Unity.
            CabbageADModule.onLoadAD(1,UserId,"测试",1);
        });
    }

    //退出、切换账号
    public void _exit(){
        this.runOnUiThread(()->{
            // If the SDK then reports EXIT_SUCCESS, the result listener finishes this activity.
            CabbageSDK.getsInst().exitApp();
        });
    }


    //支付
    //productId 商品ID
    //productName 商品名称
    //roleId 游戏中玩家角色id
    //roleName 游戏中玩家名称
    //roleLevel 玩家当前等级
    //price 商品价格
    //cpOrderId 游戏方订单号
    //serverId 服务器id
    //serverName 服务器名称
    public void _pay(String jsonString){
        if(!hasInitSdk){
            Log.i("XCC","sdk未初始化");
            return;
        }
        this.runOnUiThread(()->{
            try {
                // Every field is read with getString, so a missing key throws JSONException. The
                // catch below prints the trace and no payment starts. roleLevel must hold decimal
                // digits: for example "12" becomes the int 12 stored under role_level.
                JSONObject data = new JSONObject(jsonString);
                String productId = data.getString("productId");
                String productName = data.getString("productName");
                String roleId = data.getString("roleId");
                int roleLevel = Integer.parseInt(data.getString("roleLevel"));
                String roleName = data.getString("roleName");
                String price = data.getString("price");
                String cpOrderId = data.getString("cpOrderId");
                String serverId = data.getString("serverId");
                String serverName = data.getString("serverName");
                // The bundle renames the game's fields to the SDK's keys; for example, price goes
                // under amount and cpOrderId under game_trade_no. channel_openid comes from the
                // last login and is empty if none has succeeded.
                Bundle bundle = new Bundle();
                bundle.putString("channel_openid", ChannelOpenId);
                bundle.putString("goods_name", productName);
                bundle.putString("goods_id", productId);
                bundle.putString("amount", price);
                bundle.putString("game_trade_no", cpOrderId);
                bundle.putString("server_id", serverId);
                bundle.putString("server_name", serverName);
                bundle.putString("role_id", roleId);
                bundle.putString("role_name", roleName);
                bundle.putInt("role_level",roleLevel);
                CabbageSDK.getsInst().pay(bundle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Opens WebActivity, which reads the url extra and loads it in its WebView.
     */
    public void OpenUrl(String url){
        Intent intent = new Intent(MainActivity.this,WebActivity.class);
        intent.putExtra("url",url);
        startActivity(intent);
    }

    public String GetChannelFlag(){
        return CabbageSDKAPP.thirdChannelFlag;
    }

    //上报
    //上报类型 1(创建角色) 2(登录角色) 3(提升等级) 4(提升元宝) 5(登出角色)
    //json格式参数如下
    //roleId 游戏中玩家角色id
    //roleName 游戏中玩家名称
    //roleLevel 玩家当前等级
    //serverId 服务器id
    //serverName 服务器名称
    //vip VIP等级
    //yuanbao 钻石
    //roleCreateTime 角色创建的时间
    //timestamp 时间戳
    //oldValue 提升钻石或者等级的旧值
    //newValue 提升等级的新值
    //changeValue 提升钻石的变化值
    //changeType 提升钻石变化的类型
    //changeMsg 提升钻石变化的说明
    public void _report(String jsonString){
        // Like _pay, this runs on the UI thread and drops the report if any required key is
        // missing, but it does not wait for SDK initialization.
        this.runOnUiThread(()->{
            try {
                JSONObject data = new JSONObject(jsonString);
                String roleId = data.getString("roleId");
                int roleLevel = Integer.parseInt(data.getString("roleLevel"));
                String roleName = data.getString("roleName");
                String serverId = data.getString("serverId");
                String serverName = data.getString("serverName");
                int vip = Integer.parseInt(data.getString("vip"));
                int yuanbao = Integer.parseInt(data.getString("yuanbao"));

                String roleCreateTime = data.getString("roleCreateTime");

                int dataType;
                String tempDataType = data.getString("dataType");
                // An empty dataType becomes 0, which matches no case in the switch below, so only
                // the common role fields are submitted. For example, "3" adds oldValue and
                // newValue as the old and new level, plus timestamp as the level-change time.
                if(tempDataType.isEmpty()){
                    dataType = 0;
                }else{
                    //1(创建角色) 2(登录角色) 3(提升等级) 4(提升元宝) 5(登出角色)
                    dataType = Integer.parseInt(tempDataType);
                }
                CabbageSDKACHV _data = new CabbageSDKACHV();
                _data.setOpenUID(ChannelOpenId);
                _data.setUser_id(UserId);

                _data.setRoleId(roleId);
                _data.setRoleName(roleName);
                _data.setLevel(roleLevel);

                _data.setServerID(serverId);
                _data.setServerName(serverName);
                _data.setVip(vip);
                _data.setYuanbao(yuanbao);
                _data.setRoleCTime(roleCreateTime);
                _data.setDataType(dataType); //1(创建角色) 2(登录角色) 3(提升等级) 4(提升元宝) 5(登出角色)
                // Each type reads only its own extra keys, so those keys are required just for
                // that type. Types 2 and 5 need timestamp; type 3 needs oldValue, newValue and
                // timestamp; type 4 needs timestamp, oldValue, changeValue, changeType and
                // changeMsg.
                switch (dataType){
                    case 1:
                        break;
                    case 2:
                        _data.setLoginTime(data.getString("timestamp"));
                        break;
                    case 3:
                        _data.setLevelOld(Integer.parseInt(data.getString("oldValue")));
                        _data.setLevelNew(Integer.parseInt(data.getString("newValue")));
                        _data.setRoleLevelMTime(data.getString("timestamp"));
                        break;
                    case 4:
                         _data.setYuanbaoTime(data.getString("timestamp"));
                         _data.setYuanbaoOld(Integer.parseInt(data.getString("oldValue")));
                         _data.setYuanbaoChange(Integer.parseInt(data.getString("changeValue")));
                         _data.setYuanbaoType(Integer.parseInt(data.getString("changeType")));
                         _data.setYuanbaoChangeMsg(data.getString("changeMsg"));
                        break;
                    case 5:
                        _data.setLogoutTime(data.getString("timestamp"));
                        break;
                }
                // Submission happens only after every read has succeeded; any JSONException skips
                // it.
                CabbageSDK.getsInst().submitACHV(_data);
            }catch (JSONException e) {
               e.printStackTrace();
            }
        });

    }

}
