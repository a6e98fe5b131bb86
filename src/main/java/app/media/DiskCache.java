/*
 * Wraps one cache directory, either the context's cache directory or the one
 * MediaUtils.getCacheSubdir returns for a path, and counts, sizes, clears and resolves files
 * inside it. The directory is fixed at construction and every other method reads it.
 */
package app.media;

import android.content.Context;

import java.io.File;

public final class DiskCache {
    private final File directory;
    private final String cacheDirName;
    private final String hardCacheDirName;

    public DiskCache(Context context) {
        this.hardCacheDirName = "hardcache";
        this.cacheDirName = "cache";
        File cacheDir = context.getCacheDir();
        this.directory = cacheDir;
    }

    public DiskCache(Context c, String path) {
        this.hardCacheDirName = "hardcache";
        this.cacheDirName = "cache";
        this.directory = MediaUtils.instance.getCacheSubdir(c, path);
    }

    // Only files deleted directly inside dir are counted; subdirectories are emptied but not counted.
    private final int deleteRecursively(File dir) {
        int count = 0;
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteRecursively(file);
            } else if (file.delete()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Files at every depth are deleted but only top-level ones are counted, and the directories
     * themselves are kept.
     */
    public final int clear() {
        return deleteRecursively(this.directory);
    }

    public final File getDirectory() {
        return this.directory;
    }

    /**
     * Counts every direct entry, subdirectories included, so it can differ from what clear
     * reports; a missing or unreadable directory gives 0.
     */
    public final int getFileCount() {
        File[] files = this.directory.listFiles();
        return files == null ? 0 : files.length;
    }

    public final long getSize() {
        return MediaUtils.instance.getDirectorySize(this.directory);
    }

    /**
     * The argument is used as a child path exactly as given, so separators in it resolve to nested
     * paths, and no file is created.
     */
    public final File getFile(String url) {
        return new File(this.directory, url);
    }
}
