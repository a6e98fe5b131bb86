/*
 * Gives Gson the full generic list type for rebuilding cached image results.
 */
package app.media;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

public final class ArtistListTypeToken extends TypeToken<ArrayList<ArtistImageFetcher.ImageResult>> {
    ArtistListTypeToken() {
    }
}
