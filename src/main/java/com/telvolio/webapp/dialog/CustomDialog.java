/*
 * Dialog from dialog_custom with a message and two buttons, sized to 4/5 of the screen width each
 * time it is shown. Null texts leave the layout's defaults, so show(msg, cancelText, okText) can
 * change only some labels. Cancel runs its optional listener and then always dismisses. The ok
 * listener is attached to the button directly and must dismiss the dialog itself if it should
 * close.
 */
package com.telvolio.webapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telvolio.kipbywc.R;
import com.telvolio.webapp.utils.Utils;

/**
 * 确认对话框：消息加取消、确定两个按钮；取消按钮关闭对话框
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, String title, String msg, View.OnClickListener ok) {
        // Passes null labels and no cancel listener, so the layout's button texts and a plain
        // dismiss are used.
        this(context, msg, null, null, null, ok);
    }

    public CustomDialog(Context context, String msg, String cancelText, String okText,
                        final View.OnClickListener cancel, View.OnClickListener ok) {
        super(context);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
        setTexts(msg, cancelText, okText);
        findViewById(R.id.btnDialogCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancel != null) {
                    cancel.onClick(v);
                }
                dismiss();
            }
        });
        findViewById(R.id.btnDialogOk).setOnClickListener(ok);
    }

    private void setTexts(String msg, String cancelText, String okText) {
        if (msg != null) {
            ((TextView) findViewById(R.id.tvDialogMsg)).setText(msg);
        }
        if (cancelText != null) {
            ((Button) findViewById(R.id.btnDialogCancel)).setText(cancelText);
        }
        if (okText != null) {
            ((Button) findViewById(R.id.btnDialogOk)).setText(okText);
        }
    }

    public void show(String msg, String cancelText, String okText) {
        setTexts(msg, cancelText, okText);
        show();
    }

    @Override
    public void show() {
        super.show();
        // The size is applied after super.show, so it is set on the window that is showing.
        resetSize();
    }

    // 宽度为屏幕的4/5，旋转屏幕后重新设置
    public void resetSize() {
        // A 1080 px wide screen gives 864 px; the height follows the content.
        getWindow().setLayout(Utils.screenWidth(getContext()) * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
