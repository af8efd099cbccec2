/*
 * Full-window translucent dialog that shows one image, looked up by the name in
 * R.string.load_animation through ResourcesUtil.getMipmapId. Both ways of closing it check the
 * fragment's state first. dismiss skips the call when there is no FragmentManager, and myDissmis
 * dismisses only while added and still works after state is saved.
 */
package com.telvolio.webapp.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvolio.kipbywc.R;
import com.telvolio.webapp.utils.ResourcesUtil;

/**
 * 加载动画：全窗口显示load_animation图片
 */
public class LoadDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent theme lets the screen behind show around the image.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // CENTER_INSIDE keeps the image at its own size unless it is larger than the window.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(ResourcesUtil.getMipmapId(getActivity(), getString(R.string.load_animation)));
        return imageView;
    }

    @Override
    public void dismiss() {
        // 从未显示过时没有FragmentManager
        if (getFragmentManager() != null) {
            super.dismiss();
        }
    }

    /**
     * 已显示时关闭，允许在保存状态之后关闭
     */
    public void myDissmis() {
        if (isAdded()) {
            // Avoids the IllegalStateException a plain dismiss raises after onSaveInstanceState.
            dismissAllowingStateLoss();
        }
    }
}
