/*
 * Background job that refreshes one feed, queued by PodcastSelected under the feed URL as a unique
 * work name. It reads FEEDURL and the notify flag from its input and calls
 * PodcastManager.Companion.refreshFeed, logging the elapsed time. A missing feed URL or any
 * exception during the refresh returns failure; the exception is printed first.
 */
package app.obdevan.and.zplayer;

import android.content.Context;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.media.MediaUtils;
import app.media.PodcastManager;

import kotlin.jvm.internal.Intrinsics;

public final class PodcastWorkerSingle extends Worker {
    private final Data inputData;

    public PodcastWorkerSingle(Context context, WorkerParameters params) {
        super(context, params);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(params, "params");
        Data data = params.getInputData();
        Intrinsics.checkNotNullExpressionValue(data, "params.inputData");
        this.inputData = data;
    }

    @Override
    public Result doWork() {
        String feedurl = this.inputData.getString("FEEDURL");
        // Defaults to true when the key is absent; PodcastSelected always sends false.
        boolean notify = this.inputData.getBoolean("notify", true);
        // A null feed URL skips the refresh entirely and falls through to failure.
        if (feedurl != null) {
            try {
                long ms = System.currentTimeMillis();
                PodcastManager.Companion companion = PodcastManager.Companion;
                Context applicationContext = getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
                companion.refreshFeed(applicationContext, feedurl, notify);
                ms = System.currentTimeMillis() - ms;
                MediaUtils.INSTANCE.logDebug("PodcastWorkerSingle doWork() " + ms + " ms");
                Result result = Result.success();
                Intrinsics.checkNotNullExpressionValue(result, "success()");
                return result;

            } catch (Exception e) {
                // The exception is swallowed here, and control reaches the same failure result as
                // a missing URL.
                e.printStackTrace();
            }
        }
        Result result2 = Result.failure();
        Intrinsics.checkNotNullExpressionValue(result2, "failure()");
        return result2;
    }
}
