/*
 * Help dialog made through a Builder: setters store the title, button text and an optional
 * listener, and show() builds a new dialog with the help layout, fills it, displays it and returns
 * it.
 */
package com.tallavel.photocut.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tallavel.photocut.R;

/** 帮助弹窗：使用说明和一个确定按钮 */
public class HelpDialog extends Dialog {

    /**
     * Private, so instances come only from Builder.show.
     */
    private HelpDialog(Context context) {
        super(context, R.style.RateDialogTheme);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String sureText;
        private DialogInterface.OnClickListener sureListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSureButton(String text, DialogInterface.OnClickListener listener) {
            this.sureText = text;
            this.sureListener = listener;
            return this;
        }

        public HelpDialog show() {
            final HelpDialog dialog = new HelpDialog(context);
            dialog.setContentView(R.layout.dialog_help);
            TextView titleView = dialog.findViewById(R.id.help_title);
            titleView.setText(title);
            // A null or empty title hides the title view entirely.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            Button sure = dialog.findViewById(R.id.help_sure);
            sure.setText(sureText);
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional and receives BUTTON_POSITIVE; the dialog is
                    // dismissed after it either way.
                    if (sureListener != null) {
                        sureListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
            return dialog;
        }
    }
}
