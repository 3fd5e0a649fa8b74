/*
 * Stand-in for the ad SDK's entry, an ad service that can't be had here. It logs under the tag
 * "CabbageADModule" and reports each ad's states through CabbageADUtil.
 */
package cabbage.ad.module;

import android.app.Activity;
import android.util.Log;

import cabbage.ad.report.CabbageADState;
import cabbage.ad.report.CabbageADUtil;

public class CabbageADModule {
    private static final String TAG = "CabbageADModule";

    public static void onCreat(Activity activity) {
        Log.i(TAG, "onCreat");
    }

    public static void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public static void onLoadAD(int type, int userId, String name, int count) {
        Log.i(TAG, "onLoadAD type=" + type + " userId=" + userId + " name=" + name + " count=" + count);
        CabbageADUtil.report(CabbageADState.AD_LOAD_SUCCESS);
    }

    public static void onShowReawardAD(Activity activity) {
        Log.i(TAG, "onShowReawardAD");
        CabbageADUtil.report(CabbageADState.AD_DISPLAY);
        CabbageADUtil.report(CabbageADState.AD_REWARD);
        CabbageADUtil.report(CabbageADState.AD_CLOSE);
    }
}
