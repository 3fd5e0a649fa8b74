/*
 * Defines what every channel adapter must do. CabbageSDK loads one adapter and calls its abstract
 * do... methods and lifecycle hooks. The adapter answers through onCabbageCallBack, which hands
 * each named result and its bundle to the CabbageSDK singleton's onChannelResult. debug logs only
 * while the shared static IS_DEBUG flag is true.
 */
package com.jedi.cabbagesdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import jedi.cabbagesdk.module.CabbageSDK;

/**
 * The channel adapter that CabbageSDK drives. A channel's CabbageClientSDK extends it and
 * reports its results through onCabbageCallBack.
 */
public abstract class CabbageBaseSDK {
    /**
     * Static and public, so one assignment switches debug logging on for every adapter in the
     * process; it starts false.
     */
    public static boolean IS_DEBUG = false;

    public static void debug(String tag, String msg) {
        if (IS_DEBUG) {
            Log.d(tag, msg);
        }
    }

    protected void onCabbageCallBack(String name, Bundle bundle) {
        // There INIT_SUCCESS and LOGIN_SUCCESS are handled specially, and any other name goes
        // straight to the game's callback.
        CabbageSDK.getsInst().onChannelResult(name, bundle);
    }

    public abstract void init(Context pContext);

    public abstract void doLogin();

    public abstract void doLogout();

    public abstract void doPay(Bundle pay_data);

    public abstract void doSubmitACHV(Bundle submit_achievement);

    public abstract void doExitApp();

    public abstract void doVerify(Activity pActivity);

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onRestart();

    public abstract void onDestroy();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onNewIntent(Intent intent);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract Bundle serverPayResult();

    public abstract void startCpaturer(Bitmap bitmap);

    public abstract String getChannelOrderData();
}
