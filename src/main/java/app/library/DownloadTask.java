/*
 * A mutable record of one download: a path, a progress value, an enabled flag and a retry count.
 * Nothing checks ranges, so progress and retry count accept any int.
 */
package app.library;

public final class DownloadTask {

    private String path;
    private int progress;
    private boolean enabled;
    private int retryCount;

    public final int getProgress() {
        return progress;
    }

    public final void setProgress(int progress) {
        this.progress = progress;
    }

    public final String getPath() {
        return path;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
