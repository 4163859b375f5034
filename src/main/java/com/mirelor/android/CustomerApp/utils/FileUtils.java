package com.mirelor.android.CustomerApp.utils;

import java.io.File;

public class FileUtils {

    /**
     * Deletes a file, or a directory with everything below it. A missing path is left alone.
     */
    public static void deleteDirectoryTree(File fileOrDirectory) {
        File[] children = fileOrDirectory.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectoryTree(child);
            }
        }
        fileOrDirectory.delete();
    }
}
