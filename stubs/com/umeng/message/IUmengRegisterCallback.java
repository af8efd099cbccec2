// Stand-in for Umeng push (com.umeng.message, not served here): told the device token.
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onRegistered(String registrationId);
}
