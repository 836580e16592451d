/*
 * Small file helpers for creating a file together with its folders, copying one file to another
 * and closing streams quietly.
 */
package com.tallavel.photocut.uitl;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** 文件工具 */
public class RxFileTool {

    /** 建好父目录和空文件 */
    public static File initFile(String filePath) {
        File file = new File(filePath);
        // Parent folders are created first because createNewFile fails when the folder is missing.
        // An existing file is left as it is.
        file.getParentFile().mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            // Errors are only printed, and the File is returned either way.
            e.printStackTrace();
        }
        return file;
    }

    /** 复制文件 */
    public static boolean copy(String srcPath, String destPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcPath);
            // The output stream truncates any existing destination before writing.
            out = new FileOutputStream(initFile(destPath));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed on success and on failure, and errors from closing are
            // swallowed by closeIO.
            closeIO(in);
            closeIO(out);
        }
    }

    static void closeIO(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
