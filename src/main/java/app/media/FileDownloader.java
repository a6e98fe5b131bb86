/*
 * Copies the content at a URL into a local file on the AsyncTask thread pool and tells an optional
 * listener whenever its downloading flag changes. start replaces any running task; the worker sets
 * downloading and startTime when the first chunk arrives, and the flag returns to false at the
 * end, on failure, or when the current task is cancelled. The listener may be called from both the
 * worker and the main thread.
 */
package app.media;

import android.os.AsyncTask;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public final class FileDownloader {
    private final String url;
    private final String path;

    private long freeSpace;
    private long totalSpace;
    /**
     * Zero until the first chunk is read, so getElapsedTime before that returns the whole current
     * epoch time in milliseconds.
     */
    private volatile long startTime;
    private DownloadListener listener;
    private volatile boolean downloading;

    private DownloadTask downloadTask;

    private final class DownloadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {

            // try-with-resources closes both streams on success, failure or an early break.
            try (InputStream is = new URL(FileDownloader.this.url).openStream();
                 BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(FileDownloader.this.path))) {

                byte[] buffer = new byte[8192];
                int bytesRead;
                boolean doneFirst = true;
                while ((bytesRead = is.read(buffer)) != -1) {
                    // Checked before writing each chunk, so a cancelled task stops after at most
                    // one more read of up to 8192 bytes.
                    if (isCancelled()) {
                        break;
                    }
                    if (doneFirst) {
                        // The flag turns true only once data actually arrives, so a URL that fails
                        // to open never reports true.
                        downloading = true;
                        dispatchStatus();
                        startTime = System.currentTimeMillis();
                        doneFirst = false;
                    }
                    outputStream.write(buffer, 0, bytesRead);


                }

                outputStream.flush();


            } catch (Exception e) {
                // a failed download only resets the status below
            }

            // Success or failure reports false here on the worker thread, and onPostExecute
            // reports false again. A cancelled task leaves the report to onCancelled, so a task
            // replaced by start() does not clear the new download's status.
            if (!isCancelled()) {
                downloading = false;
                dispatchStatus();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            downloading = false;
            dispatchStatus();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A task replaced by start is no longer downloadTask and stays silent; one stopped by
            // stopDownload still is, and reports false.
            if (downloadTask != this) {
                return;
            }
            downloading = false;
            dispatchStatus();
        }
    }


    private void dispatchStatus() {
        if (listener != null) {
            listener.onStatusChanged(downloading);
        }
    }

    /**
     * localPath must have a parent directory, whose total and free space are read once here.
     */
    public FileDownloader(String podUrl, String localPath) {
        this.url = podUrl;
        this.path = localPath;
        File storagePath = new File(this.path).getParentFile();
        totalSpace = storagePath.getTotalSpace();
        freeSpace = storagePath.getFreeSpace();
    }

    public long getElapsedTime() {
        return System.currentTimeMillis() - startTime;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
        if (this.listener != null) {
            // A new listener learns the current state at once through onRegistered, not
            // onStatusChanged.
            this.listener.onRegistered(downloading);
        }
    }

    public void start() {
        if (downloadTask != null) {
            // cancel(true) also interrupts the old worker thread, whose onCancelled then finds it
            // is no longer downloadTask.
            downloadTask.cancel(true);
        }
        downloadTask = new DownloadTask();
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Cancels with interruption but leaves whatever was already written at path.
     */
    public String stopDownload() {
        if (downloadTask != null) {
            downloadTask.cancel(true); // interrupting task, stops downloading
        }
        return path; // stored path
    }

    public interface DownloadListener {
        void onStatusChanged(boolean downloading);

        void onRegistered(boolean downloading);
    }
}
