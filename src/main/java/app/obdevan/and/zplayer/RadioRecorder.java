/*
 * Records a radio stream to a file by copying the station URL's bytes on an AsyncTask, tracking
 * whether recording is active and when it began. start replaces any running task, while stop only
 * cancels it and returns the destination path without waiting. The volatile isrecording flag is
 * written by the background loop and read from other threads, and each change is reported through
 * the listener, sometimes from the background thread and sometimes from the main thread.
 */
package app.obdevan.and.zplayer;

import android.os.AsyncTask;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class RadioRecorder {
    private final String path;
    private final String url;
    private long storagetotalbytes = 0;
    private long storagefreebytes = 0;
    private RecordTask worker;
    private volatile boolean isrecording = false;
    private volatile long startTime = 0l;
    private OnRecordListener recordlistener;

    public interface OnRecordListener {
        void onRecordingStateChanged(Boolean isRecording);
        void onRecording(Boolean isRecording);
    }


    public RadioRecorder(final String stationUrl, final String destinationPath){
        path = destinationPath;
        url = stationUrl;
         File f = new File(destinationPath).getParentFile();
        // Read once, when the recorder is created.
        storagetotalbytes = f.getTotalSpace();
        storagefreebytes = f.getFreeSpace();
    }


    /**
     * Meaningful only after the first chunk arrives, since startTime stays 0 until then.
     */
    public long getDuration(){
        return  System.currentTimeMillis() - startTime;
    }

    public long getStorageFreeBytes(){
        return storagefreebytes;
    }

    public long getStorageTotalBytes(){
        return storagetotalbytes;
    }

    public boolean isRecording(){
        return isrecording;
    }

    private void notifyListeners(){
        if(recordlistener != null)
            recordlistener.onRecordingStateChanged(isrecording);
    }

    private static void closeQuietly(Closeable c){
        if(c == null)
            return;
        try{
            c.close();
        }
        catch (IOException ignored){
        }
    }

    /**
     * A new listener is told the current state at once through onRecording; later changes arrive
     * through onRecordingStateChanged.
     */
    public void setOnRecordListener(OnRecordListener listnr){
        recordlistener = listnr;
        if(recordlistener != null)
            recordlistener.onRecording(isrecording);
    }

    public void start(){
        // The previous task is cancelled but not waited for.
        if(worker != null)
            worker.cancel(true);
        worker = new RecordTask();
        worker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public String stop(){
        if(worker != null)
            worker.cancel(true);

        return path;
    }

    private class RecordTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            InputStream is = null;
            BufferedOutputStream bos = null;
            try{
                URL surl = new URL(url);
                is =  surl.openStream();
                bos = new BufferedOutputStream(new FileOutputStream(path));
                byte []buffer = new byte[8192];
                int bytesread = 0;
                boolean init = true;
                // Cancellation is only noticed after a read returns, so a stalled stream keeps the
                // task running until data arrives or the read fails; breaking out still reaches
                // the close and notify steps below.
                while((bytesread = is.read(buffer)) != -1){
                    if(isCancelled()){
                        isrecording = false;
                        break;
                    }

                    // The first chunk marks the start: listeners hear true once and the
                    // getDuration clock begins here.
                    if(init){
                        init = false;
                        isrecording = true;
                        notifyListeners();
                        startTime = System.currentTimeMillis();
                    }
                    bos.write(buffer, 0, bytesread);
                }
                is.close();
                bos.flush();
                bos.close();
                // After a normal end listeners are notified here on the background thread and
                // again by onPostExecute on the main thread.
                isrecording = false;
                notifyListeners();
                return null;
            }

            catch (Exception e){
                isrecording = false;
                notifyListeners();
                return null;
            }
            finally {
                // Closes streams left open when an exception skipped the explicit closes; it also
                // runs after the normal path.
                closeQuietly(bos);
                closeQuietly(is);
            }
        }

        @Override
        protected void onCancelled() {
            // Called instead of onPostExecute when the task was cancelled, so this is the final
            // notification on the main thread.
            super.onCancelled();

            isrecording = false;
            notifyListeners();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            isrecording = false;
            notifyListeners();
        }
    }

}
