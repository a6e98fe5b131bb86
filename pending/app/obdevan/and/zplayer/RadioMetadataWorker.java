package app.obdevan.and.zplayer;

import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.media.ShoutcastInfo;

/**
 * Fetches Shoutcast metadata for one station and sends it as a local "zplayer.radiords" broadcast
 * carrying the metadata and the station id.
 */
public final class RadioMetadataWorker extends Worker {
    private final Data inputData;

    @Override
    public Result doWork() {
        try {
            final long stationId = this.inputData.getLong("stationid", -1L);
            // A missing or non-positive id fetches nothing, yet still reports success.
            if (stationId > 0L) {
                final String fetchMetadata = ShoutcastInfo.Companion.fetchMetadata(stationId);
                final Intent intent = new Intent("zplayer.radiords");
                intent.putExtra("metadata", fetchMetadata);
                intent.putExtra("stationid", stationId);
                o0.a_2.b(this.getApplicationContext()).d(intent);
            }
            final Result success = Result.success();
            t6.i_2.c(success, "{\n            val statio\u2026esult.success()\n        }");
            return success;
        }
        catch (final Exception ex) {
            ex.printStackTrace();
            final Result failure = Result.failure();
            t6.i_2.c(failure, "{\n            e.printSta\u2026esult.failure()\n        }");
            return failure;
        }
    }

    public RadioMetadataWorker(final Context context, final WorkerParameters workerParameters) {
        super(context, workerParameters);
        t6.i_2.d(context, "context");
        t6.i_2.d(workerParameters, "params");
        final Data inputData = workerParameters.getInputData();
        t6.i_2.c(inputData, "params.inputData");
        this.inputData = inputData;
    }
}
