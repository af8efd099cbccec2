package com.telvolio.webapp.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.os.EnvironmentCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvolio.kipbywc.R;
import com.telvolio.webapp.activity.ThirdpartyActivity;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.modes.AdveMode;
import com.telvolio.webapp.modes.CheckUpdate;
import com.telvolio.webapp.service.DownloadAdveService;
import com.telvolio.webapp.utils.ObjectSerializer;
import com.telvolio.webapp.utils.SPUtils;
import com.telvolio.webapp.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * 启动页的Fragment
 */
public class SplashFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Delay in milliseconds before the redirect runnable runs.
     */
    public static final long delayTime = 3000;
    private boolean is_copyright;
    private TextView mSkip;
    /**
     * 启动页面是否显示轮播 默认显示广告
     */
    private boolean mIsGuidImages;
    private ImageView mAdveImage;
    /**
     * Boxed value from SPUtils with default true; it is unboxed in the redirect and in dismiss.
     */
    private Boolean mIsfirst;
    private String adveURL;
    private AdveMode adveMode;
    private Context context;
    /**
     * Milliseconds the ad stays up; 3000 by default, replaced by the ad's ad_delay_time once one
     * is loaded.
     */
    private Long adveShowTime = 3000l;
    private TextView tv_about;
    /**
     * Only the redirect is posted on this handler, so onStop can cancel it; the delays in
     * showGuide and startShowAdve use fresh Handlers that onStop does not cancel.
     */
    private final Handler redirectHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        View view = inflater.inflate(R.layout.activity_splash, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdveImage = (ImageView) view.findViewById(R.id.ivAdvertisement);
        mAdveImage.setOnClickListener(this);
        tv_about = (TextView) view.findViewById(R.id.tv_about);
        mSkip = (TextView) view.findViewById(R.id.btnSkip);
        mSkip.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Not cancelable, so the back key cannot close the splash; it only leaves through dismiss.
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        mIsfirst = (Boolean) SPUtils.get(getActivity(), "isfirst", true);
        mIsGuidImages = getResources().getBoolean(R.bool.is_guid_images);
        is_copyright = getResources().getBoolean(R.bool.is_copyright);
        if (is_copyright) {
            String version = Utils.longVersionName(context);
            String version_inside = getResources().getString(R.string.inside_version_code);
            String msg = getResources().getString(R.string.copyright) + " V" + version
                    + version_inside;
            tv_about.setText(msg);
        }
        // Runs on every onStart; onStop drops the redirect still pending, so only one is ever due.
        redirectByTime();
        adveURL = getResources().getString(R.string.api_adve);
        // Runs on every onStart, but only when the network state is not NETWORK_NONE.
        startDownloadAdveService();
    }

    @Override
    public void onStop() {
        super.onStop();
        redirectHandler.removeCallbacksAndMessages(null);
    }

    private void redirectByTime() {
        redirectHandler.postDelayed(new Runnable() {
            public void run() {
                if (mIsfirst) {
                    // showGuide uses the fragment manager, so it only runs while resumed;
                    // otherwise nothing happens until the next onStart schedules the redirect
                    // again.
                    if (isResumed()) {
                        showGuide();
                    }
                } else {
                    // A null activity means the fragment is detached, and the runnable then does
                    // nothing.
                    if (getActivity() != null) {
                        // Both a stored ad name and an external cache directory are needed before
                        // any file is checked.
                        if (!TextUtils.isEmpty((String) SPUtils.get(getActivity(), Constants.ADV_NAME_KEY, "")) && context.getExternalCacheDir() != null) {
                            String adveDir = context.getExternalCacheDir().getAbsolutePath();
                            String adveName = (String) SPUtils.get(getActivity(), Constants.ADV_NAME_KEY, "");
                            if (Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(context
                                    .getExternalCacheDir()))) {
                                try {
                                    File file = new File(adveDir + File.separator + adveName);
                                    if (file.exists()) {
                                        Glide.with(context).load(file).fitCenter().into(mAdveImage);
                                    } else {
                                        // 缓存的广告图片已不存在，直接关闭启动页
                                        dismiss();
                                        return;
                                    }
                                    // Without a stored ad object, the code leaves the try and
                                    // reaches the dismiss below, so the image just loaded is not
                                    // kept on screen.
                                    String advObj = (String) SPUtils.get(context, Constants.ADV_OBJECT, "");
                                    mSkip.setVisibility(View.VISIBLE);
                                    if (!TextUtils.isEmpty(advObj)) {
                                        adveMode = (AdveMode) ObjectSerializer.deserialize(advObj);
                                        // Example: ad_delay_time 5000 dismisses the splash 5 s
                                        // after this point, which is 8 s after onStart.
                                        adveShowTime = adveMode.getDatas().getAd_delay_time();
                                        mSkip.setVisibility(View.VISIBLE);
                                        startShowAdve();
                                        return;
                                    }
                                } catch (Exception e) {
                                    // A deserialization or load failure is printed and falls
                                    // through to dismiss.
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Reached when there is no ad name, no cache directory, unmounted storage,
                        // no ad object or a failure.
                        dismiss();
                    }
                }
            }
        }, delayTime);
    }

    /**
     * 启动服务下载展示的广告图片
     */
    private void startDownloadAdveService() {
        if (Utils.isNetworkAvailable(context) != Utils.NETWORK_NONE) {
            DownloadAdveService.startDownloadAdve(context);
        }
    }

    /**
     * The guide dialog is shown over the splash, and the splash is dismissed 1 s later; when guide
     * images are disabled, only the 1 s dismiss happens.
     */
    public void showGuide() {
        if (mIsGuidImages) {
            GuideFragment guideFragment = new GuideFragment();
            guideFragment.show(getFragmentManager(), "guideFragment");
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                dismiss();
            }
        }, 1000);
    }

    /**
     * Request that this DialogFragment be dismissed.
     */
    @Override
    public void dismiss() {
        // Calls made once the fragment is no longer added do nothing, so the skip button, timers
        // and ad click can all reach this.
        if (isAdded()) {
            boolean isGuidImages = getResources().getBoolean(R.bool.is_guid_images);
            // CheckUpdate is posted unless this is a first launch with guide images enabled, in
            // which case GuideFragment posts it when closed.
            if (!(mIsfirst && isGuidImages)) {
                EventBus.getDefault().post(new CheckUpdate());
            }
            // Clearing the flag makes later launches take the ad branch instead of the guide.
            SPUtils.put(getActivity(), "isfirst", false);
            // State loss is allowed because dismiss can run from delayed runnables after the
            // activity has saved its state.
            dismissAllowingStateLoss();
        }
    }

    /**
     * Version of {@link #dismiss()} that uses
     * {@link FragmentTransaction#commitAllowingStateLoss()
     * FragmentTransaction.commitAllowingStateLoss()}.  See linked
     * documentation for further details.
     */
    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }


    private void startShowAdve() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                dismiss();
            }
        }, adveShowTime);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivAdvertisement:
                // Ad clicks act only once an AdveMode has been deserialized; they open its ad_url
                // and then close the splash.
                if (adveMode != null) {
                    synchronized (SplashFragment.class) {
                        Intent intent = new Intent(context, ThirdpartyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(Constants.URL_PARAM, adveMode.getDatas().getAd_url());
                        intent.putExtras(bundle);
                        startActivity(intent);
                        dismiss();
                    }
                }
                break;
            case R.id.btnSkip:
                synchronized (SplashFragment.class) {
                    dismiss();
                }
                break;
        }
    }
}
