/*
 * Builds a configurable permission-request dialog, configured through a Builder. build() copies
 * the Builder's titles, listeners, message and flags into a new dialog through the private
 * constructor, and onCreate applies them to the inflated views the first time the dialog is shown.
 * A button whose title is non-empty first calls its listener with that title and then dismisses
 * the dialog; dismiss() then notifies the dismiss listener. The checkbox state is read on demand
 * through getCheckBoxIsChecked, which works only after onCreate has run, because checkBox stays
 * null until then.
 */
package com.cysano.common.feedback.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cysano.common.R;

public class ApplyPermissionDialog extends Dialog implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = ApplyPermissionDialog.class.getCanonicalName();

    private String cancelButtonTitle;
    private String okButtonTitle;

    private OnButtonClickListener onOkButtonClickListener;
    private OnButtonClickListener onCancelButtonClickListener;
    private OnDismissListener onDismissListener;

    private TextView okButton;
    private TextView cancelButton;
    private TextView messageTextView;
    private CheckBox checkBox;

    private String message;
    private boolean bottomLayout;
    private boolean cancelable;
    private boolean shouldShowTip;           //是否展示不再提示
    /**
     * Row holding the checkbox, shown only when shouldShowTip is true; it is package-private,
     * unlike the other view fields.
     */
    LinearLayout ll_notTip;

    /**
     * Private, so instances come only from Builder.build(), which assigns the fields directly
     * before the dialog is shown.
     */
    private ApplyPermissionDialog(Context context) {
        super(context, R.style.RateDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_permission_layout);

        // cancelable is false unless the Builder set it, so by default the back key and outside
        // taps leave the dialog open and only a button closes it.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);

        cancelButton = findViewById(R.id.cancel_button);
        okButton = findViewById(R.id.ok_button);
        messageTextView = findViewById(R.id.messageTextView);
        ll_notTip=findViewById(R.id.ll_notTip);
        checkBox= findViewById(R.id.checkBox);
        checkBox.setOnCheckedChangeListener(this);

        if (shouldShowTip){ll_notTip.setVisibility(View.VISIBLE); }else {ll_notTip.setVisibility(View.GONE);}

        // The listeners are captured here as parameters, so the configuration must be complete
        // before the first show; the dialog has getters but no setters for them.
        configButton(okButton, okButtonTitle, onOkButtonClickListener);
        configButton(cancelButton, cancelButtonTitle, onCancelButtonClickListener);
        messageTextView.setText(message);
        // Runs after setContentView so the window attributes are applied to a window that already
        // has content; false leaves the theme's default placement.
        setBottomLayout(bottomLayout);
        Log.d(TAG, "onCreate");
    }

    @Override
    public void dismiss() {
        // The dialog is closed first and the dismiss listener runs afterwards, so after a button
        // click the button listener fires before the dismiss listener.
        super.dismiss();
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }

    /**
     * A null or empty title hides the button, so a Builder that never set a button leaves it
     * hidden. For example, title "OK" with a null listener gives a visible button whose click only
     * dismisses.
     */
    private void configButton(TextView button, String buttonTitle, OnButtonClickListener listener) {
        if (!TextUtils.isEmpty(buttonTitle)) {
            button.setText(buttonTitle);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Called before dismiss, so the listener sees the dialog still showing and can
                    // read getCheckBoxIsChecked().
                    if (listener != null) {
                        listener.onButtonClick(ApplyPermissionDialog.this, buttonTitle);
                    }
                    ApplyPermissionDialog.this.dismiss();
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }
    }

    public OnButtonClickListener getOnOKButtonClickListener() {return onOkButtonClickListener;}

    public OnButtonClickListener getOnCancelButtonListener() {return onCancelButtonClickListener;}

    public OnDismissListener getOnDismissListener() {return onDismissListener;}

    /**
     * Throws NullPointerException if called before onCreate, because checkBox is only assigned
     * there.
     */
    public boolean getCheckBoxIsChecked(){return checkBox.isChecked();}

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {}

    public interface OnButtonClickListener {
        void onButtonClick(ApplyPermissionDialog dialog, String buttonTitle);
    }

    public interface OnDismissListener {
        void onDismiss(ApplyPermissionDialog dialog);
    }


    public String getMessage() {return message;}

    /**
     * Acts only when true: the dialog becomes full-width, content-height, bottom-aligned and
     * animated with Animation_Bottom. Passing false does not undo an earlier true.
     */
    public void setBottomLayout(boolean bottomLayout) {
        if (bottomLayout) {
            Window win = getWindow();
            if (win != null) {
                // Clears the decor view's padding so that MATCH_PARENT really reaches the screen
                // edges.
                win.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = win.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                win.setAttributes(lp);
                win.setGravity(Gravity.BOTTOM);
                win.setWindowAnimations(R.style.Animation_Bottom);
            }
        }
    }


    /**
     * Unset fields default to null or false: both buttons hidden, not cancelable, tip row hidden
     * and no bottom layout.
     */
    public static final class Builder {
        private Context context;
        private OnButtonClickListener onOkButtonClickListener;
        private OnButtonClickListener onCancelButtonClickListener;
        private OnDismissListener onDismissListener;
        private String okButtonTitle;
        private String cancelButtonTitle;
        private String message;
        private boolean bottomLayout;
        private boolean cancelable;
        private boolean shouldShowTip;           //是否展示不再提示

        public Builder(Context context) {this.context = context;}

        public Builder setOnOkButtonClickListener(String okButtonTitle, OnButtonClickListener onOkButtonClickListener) {
            this.okButtonTitle = okButtonTitle;
            this.onOkButtonClickListener = onOkButtonClickListener;
            return this;
        }

        public Builder setOnCancelButtonClickListener(String cancelButtonTitle,OnButtonClickListener onCancelButtonClickListener) {
            this.cancelButtonTitle = cancelButtonTitle;
            this.onCancelButtonClickListener = onCancelButtonClickListener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setBottomLayout(boolean bottomLayout) {
            this.bottomLayout = bottomLayout;
            return this;
        }

        public Builder setShouldShowTip(boolean shouldShowTip){
            this.shouldShowTip=shouldShowTip;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Returns a fresh dialog on each call without showing it; the Builder can be reused.
         */
        public ApplyPermissionDialog build() {
            ApplyPermissionDialog dialog = new ApplyPermissionDialog(context);
            dialog.onOkButtonClickListener = onOkButtonClickListener;
            dialog.onCancelButtonClickListener = onCancelButtonClickListener;
            dialog.onDismissListener = onDismissListener;
            dialog.message = message;
            dialog.okButtonTitle = okButtonTitle;
            dialog.cancelButtonTitle = cancelButtonTitle;
            dialog.bottomLayout = bottomLayout;
            dialog.cancelable = cancelable;
            dialog.shouldShowTip=shouldShowTip;
            return dialog;
        }

        /**
         * Shows the dialog, which triggers onCreate, so the returned dialog's views are ready for
         * getCheckBoxIsChecked.
         */
        public ApplyPermissionDialog show() {
            ApplyPermissionDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

}
