/*
 * Background job that refreshes every stored feed. It calls PodcastManager.Companion.refreshAll
 * with the application context, logs how long the call took in milliseconds, and returns success.
 * Any exception is printed and reported as failure, which WorkManager does not retry. The
 * Companion class holds no state and has no methods.
 */
package app.obdevan.and.zplayer;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.media.MediaUtils;
import app.media.PodcastManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PodcastWorkerRefresh extends Worker {

    public static final Companion COMPANION = new Companion(null);

    public PodcastWorkerRefresh(Context context, WorkerParameters params) {
        super(context, params);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(params, "params");
    }

    @Override
    public Result doWork() {
        Result result;
        try {
            // The elapsed time covers only the refreshAll call. For example, start 1000 and end
            // 1450 give "PodcastWorkerRefresh doWork() 450 ms".
            long ms = System.currentTimeMillis();
            PodcastManager.Companion companion = PodcastManager.Companion;
            Context applicationContext = getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
            companion.refreshAll(applicationContext);
            ms = System.currentTimeMillis() - ms;
            MediaUtils.INSTANCE.logDebug("PodcastWorkerRefresh doWork() " + ms + " ms");
            result = Result.success();
            Intrinsics.checkNotNullExpressionValue(result, "{\n            val ms = m…esult.success()\n        }");

        } catch (Exception e) {
            e.printStackTrace();
            result = Result.failure();
            Intrinsics.checkNotNullExpressionValue(result, "{\n            e.printSta…esult.failure()\n        }");
        }
        return result;
    }

    public static final class Companion {
        private Companion() {

        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
