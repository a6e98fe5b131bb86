/*
 * Background job that downloads one episode. It reads FEEDURL and MEDIAURL from its input and
 * passes them, with the download-on-Wi-Fi preference, to PodcastManager.downloadEpisode. A missing
 * key is passed on as null. Any exception is printed and reported as failure, so WorkManager does
 * not retry the job.
 */
package app.obdevan.and.zplayer;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.media.AppPreferences;
import app.media.PodcastManager;

import kotlin.jvm.internal.Intrinsics;

public final class PodcastWorkerDownloader extends Worker {

    /**
     * Input data copied from the parameters at construction; doWork reads its two string keys.
     */
    private final Data inputData;

    public PodcastWorkerDownloader(Context context, WorkerParameters params) {
        super(context, params);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(params, "params");
        Data data = params.getInputData();
        Intrinsics.checkNotNullExpressionValue(data, "params.inputData");
        this.inputData = data;
    }

    @Override
    public ListenableWorker.Result doWork() {

        ListenableWorker.Result result;
        try {

            String feedurl = inputData.getString("FEEDURL");
            String mediaurl = inputData.getString("MEDIAURL");
            Context applicationContext = getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
            // A new PodcastManager and AppPreferences are built for each run, so the Wi-Fi setting
            // is read at the moment the job executes.
            new PodcastManager(applicationContext).downloadEpisode(feedurl, mediaurl, false, new AppPreferences(applicationContext).isDownloadWifi());

            result = ListenableWorker.Result.success();
            Intrinsics.checkNotNullExpressionValue(result, "{\n            val feedur…esult.success()\n        }");

        } catch (Exception e) {
            e.printStackTrace();
            result = ListenableWorker.Result.failure();
            Intrinsics.checkNotNullExpressionValue(result, "{\n            e.printSta…esult.failure()\n        }");
        }
        return result;
    }
}
