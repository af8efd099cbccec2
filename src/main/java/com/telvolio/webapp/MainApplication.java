/*
 * Sets up process-wide services when the app starts: optional push handling, a Retrofit client for
 * ServerAPI with Gson conversion, and an optional crash handler. Boolean resources switch the push
 * and crash parts on or off, so builds can differ by resource values alone. The built ServerAPI is
 * kept in a static field that other code reads through getServerAPI.
 */
package com.telvolio.webapp;

import android.app.Application;

import com.telvolio.kipbywc.R;
import com.telvolio.webapp.api.ServerAPI;
import com.telvolio.webapp.manage.PushManage;
import com.telvolio.webapp.utils.CrashHandler;
import com.umeng.message.PushAgent;

import java.io.File;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 应用程序基类
 */

public class MainApplication extends Application{


    /**
     * Static so any class can reach it through getServerAPI; it stays null until onCreate has run.
     */
    private static ServerAPI serverAPI;
    private PushAgent mPushAgent;
    private File extStorageAppBasePath;
    private File extStorageAppCachePath;

    @Override
    public void onCreate() {
        super.onCreate();


        if(getResources().getBoolean(R.bool.is_push_message)){
         PushManage.getInstance().onDealMsg(getApplicationContext());

        }
        serverAPI =  new Retrofit.Builder().baseUrl("http://www.webapp-host.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(ServerAPI.class);

        // The crash handler is registered last, after push setup and the Retrofit build.
        if(getResources().getBoolean(R.bool.is_crash)) {
            CrashHandler crashHandler = CrashHandler.getInstance();

            //注册crashHandler
            crashHandler.init(getApplicationContext());
        }

    }

    public static ServerAPI getServerAPI() {
        return serverAPI;
    }


}
