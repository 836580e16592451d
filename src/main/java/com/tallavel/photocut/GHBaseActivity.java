/*
 * Base activity that shows banner and float ads in containers returned by subclass overrides. It
 * keeps at most one non-cancelable loading dialog. It also forwards permission results to
 * PermissionUtil so its pending listeners get their answers; activities using PermissionUtil rely
 * on this forwarding.
 */
package com.tallavel.photocut;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.cysano.adadapter.AdBean;
import com.cysano.common.CommonConfig;
import com.cysano.common.util.PermissionUtil;
import com.tallavel.photocut.middle.AdListenerImp;
import com.tallavel.photocut.middle.AdManagerExt;

public class GHBaseActivity extends FragmentActivity {

    private ProgressDialog loadingDialog;

    /** 横幅广告的容器，需要展示横幅广告的页面重写 */
    public ViewGroup getBannerView() {
        return null;
    }

    /** 浮层广告的容器，需要展示浮层广告的页面重写 */
    public ViewGroup getFloatView() {
        return null;
    }

    protected void showBannerAd() {
        showAd(CommonConfig.sharedCommonConfig.bannerAdName, getBannerView(), AdManagerExt.AD_TYPE_BANNER);
    }

    protected void showFloatAd() {
        showAd(CommonConfig.sharedCommonConfig.floatAdName, getFloatView(), AdManagerExt.AD_TYPE_FLOAT);
    }

    private void showAd(String adName, ViewGroup container, int adType) {
        // The ad load callback is routed to the overridable onLoaded, so subclasses can react
        // without their own listener.
        AdManagerExt.showAd(adName, this, container, adType, new AdListenerImp() {
            @Override
            public void onLoaded(AdBean adBean) {
                GHBaseActivity.this.onLoaded(adBean);
            }
        });
    }

    /** 广告加载成功 */
    public void onLoaded(AdBean bean) {
    }

    public void dialogShow(Context context) {
        dialogShow(context, null);
    }

    public void dialogShow(Context context, String message) {
        // Dismisses any earlier dialog first, so at most one loading dialog is held.
        dialogDismiss();
        loadingDialog = new ProgressDialog(context);
        // The back key cannot close it; dialogDismiss must be called.
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void dialogDismiss() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when not showing, so a later dismiss is a no-op.
        loadingDialog = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after the framework handling so that pending PermissionUtil listeners are
        // notified.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
