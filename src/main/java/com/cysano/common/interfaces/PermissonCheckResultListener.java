/*
 * Callback that reports whether a permission was granted, together with the request code that
 * asked for it.
 */
package com.cysano.common.interfaces;

/** 权限检查结果回调 */
public interface PermissonCheckResultListener {
    void checkResult(boolean isGrant, int requestCode);
}
