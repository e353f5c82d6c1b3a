/*
 * Stands in for SafAccess's SafFileUtils: deletes and moves files with java.io.
 */
package com.nvp.safaccess;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SafFileUtils {

    public static boolean deleteFile(Context context, File file) {
        return file.delete();
    }

    /** Makes the target's folder, then renames, or else copies and deletes the source. */
    public static boolean moveFile(Context context, File from, File to) {
        if (!from.isFile()) {
            return false;
        }
        File dir = to.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        if (from.renameTo(to)) {
            return true;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            to.delete();
            return false;
        }
        return from.delete();
    }
}
