/*
 * Fetches this package's startup data from the app platform and reports the outcome to a MainView.
 * initPageData sends an asynchronous request; its callback splits the result three ways: no body,
 * the platform's error code, or success.
 */
package com.telvolio.webapp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.telvolio.kipbywc.R;
import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.modes.InitDataMode;
import com.telvolio.webapp.modes.UpdateMode;
import com.telvolio.webapp.utils.Utils;
import com.telvolio.webapp.views.MainView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// 向应用平台请求启动数据，结果交给MainView
public class PageDataPresenter {

    private MainView mainView;

    public PageDataPresenter(MainView mainView) {
        this.mainView = mainView;
    }

    public void initPageData(Context context) {
        // The endpoint path comes from a string resource, and the package name identifies the app
        // to the platform.
        Call<InitDataMode> initDataCall = MainApplication.getServerAPI()
                .getInitData(context.getString(R.string.api_init), Utils.getAppPackageName(context));
        // enqueue returns at once; on Android, Retrofit delivers the callback on the main thread.
        initDataCall.enqueue(new Callback<InitDataMode>() {
            @Override
            public void onResponse(Call<InitDataMode> call, Response<InitDataMode> response) {
                InitDataMode initDataMode = response.body();
                // The body is null for a non-2xx response, so the view gets the status, e.g. "HTTP
                // 404".
                if (initDataMode == null) {
                    mainView.error("HTTP " + response.code(), call);
                } else if (TextUtils.equals(initDataMode.getCode(), UpdateMode.ERROR_CODE)) {
                    mainView.error(initDataMode.getMsg(), initDataMode);
                } else {
                    mainView.initMainDatas(initDataMode);
                }
            }

            @Override
            public void onFailure(Call<InitDataMode> call, Throwable t) {
                // Network and conversion failures land here.
                mainView.error(t.toString(), t);
            }
        });
    }
}
