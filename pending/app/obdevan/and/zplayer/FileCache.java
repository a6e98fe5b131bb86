/*
 * Maps URLs to files inside one directory picked at construction. That directory is either a named
 * folder on external storage (falling back to the app cache dir when storage isn't mounted) or one
 * of two fixed external paths marked with .nomedia. Names come from the URL's hashCode, so two
 * URLs with equal hashes share a file.
 */
package app.obdevan.and.zplayer;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileCache {

    private final File dir;
    private final String hpath="/data/zplayer/hardcache";
    private final String path="/data/zplayer/cache";

    public FileCache(Context context, String pt) {
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
            dir = new File(android.os.Environment.getExternalStorageDirectory(), pt);
        else
            dir = context.getCacheDir();
        if (!dir.exists())
            dir.mkdirs();
    }

    public FileCache(Context context, boolean hardstore) {
        dir = new File(android.os.Environment.getExternalStorageDirectory(), hardstore ? hpath : path);
        if (!dir.exists())
            dir.mkdirs();
        try {
            // The .nomedia marker keeps Android's media scanner from indexing the cached files;
            // any failure is ignored so construction still succeeds.
            File nm = new File(dir, ".nomedia");
            nm.createNewFile();
        } catch (Exception e) {}
    }

    public int clear() {
        int num=0;
        File[] files = dir.listFiles();
        // listFiles returns null when dir is not a readable directory, so nothing is deleted and 0
        // comes back.
        if (files == null)
            return num;
        for (File f : files){
            // Only successful deletes are counted; a non-empty subfolder fails to delete and is
            // not counted.
            if(f.delete())
                num++;
        }
        return num;
    }

    public File getDir(){
        return dir;
    }

    public File getFile(String url) {
        // hashCode can be negative, so a name such as "-4821.zpl" is possible.
        return new File(dir, url.hashCode() + ".zpl");
    }

    public File getFile(String url, String ext) {
        return new File(dir, url.hashCode() + (ext));
    }

    public int getNumberofFiles() {
        return dir.listFiles().length;
    }

    public long getSize() {
        return UTL.dirSize(dir);
    }

    public File setFile(String url) {
        // Unlike getFile, the argument is used as the file name as it stands, not hashed.
        return new File(dir, url);
    }

}
