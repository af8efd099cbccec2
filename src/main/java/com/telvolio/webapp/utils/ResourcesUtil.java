/*
 * Turns a resource name and type into an id from the app's own package, so tab icons and boolean
 * switches can be named by strings.
 */
package com.telvolio.webapp.utils;

import android.content.Context;

/**
 * 按名字查找应用的资源id，找不到时返回0
 */
public class ResourcesUtil {

    public static int getMipmapId(Context context, String name) {
        return getId(context, name, "mipmap");
    }

    public static int getBooleanId(Context context, String name) {
        return getId(context, name, "bool");
    }

    private static int getId(Context context, String name, String type) {
        // Skips the lookup for null or empty names.
        if (name == null || name.length() == 0) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
