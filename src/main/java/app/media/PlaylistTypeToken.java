/*
 * Keeps the generic list-of-Playable type at run time for Gson parsing.
 */
package app.media;

import java.util.List;

import app.library.Playable;

import com.google.gson.reflect.TypeToken;

public final class PlaylistTypeToken extends TypeToken<List<? extends Playable>> {
    PlaylistTypeToken() {}
}
