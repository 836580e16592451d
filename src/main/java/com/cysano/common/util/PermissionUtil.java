/*
 * Runs a permission request in two stages: an explanatory dialog, then the system prompt.
 * checkAndRequestPermissions parks the listener in a static map keyed by request code before
 * asking the system. onRequestPermissionsResult, which the hosting activity must forward its
 * system callback to, then removes the listener and notifies it. If the user cancels the dialog,
 * the listener is told false without any system request.
 */
package com.cysano.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.cysano.common.R;
import com.cysano.common.feedback.view.ApplyPermissionDialog;
import com.cysano.common.interfaces.PermissonCheckResultListener;

public class PermissionUtil {

    /** 正在等待系统授权结果的回调，按 requestCode 存放 */
    private static final SparseArray<PermissonCheckResultListener> waiting = new SparseArray<>();

    /**
     * 已有权限直接回调 true；否则先弹窗说明用途，确定后向系统申请（结果经 onRequestPermissionsResult 回调），取消则回调 false。
     */
    public static void checkAndRequestPermissions(final Activity activity, final String permission, final int requestCode,
                                                  final PermissonCheckResultListener listener, boolean shouldShowTip) {
        // If the permission is already granted, the listener is called at once, synchronously, and
        // no dialog is shown.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            listener.checkResult(true, requestCode);
            return;
        }
        new ApplyPermissionDialog.Builder(activity)
                .setMessage(activity.getString(reasonOf(permission)))
                .setShouldShowTip(shouldShowTip)
                .setOnOkButtonClickListener(activity.getString(R.string.permission_ok), new ApplyPermissionDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(ApplyPermissionDialog dialog, String buttonTitle) {
                        // Registered before the request so that onRequestPermissionsResult can
                        // find it by the same code.
                        waiting.put(requestCode, listener);
                        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                    }
                })
                .setOnCancelButtonClickListener(activity.getString(R.string.cancel), new ApplyPermissionDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(ApplyPermissionDialog dialog, String buttonTitle) {
                        listener.checkResult(false, requestCode);
                    }
                })
                .show();
    }

    /** 申请该权限的原因说明 */
    private static int reasonOf(String permission) {
        if (Manifest.permission.CAMERA.equals(permission)) {
            return R.string.permission_reason_camera;
        } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            return R.string.permission_reason_write;
        }
        // Any permission other than camera and external-storage write falls back to the read
        // explanation.
        return R.string.permission_reason_read;
    }

    /** 系统授权结果，交给等待该 requestCode 的回调 */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissonCheckResultListener listener = waiting.get(requestCode);
        if (listener == null) {
            return;
        }
        // Removed before notifying, so each registered listener hears at most one result.
        waiting.remove(requestCode);
        // Only the first permission's result counts, and an empty result array reads as denied.
        listener.checkResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED, requestCode);
    }

    /** 打开本应用的系统设置页（权限设置） */
    public static void toSettingPermission(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
