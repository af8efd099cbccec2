// Stand-in for Umeng push (com.umeng.message, not served here): told the device token once
// PushAgent.enable has registered.
package com.umeng.message;

public interface IUmengRegisterCallback {

    void onRegistered(String registrationId);
}
