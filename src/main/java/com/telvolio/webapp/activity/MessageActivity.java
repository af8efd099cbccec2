/*
 * Shows a pushed message. The title and message text come from the launching intent's extras, and
 * the navigation bar with its back button appears only when the inherited isNavLayout flag is set.
 * The nav back button just finishes, while the back key restarts the main screen when the screen
 * manager reports this as the only activity.
 */
package com.telvolio.webapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvolio.kipbywc.R;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.manage.ScreenManager;
import com.telvolio.webapp.utils.ResourcesUtil;

public class MessageActivity extends BaseActivity
{

    private Bundle mBundle;

    private TextView mTitle;

    private RelativeLayout mNavLayout;

    private String mStrTitle;

    private ImageView mBackAction;
    private String pushMessage;
    private TextView tv_msg;


    @Override
    public void initView()
    {
        super.initView();
        setContentView(R.layout.activity_message);

        mTitle = (TextView) findViewById(R.id.navTitle);
        tv_msg = (TextView) findViewById(R.id.msg);

        mNavLayout = (RelativeLayout) findViewById(R.id.navLayout);

        // Without extras, the title and message stay null and setText leaves both views empty.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mStrTitle = extras.getString(Constants.TITLE_PARAM);
            pushMessage = extras.getString(Constants.PUSH_MESSAGE);
        }

        if (!isNavLayout) {
            mNavLayout.setVisibility(View.GONE);
        } else {
            mTitle = (TextView) findViewById(R.id.navTitle);
            // The bar colour comes from the inherited mNavColor.
            mNavLayout.setBackgroundColor(mNavColor);

            if (extras != null) {
                mStrTitle = extras.getString(Constants.TITLE_PARAM);
            }
            mTitle.setText(mStrTitle);

            mBackAction = (ImageView) findViewById(R.id.ivBack);
            // The back icon name is read from a string resource and resolved to a mipmap id.
            mBackAction.setImageResource(ResourcesUtil.getMipmapId(this, getString(R.string.nav_back_icon)));
            mBackAction.setVisibility(View.VISIBLE);
            mBackAction.setOnClickListener(this);
        }

        tv_msg.setText(pushMessage);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 返回时若只剩本页则回到首页
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // The count is read after super.onBackPressed. A count of 1 starts MainActivityFixup and
        // then finishes; 0 or more than 1 only finishes; a negative count does neither.
        int num = ScreenManager.getScreenManager().getActivityListSize();
        if (num == 1) {
            //跳转到首页
            Intent intent = new Intent(this, MainActivityFixup.class);
            startActivity(intent);
            finish();
        } else if (num > 1 || num == 0) {
            finish();
        }


    }
}
