/*
 * Maps a playback history row to its track id as text for joinToString, when AlbumArtFetcher
 * builds the _id IN selection of recent plays. One shared instance serves every call.
 */
package albumart;

import app.library.MostPlayed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class TopSongIdFormatter extends Lambda<CharSequence> implements Function1<MostPlayed, CharSequence> {
    public static final TopSongIdFormatter instance = new TopSongIdFormatter();

    TopSongIdFormatter() {
        super(1);
    }

    @Override
    public final CharSequence invoke(MostPlayed x) {
        Intrinsics.checkNotNullParameter(x, "x");
        return String.valueOf(x.getTrackId());
    }
}
