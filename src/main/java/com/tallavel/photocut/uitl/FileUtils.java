/*
 * Strips a leading prefix from a path for display; null or non-matching paths come back unchanged.
 */
package com.tallavel.photocut.uitl;

public class FileUtils {

    /** 去掉路径前面的 prefix（如 /storage/emulated/0），便于显示 */
    public static String getString(String path, String prefix) {
        if (path != null && path.startsWith(prefix)) {
            return path.substring(prefix.length());
        }
        return path;
    }
}
