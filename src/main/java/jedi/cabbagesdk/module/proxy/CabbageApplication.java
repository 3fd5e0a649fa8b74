/*
 * Copies the channel flag and the Cabbage server address from the manifest meta-data into
 * CabbageSDKAPP's static fields when the process starts, for CabbageSDK to read later.
 */
package jedi.cabbagesdk.module.proxy;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jedi.cabbagesdk.base.CabbageSDKAPP;

public class CabbageApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            CabbageSDKAPP.thirdChannelFlag = metaData.getString("CHANNEL_FLAG");
            CabbageSDKAPP.serverUrl = metaData.getString("CABBAGE_SERVER");
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, both fields stay null.
            e.printStackTrace();
        }
    }
}
