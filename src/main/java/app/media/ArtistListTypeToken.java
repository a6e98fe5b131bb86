package app.media;

import java.util.ArrayList;

import o5.a_2;

/**
 * Carries the full ArrayList of ImageResult type for reading cached JSON image lists.
 */
public final class ArtistListTypeToken extends a_2<ArrayList<ArtistImageFetcher.ImageResult>> {
    ArtistListTypeToken() {
    }
}
