/*
 * Background job that fetches the current track metadata for one radio station and announces it
 * inside the app. The station id comes from the work input under "stationid". With a positive id,
 * it fetches JSON through ShoutcastInfo and sends a local broadcast with action
 * "zplayer.radiords", carrying "metadata" and "stationid". Receivers must register with
 * LocalBroadcastManager to get it.
 */
package app.obdevan.and.zplayer;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.media.ShoutcastInfo;

import kotlin.jvm.internal.Intrinsics;

public final class RadioMetadataWorker extends Worker {
    private final Data inputData;

    @Override
    public Result doWork() {
        try {
            final long stationId = this.inputData.getLong("stationid", -1L);
            // A missing id reads as -1, so nothing is fetched or broadcast, yet the work still
            // reports success.
            if (stationId > 0L) {
                final String fetchMetadata = ShoutcastInfo.Companion.fetchCurrentTrackJson(stationId);
                final Intent intent = new Intent("zplayer.radiords");
                intent.putExtra("metadata", fetchMetadata);
                intent.putExtra("stationid", stationId);
                LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intent);
            }
            final Result success = Result.success();
            Intrinsics.checkNotNullExpressionValue(success, "{\n            val statio\u2026esult.success()\n        }");
            return success;
        }
        catch (final Exception ex) {
            ex.printStackTrace();
            final Result failure = Result.failure();
            Intrinsics.checkNotNullExpressionValue(failure, "{\n            e.printSta\u2026esult.failure()\n        }");
            return failure;
        }
    }

    public RadioMetadataWorker(final Context context, final WorkerParameters workerParameters) {
        super(context, workerParameters);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(workerParameters, "params");
        final Data inputData = workerParameters.getInputData();
        Intrinsics.checkNotNullExpressionValue(inputData, "params.inputData");
        this.inputData = inputData;
    }
}
