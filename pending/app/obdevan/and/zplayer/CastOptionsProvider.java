/*
 * Builds a new options object on each request, using a literal receiver app ID string and fixed
 * builder flags, and returns null when asked for additional session providers.
 */
package app.obdevan.and.zplayer;

import android.content.Context;

import k6.a_2;
import k6.d_2;

import z9.i_2;

public final class CastOptionsProvider implements d_2 {

    @Override
    public a_2 getCastOptions(Context context) {
        i_2.e(context, "context");
        // The receiver ID passed here is the literal text shown.
        a_2 castOptions = new a_2.a_3()
                .d("CAST_RECEIVER_APP_ID")
                .b(new com.google.android.gms.cast.framework.media.a_2.a_3().c(null).b(false).a())
                .f(true).a();
        i_2.d(castOptions, "Builder()\n            .s\u2026rue)\n            .build()");
        return castOptions;
    }

    @Override
    public Void getAdditionalSessionProviders(Context context) {
        i_2.e(context, "context");
        // Gives null for every context.
        return null;
    }
}
