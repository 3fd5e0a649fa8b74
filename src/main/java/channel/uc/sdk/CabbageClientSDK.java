/*
 * Adapts the base SDK interface to the UC game SDK. init must run first: it stores the context,
 * registers eventReceiver and starts SDK init with a game id read from manifest metadata and the
 * current screen orientation. Login, logout, pay, role reporting and exit forward to UCGameSdk,
 * each casting the stored context to Activity. Results arrive later through eventReceiver, whose
 * handlers turn SDK events into onCabbageCallBack calls with a string code and an optional Bundle.
 * The static pullupInfo is read once, during init.
 */
package channel.uc.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.jedi.cabbagesdk.base.CabbageBaseSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class CabbageClientSDK extends CabbageBaseSDK {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CabbageClientSDK sInst = null;
	/**
	 * Must be set before init, because init copies it into the SDK params as pullup_info; later
	 * changes are not sent.
	 */
	public static String pullupInfo;
	/**
	 * When true, each lifecycle hook below only logs; none of them does anything else either way.
	 */
	public static boolean mRepeatCreate = false; //重复创建Activity，用于测试用.
	private Context mContext;

	/**
	 * Creates the single instance lazily; the second null check inside the lock stops two threads
	 * that both saw null from creating two instances.
	 */
	public static CabbageClientSDK getInstance() {
		if (sInst == null) {
			synchronized (CabbageClientSDK.class) {
				if (sInst == null) {
					sInst = new CabbageClientSDK();
				}
			}
		}
		return sInst;
	}

    @Override
    public void init(final Context pContext) {


    	IS_DEBUG = true;
    	// Must be an Activity: every SDK call casts it, so a non-Activity context fails with
    	// ClassCastException, caught only here in init.
    	mContext = pContext;


    	//注册消息
		UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
		try{
    		ApplicationInfo appInfo = mContext.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(),
							PackageManager.GET_META_DATA);
			// String.valueOf turns a missing GAME_ID into "null", which parseInt rejects; that
			// exception, or a null metaData, lands in the catch below, and initSdk is then never
			// called.
			String game_id = String.valueOf(appInfo.metaData.get("GAME_ID"));

			ParamInfo gameParamInfo = new ParamInfo();
			gameParamInfo.setGameId(Integer.parseInt(game_id));
			// Orientation is taken once, from the configuration at init time.
			int orientation = mContext.getResources().getConfiguration().orientation; //获取屏幕方向
			//适配屏幕横竖屏功能
	    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					//设置横屏
					gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
			} else {
					//设置竖屏
					gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
			}

            // The handlers registered above receive the init result, so registration has to come
            // before initSdk.
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("pullup_info",pullupInfo);//游戏自定义扩展字段
			sdkParams.put("gameParams", gameParamInfo);
	   		//初始化SDK，结果回调到 eventReceiver
	   		UCGameSdk.defaultSdk().initSdk((Activity)mContext, sdkParams);
	   	} catch (Exception e) {
			e.printStackTrace();
		}

    }

    @Override
    public void doLogin() {
		//调用登录
    	try {
			// Returns at once; the outcome arrives later through onLoginSucc or onLoginFailed.
			UCGameSdk.defaultSdk().login((Activity)mContext, null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		}

    }

    @Override
    public void doLogout() {
		try {
			UCGameSdk.defaultSdk().logout((Activity)mContext, null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		}
    }

    @Override
    public void doPay(final Bundle pay_data) {
    	// Flattens the Bundle into one string for the debug log only.
    	String bundleStr = "Bundle{";
		for (String key : pay_data.keySet()) {
			bundleStr += " " + key + " => " + pay_data.get(key) + ";";
		}
		bundleStr += " }Bundle";
		CabbageBaseSDK.debug("XCC_UC","pay_data = " + bundleStr);

		String amount = null;
		String accountId = null;
		// Fixed to MD5; the sign value itself comes ready-made from sdk_info.
		String signType = "MD5";
		String sign = null;
		String callbackInfo = null;
		//充值请求自定义订单
		String uc_cpOrderId = null;
		String notifyUrl = null;

		try{
			// sdk_info must be a JSON string with amount, accountId, sign, callbackInfo, notifyUrl
			// and cpOrderId; if any is missing, JSONException skips pay and no callback is sent to
			// the game.
			amount = new JSONObject(pay_data.getString("sdk_info")).getString("amount");
			CabbageBaseSDK.debug("XCC_UC","amount = " + amount);
			accountId = new JSONObject(pay_data.getString("sdk_info")).getString("accountId");
			CabbageBaseSDK.debug("XCC_UC","accountId = " + accountId);
			sign = new JSONObject(pay_data.getString("sdk_info")).getString("sign");
			CabbageBaseSDK.debug("XCC_UC","sign = " + sign);
			callbackInfo = new JSONObject(pay_data.getString("sdk_info")).getString("callbackInfo");
			CabbageBaseSDK.debug("XCC_UC","callbackInfo = " + callbackInfo);
			notifyUrl = new JSONObject(pay_data.getString("sdk_info")).getString("notifyUrl");
			CabbageBaseSDK.debug("XCC_UC","notifyUrl = " + notifyUrl);
			uc_cpOrderId = new JSONObject(pay_data.getString("sdk_info")).getString("cpOrderId");
			CabbageBaseSDK.debug("XCC_UC","cpOrderId = " + uc_cpOrderId);

			SDKParams ucSdkParams = new SDKParams();
            ucSdkParams.put("amount", amount);
            ucSdkParams.put("accountId", accountId);
            ucSdkParams.put("signType", signType);
            ucSdkParams.put("sign", sign);
            ucSdkParams.put("callbackInfo", callbackInfo);
            ucSdkParams.put("cpOrderId", uc_cpOrderId);
            ucSdkParams.put("notifyUrl", notifyUrl);
            // The pay result comes back through eventReceiver, not as a return value.
            UCGameSdk.defaultSdk().pay((Activity)mContext, ucSdkParams);
            
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		}
	    
    }

    @Override
    public void doSubmitACHV(final Bundle submit_achievement) {
		String bundleStr = "Bundle{";
		for (String key : submit_achievement.keySet()) {
			bundleStr += " " + key + " => " + submit_achievement.get(key)
					+ ";";
		}
		bundleStr += " }Bundle";
		CabbageBaseSDK.debug("XCC_UC","submit_achievement = " + bundleStr);

		String roleId = submit_achievement.getString("role_id");
		String roleName = submit_achievement.getString("role_name");
		// role_level and register_time must be decimal strings; they are parsed outside the try,
		// so NumberFormatException reaches the caller and no role data is submitted.
		long roleLevel = Long.parseLong(submit_achievement.getString("role_level"));
		long roleCTime = Long.parseLong(submit_achievement.getString("register_time"));
		String zoneId = submit_achievement.getString("server_id");
		String zoneName = submit_achievement.getString("server_name");
	    SDKParams data = new SDKParams();
		data.put("roleId", roleId);
		data.put("roleName", roleName);
		data.put("roleLevel", roleLevel);
		data.put("roleCTime", roleCTime);
		Log.d("XCCCCC", "level =" + roleLevel + ";creatTime=" + roleCTime);
		data.put("zoneId", zoneId);
		data.put("zoneName", zoneName);
		//角色信息上报接口
		try {
			// Reports role and server data; both SDK exceptions are only printed.
			UCGameSdk.defaultSdk().submitRoleData((Activity)mContext, data);
		} catch (AliNotInitException e) {
			e.printStackTrace();
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		}
		
    }

    @Override
    public void doExitApp() {
    	CabbageBaseSDK.debug("XCC_UC", "exit_app");
		//退出SDK
		try {
			// The player's choice arrives later as onExit or onExitCanceled.
			UCGameSdk.defaultSdk().exit((Activity)mContext, null);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		} catch (AliNotInitException e) {
			e.printStackTrace();
		}

    }

    /**
     * Has an empty body, as do onConfigurationChanged, startCpaturer and
     * onRequestPermissionsResult.
     */
    @Override
    public void doVerify(final Activity pActivity) {
    	
    	
    }

    @Override
    public void onStart() {
    	if (mRepeatCreate){
    		Log.i("XCC_UC", "onStart is repeat activity!");
    	}
    }

    @Override
    public void onResume() {
    	if (mRepeatCreate){
    		Log.i("XCC_UC", "onResume is repeat activity!");
    	}
    }

    @Override
    public void onPause() {
    	if (mRepeatCreate){
    		Log.i("XCC_UC", "onPause is repeat activity!");
    	}
    }

    @Override
    public void onStop() {
    	if (mRepeatCreate){
    		Log.i("XCC_UC", "onStop is repeat activity!");
    	}
    }

    @Override
    public void onRestart() {
    	if (mRepeatCreate){
    		Log.i("XCC_UC", "onRestart is repeat activity!");
    	}
    }

    @Override
    public void onDestroy() {
    	if (mRepeatCreate){
    		Log.i("XCC_UC", "onDestroy is repeat activity!");
    	}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (mRepeatCreate){
    		Log.i("XCC_UC", "onActivityResult is repeat activity!");
    	}
    }

    @Override
    public void onNewIntent(Intent intent) {
    	if (mRepeatCreate){
    		Log.i("XCC_UC", "onNewIntent is repeat activity!");
    	}
    }

	public void onConfigurationChanged(Configuration newConfig) {

	}

	/**
	 * Returns null, as getChannelOrderData does.
	 */
	@Override
	public Bundle serverPayResult() {
		return null;
	}

	@Override
	public void startCpaturer(Bitmap bitmap) {
		
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	@Override
	public String getChannelOrderData() {
		return null;
	}

	@SuppressWarnings("unused")
	private SDKEventReceiver eventReceiver = new SDKEventReceiver() {
    	
    	@Subscribe(event = 1)
		private void onInitSucc() {
			// 初始化成功
			CabbageBaseSDK.debug("XCC_UC", "onInitSucc");
			// Passes null because no extra data goes with init success; a failed init only logs
			// and sends no callback.
			onCabbageCallBack("INIT_SUCCESS", null);
		}

		@Subscribe(event = 2)
		private void onInitFailed(String msg) {
			// 初始化失败
			CabbageBaseSDK.debug("XCC_UC", "onInitFailed");
		}

		@Subscribe(event = 4)
		private void onLoginSucc(final String sid) {
			// 登录成功
			CabbageBaseSDK.debug("XCC_UC", "onLoginSucc");
			Bundle bundle = new Bundle();
			bundle.putString("access_token",sid);
			// The UC session id becomes access_token, and openid is always "0".
			bundle.putString("openid","0");
			onCabbageCallBack("LOGIN_SUCCESS", bundle);
		}

		@Subscribe(event = 5)
		private void onLoginFailed(String msg) {
			// 登录失败
			CabbageBaseSDK.debug("XCC_UC", "onLoginFailed :"+ msg);
			Bundle bundle = new Bundle();
			// Login failure reports result -1 and passes the SDK message on as error_tips.
			bundle.putString("result","-1");
			bundle.putString("error_tips",msg);
			onCabbageCallBack("LOGIN_FAIL", bundle);
		}

		@Subscribe(event = 7)
		private void onCreateOrderSucc(final OrderInfo pOrderInfo) {
			// Only logs; no PAY_SUCCESS callback is sent from this class, and cancelling is the
			// only pay event passed on.
			CabbageBaseSDK.debug("XCC_UC", "onCreateOrderSucc");
			//创建订单成功
		}

		@Subscribe(event = 8)
		private void onPayUserExit(final OrderInfo pOrderInfo) {
			// 支付取消
			CabbageBaseSDK.debug("XCC_UC", "onPayUserExit");
			Bundle bundle = new Bundle();
			bundle.putString("result","-1");
			// A cancelled payment is reported as PAY_FAIL with result -1; the text goes under the
			// key PAY_SUCCESS.
			bundle.putString("PAY_SUCCESS","退出支付界面");
			onCabbageCallBack("PAY_FAIL", bundle);
		}

		@Subscribe(event = 13)
		private void onLogoutSucc() {
			// 注销成功
			CabbageBaseSDK.debug("XCC_UC", "onLogoutSucc");
			// A failed logout only logs and sends nothing back to the game.
			onCabbageCallBack("LOGOUT_SUCCESS", null);
		}

		@Subscribe(event = 14)
		private void onLogoutFailed() {
			// 注销失败
			CabbageBaseSDK.debug("XCC_UC", "onLogoutFailed");
		}
		
		@Subscribe(event = 15)
		private void onExit(String msg) {
			// 退出
			CabbageBaseSDK.debug("XCC_UC", "onExit");
			// exit_existed is always "0" on a confirmed exit.
			Bundle bundle = new Bundle();
			bundle.putString("exit_existed","0");
			onCabbageCallBack("EXIT_SUCCESS", bundle);
		}

		// Cancelling exit only logs, so the game gets no callback and keeps running.
		@Subscribe(event = 16)
		private void onExitCanceled(String msg) {
			// 取消退出
			CabbageBaseSDK.debug("XCC_UC", "onExitCanceled");
		}
    	
    };
    
}
