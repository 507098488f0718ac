/*
 * Measures and empties the internal cache dir and, when present, the external one; the size is
 * summed recursively and shown as KB, MB or GB, and clearing removes everything inside each dir
 * but keeps the dirs themselves.
 */
package com.example.admin.auction.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Sizes and clears the app's caches (internal and external cache dirs). Preferences, databases
 * and files are never touched.
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        // getExternalCacheDir can be null when external storage is not available, and then that
        // dir is skipped.
        File external = context.getExternalCacheDir();
        if (external != null) {
            size += getFolderSize(external);
        }
        return getFormatSize(size);
    }

    public static void cleanApplicationData(Context context) {
        deleteContents(context.getCacheDir());
        File external = context.getExternalCacheDir();
        if (external != null) {
            deleteContents(external);
        }
    }

    private static long getFolderSize(File dir) {
        long size = 0;
        // listFiles gives null for an unreadable path or a non-directory, which counts as 0.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getFolderSize(file) : file.length();
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Children go first, because File.delete only removes an empty directory.
                    deleteContents(file);
                }
                file.delete();
            }
        }
    }

    private static String getFormatSize(long size) {
        // Units are powers of 1024: 1536 bytes gives 1.5KB, 5242880 gives 5.0MB, and 0 gives
        // 0.0KB.
        double kb = size / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.US, "%.1fKB", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.1fMB", mb);
        }
        return String.format(Locale.US, "%.1fGB", mb / 1024);
    }
}
