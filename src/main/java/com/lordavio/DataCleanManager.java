/*
 * Empties the cache directory with a depth-first walk that deletes each entry after its contents.
 */
package com.lordavio;

import android.content.Context;

import java.io.File;

/**
 * Empties the app's cache folder; the folder itself stays.
 */
public class DataCleanManager {

    public static void cleanCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            // A directory is emptied first because File.delete cannot remove a non-empty one; a
            // delete that fails is passed over and the loop goes on.
            if (file.isDirectory()) deleteContents(file);
            file.delete();
        }
    }
}
