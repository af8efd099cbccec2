/*
 * Notice from dialog_single_button with one message and one button; back and outside touches can't
 * close it, so the button's listener must dismiss it.
 */
package com.telvolio.webapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telvolio.kipbywc.R;

// 只有一个按钮的提示框，不能取消
public class SingleButtonDialog extends Dialog {

    public SingleButtonDialog(Context context, String msg, View.OnClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_single_button);
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_single_msg)).setText(msg);
        findViewById(R.id.btn_single_ok).setOnClickListener(listener);
    }
}
