/*
 * Two-button rating dialog made through a nested Builder, since the constructor is private. The
 * Builder collects the message and each button's title and listener, build() copies them onto a
 * new dialog, and onCreate later puts them into the layout. Each button first calls its listener,
 * if one was set, and then dismisses the dialog.
 */
package com.cysano.common.rate;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cysano.common.R;

/** 评分弹窗：去评分 / 取消，点任一按钮后关闭 */
public class RateDialog extends Dialog {

    private String message;
    private String rateButtonTitle;
    private String cancelButtonTitle;
    private OnButtonClickListener onRateButtonClickListener;
    private OnCancelListener onCancelListener;

    /**
     * Private, so instances come only from Builder.build(), which fills the fields before onCreate
     * reads them.
     */
    private RateDialog(Context context) {
        super(context, R.style.RateDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate);

        ((TextView) findViewById(R.id.rate_message)).setText(message);
        TextView rateButton = findViewById(R.id.rate_button);
        rateButton.setText(rateButtonTitle);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRateButtonClickListener != null) {
                    // Passes back the title shown on the button, so the listener receives the
                    // label it was given.
                    onRateButtonClickListener.onButtonClick(RateDialog.this, rateButtonTitle);
                }
                // Dismisses whether or not a listener exists, so this tap always closes the
                // dialog.
                dismiss();
            }
        });
        TextView cancelButton = findViewById(R.id.rate_cancel);
        cancelButton.setText(cancelButtonTitle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancelListener != null) {
                    onCancelListener.onCancel(RateDialog.this);
                }
                dismiss();
            }
        });
    }

    public interface OnButtonClickListener {
        void onButtonClick(RateDialog dialog, String buttonTitle);
    }

    public interface OnCancelListener {
        void onCancel(RateDialog dialog);
    }

    public static final class Builder {
        private Context context;
        private String message;
        private String rateButtonTitle;
        private String cancelButtonTitle;
        private OnButtonClickListener onRateButtonClickListener;
        private OnCancelListener onCancelListener;

        public Builder(Context context) {this.context = context;}

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Sets the title and the listener as a pair, and a second call replaces both.
         */
        public Builder setOnRateButtonClickListener(String rateButtonTitle, OnButtonClickListener listener) {
            this.rateButtonTitle = rateButtonTitle;
            this.onRateButtonClickListener = listener;
            return this;
        }

        public Builder setOnCancelButtonClickListener(String cancelButtonTitle, OnCancelListener listener) {
            this.cancelButtonTitle = cancelButtonTitle;
            this.onCancelListener = listener;
            return this;
        }

        public RateDialog build() {
            RateDialog dialog = new RateDialog(context);
            dialog.message = message;
            dialog.rateButtonTitle = rateButtonTitle;
            dialog.cancelButtonTitle = cancelButtonTitle;
            dialog.onRateButtonClickListener = onRateButtonClickListener;
            dialog.onCancelListener = onCancelListener;
            return dialog;
        }

        /**
         * Shorthand for build() then show(). It returns the showing dialog so the caller can
         * dismiss it later.
         */
        public RateDialog show() {
            RateDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
