package app.obdevan.and.zplayer;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.media.PodcastManager;

import runtime.Intrinsics;

/**
 * Downloads one episode, named by the FEEDURL and MEDIAURL input keys.
 */
public final class PodcastWorkerDownloader extends Worker {

    private final Data inputData;

    public PodcastWorkerDownloader(Context context, WorkerParameters params) {
        super(context, params);
        Intrinsics.d(context, "context");
        Intrinsics.d(params, "params");
        Data data = params.getInputData();
        Intrinsics.c(data, "params.inputData");
        this.inputData = data;
    }

    @Override
    public ListenableWorker.Result doWork() {

        ListenableWorker.Result result;
        try {

            // Missing keys come back null and are passed on unchecked.
            String feedurl = inputData.getString("FEEDURL");
            String mediaurl = inputData.getString("MEDIAURL");
            PodcastManager.Companion companion = PodcastManager.Companion;
            Context applicationContext = getApplicationContext();
            Intrinsics.c(applicationContext, "applicationContext");
            companion.downloadEpisode(applicationContext, feedurl, mediaurl);

            result = ListenableWorker.Result.success();
            Intrinsics.c(result, "{\n            val feedur…esult.success()\n        }");

        } catch (Exception e) {
            e.printStackTrace();
            result = ListenableWorker.Result.failure();
            Intrinsics.c(result, "{\n            e.printSta…esult.failure()\n        }");
        }
        return result;
    }
}
