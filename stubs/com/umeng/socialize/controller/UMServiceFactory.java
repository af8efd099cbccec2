// Stand-in for Umeng's social SDK: one social service per descriptor.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
    private static final Map<String, UMSocialService> sServices = new HashMap<>();

    public static UMSocialService getUMSocialService(String descriptor) {
        return sServices.computeIfAbsent(descriptor, d -> new UMSocialService());
    }
}
