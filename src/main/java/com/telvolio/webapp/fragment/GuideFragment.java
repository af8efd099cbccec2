/*
 * Full-screen onboarding dialog that pages through images named in the guide_images array, using a
 * rotating banner transition. The last page is inflated with a button. Both that button (onClick)
 * and touching past the last page (onLastTouch) dismiss the dialog and post CheckUpdate on
 * EventBus, so the update check starts only after the guide. The back key finishes the host
 * activity instead of only closing the dialog.
 */
package com.telvolio.webapp.fragment;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvolio.kipbywc.R;
import com.telvolio.webapp.banner.BGABanner;
import com.telvolio.webapp.banner.transformer.DefaultPageTransformer;
import com.telvolio.webapp.modes.CheckUpdate;
import com.telvolio.webapp.utils.ResourcesUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * app引导页
 *
 */

public class GuideFragment extends DialogFragment implements View.OnClickListener, BGABanner.OnLastItemTouch {

    private BGABanner bannerView;

    public GuideFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Consumes back-key events by finishing the whole activity; returning false for other keys
        // leaves them to normal dialog handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
        return inflater.inflate(R.layout.activity_guide, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView calls getView(), which is only available once onCreateView has returned the
        // inflated layout.
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setCancelable(true);
    }

    public void initView() {
        bannerView = (BGABanner) getView().findViewById(R.id.banner_splash_pager);
        bannerView.setOnLastItemTouch(this);

        bannerView.setTransitionEffect(BGABanner.TransitionEffect.Rotate);
        bannerView.setPageTransformer(new DefaultPageTransformer());
        bannerView.setPageChangeDuration(1000);
        List<View> views = new ArrayList<>();
        String[] guidImages = getResources().getStringArray(R.array.guide_images);
        // Only the final name gets the button layout: three names give two plain pages and one
        // button page, and a single name gives just the button page.
        for (int i = 0; i < guidImages.length; i++) {
            if (i == guidImages.length - 1) {
                // Array entries are mipmap resource names, resolved to ids through ResourcesUtil.
                views.add(getLastPageView(ResourcesUtil.getMipmapId(getActivity(), guidImages[i])));
            } else {
                views.add(getPageView(ResourcesUtil.getMipmapId(getActivity(), guidImages[i])));
            }
        }
        bannerView.setViews(views);
    }

    @Override
    public void onClick(View view) {
        dismiss();
        // SplashFragment skips posting CheckUpdate on a first launch with guide images enabled, so
        // this post is what triggers the check in that case.
        EventBus.getDefault().post(new CheckUpdate());
    }

    private View getPageView(@DrawableRes int resid) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(resid);
        // CENTER_CROP fills the page and crops the image edges rather than letterboxing it.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    private View getLastPageView(@DrawableRes int resid) {
        // Inflated with no parent, because the banner attaches the view itself once setViews runs.
        View lastView = getActivity().getLayoutInflater().inflate(R.layout.bannerview_last, null);
        ImageView imageView = (ImageView) lastView.findViewById(R.id.img_last);
        imageView.setImageResource(resid);
        lastView.findViewById(R.id.btn_last_main).setOnClickListener(this);
        return lastView;
    }

    @Override
    public void onLastTouch() {
        dismiss();
        EventBus.getDefault().post(new CheckUpdate());
    }
}
