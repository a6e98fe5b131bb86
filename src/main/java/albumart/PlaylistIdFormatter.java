/*
 * Maps a track rating row to its track id as text for joinToString, when AlbumArtFetcher builds
 * the _id IN selection of top-rated tracks. One shared instance serves every call.
 */
package albumart;

import app.database.TrackRatingEntity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PlaylistIdFormatter extends Lambda<CharSequence> implements Function1<TrackRatingEntity, CharSequence> {
    public static final PlaylistIdFormatter instance = new PlaylistIdFormatter();

    PlaylistIdFormatter() {
        super(1);
    }

    @Override
    public final CharSequence invoke(TrackRatingEntity x) {
        Intrinsics.checkNotNullParameter(x, "x");
        return String.valueOf(x.getTrackId());
    }
}
