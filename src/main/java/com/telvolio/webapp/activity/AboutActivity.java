/*
 * Shows an About screen with the app's version text, optionally under a colored nav bar whose back
 * button closes the screen. BaseActivity.onCreate calls initView after reading resources, so
 * isNavLayout and mNavColor are already set when the layout is built here.
 */
package com.telvolio.webapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvolio.kipbywc.R;
import com.telvolio.webapp.utils.ResourcesUtil;
import com.telvolio.webapp.utils.Utils;

// 关于
public class AboutActivity extends BaseActivity {



    private ImageView mBackAction;
    private RelativeLayout mNavLayout;
    private TextView mTitle;
    private String mStrTitle = "关于";
    private Bundle mBundle;

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_about);

        mTitle = (TextView) findViewById(R.id.navTitle);
        mNavLayout = (RelativeLayout) findViewById(R.id.navLayout);

        // With the nav flag off, the bar is hidden and the back button is never given a click
        // listener here.
        if (!isNavLayout) {
            mNavLayout.setVisibility(View.GONE);
        }else{
            mTitle = (TextView) findViewById(R.id.navTitle);
            mNavLayout.setBackgroundColor(mNavColor);
            mTitle.setText(mStrTitle);
            mBackAction = (ImageView) findViewById(R.id.ivBack);
            // The back icon is looked up by the mipmap name stored in the nav_back_icon string
            // resource.
            mBackAction.setImageResource(ResourcesUtil.getMipmapId(this, getString(R.string.nav_back_icon)));
            mBackAction.setVisibility(View.VISIBLE);
            mBackAction.setOnClickListener(this);
        }


		TextView tv_code=(TextView) findViewById(R.id.tv_code);
		String versionName=Utils.longVersionName(mcontext);
		String inside_version_code=getResources().getString(R.string.inside_version_code);
		// The pieces are joined with no separator: for versionName "1.2" and an
		// inside_version_code of "b3", the text is " V1.2b3".
		String about=" V"+versionName+inside_version_code;
		tv_code.setText(about);
    }


    // 用户所见试图的点击事件集合
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
        }
    }

}
