/*
 * Deletes a directory tree depth-first and then the directory itself; only that final delete
 * decides the result.
 */
package com.norratro.utils;

import java.io.File;

/**
 * ファイル操作
 */
public final class FileUtil {

    /**
     * ディレクトリを中身ごと削除する
     * @return 削除できたとき true
     */
    public static boolean deleteDirectory(final File dir) {
        File[] children = dir.listFiles();
        // listFiles returns null for a plain file, which then simply gets deleted.
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }
}
