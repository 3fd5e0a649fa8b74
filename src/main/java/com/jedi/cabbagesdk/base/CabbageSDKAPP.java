package com.jedi.cabbagesdk.base;

/**
 * The settings that CabbageApplication reads from the manifest.
 */
public class CabbageSDKAPP {
    //渠道标识, 如 "uc"
    public static String thirdChannelFlag;
    //Cabbage 服务器地址
    public static String serverUrl;
}
