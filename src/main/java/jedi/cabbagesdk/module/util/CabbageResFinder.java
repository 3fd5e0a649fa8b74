/*
 * Looks up a resource id in the app's own package by type and name; an unknown name gives 0.
 */
package jedi.cabbagesdk.module.util;

import android.content.Context;

public class CabbageResFinder {
    //按类型和名字查找应用包内的资源id
    public static int getId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
