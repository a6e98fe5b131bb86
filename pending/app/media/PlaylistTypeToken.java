package app.media;

import java.util.List;

import app.library.Playable;

import o5.a_2;

/**
 * Subclassing with a concrete type argument keeps List<? extends Playable> in the class signature,
 * where it can be read back by reflection.
 */
public final class PlaylistTypeToken extends a_2<List<? extends Playable>> {
    PlaylistTypeToken() {}
}
