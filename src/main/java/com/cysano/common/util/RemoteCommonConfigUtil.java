/*
 * Holds back a caller's next step until the user has agreed once to the privacy policy, with the
 * agreement kept in SharedPreferences. A lazily created singleton shows the consent dialog only
 * while the stored flag is false. The dialog's two links open the agreement page or the policy
 * page in Chinese or English, and each of its two buttons ends with one callback to the caller.
 */
package com.cysano.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.cysano.common.CommonConfig;
import com.cysano.common.R;
import com.cysano.common.feedback.activity.PrivacyPolicyWebActivity;
import com.cysano.common.feedback.view.PrivacyPolicyDialog;

public class RemoteCommonConfigUtil {

    private static final String SP_NAME = "sp_common_config";
    private static final String KEY_PRIVACY_AGREED = "privacy_policy_agreed";
    private static RemoteCommonConfigUtil instance;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized RemoteCommonConfigUtil getInstance() {
        if (instance == null) {
            instance = new RemoteCommonConfigUtil();
        }
        return instance;
    }

    /**
     * 用户未同意过隐私政策时弹出隐私政策弹窗，同意后记住并回调 onSure；已同意过则直接 onSure。
     * 第二个参数调用方都传 false，暂未使用。
     */
    public void showPrivacyPolicyDialog(final Activity activity, boolean unused, final RemoteCommonConfigCallback callback) {
        final SharedPreferences sp = activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // If the user already agreed, onSure runs at once, before this method returns, and no
        // dialog is created.
        if (sp.getBoolean(KEY_PRIVACY_AGREED, false)) {
            callback.onSure();
            return;
        }
        // Picks the Chinese URLs when the localized string resource equals this literal, and the
        // English ones otherwise.
        final boolean cn = activity.getString(R.string.prolicy).equals("隐私政策");
        final PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity);
        dialog.setOnUserAgreementClickLisenner(new PrivacyPolicyDialog.OnClickListener() {
            @Override
            public void onClick(String clickedText) {
                CommonConfig config = CommonConfig.sharedCommonConfig;
                PrivacyPolicyWebActivity.present(activity, cn ? config.mProtocol_cn : config.mProtocol_en);
            }
        });
        dialog.setOnPrivacyPolicyClickLisenner(new PrivacyPolicyDialog.OnClickListener() {
            @Override
            public void onClick(String clickedText) {
                CommonConfig config = CommonConfig.sharedCommonConfig;
                PrivacyPolicyWebActivity.present(activity, cn ? config.mPolicyUrl_cn : config.mPolicyUrl_en);
            }
        });
        dialog.setOnAgreeTextViewClickLisenner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only agreement is stored. Declining leaves the flag false, so the dialog shows
                // again on the next call.
                sp.edit().putBoolean(KEY_PRIVACY_AGREED, true).apply();
                dialog.dismiss();
                callback.onSure();
            }
        });
        dialog.setOnDisagreeTextViewClickLisenner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onCancel();
            }
        });
        dialog.show();
    }

    public interface RemoteCommonConfigCallback {
        void onSure();

        void onCancel();
    }
}
