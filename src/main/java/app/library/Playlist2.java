/*
 * Mutable playlist value holding an id and a title, plus three negative sentinel ids (-1, -2, -3)
 * reachable through the static getters or the companion instance. Equality and hashing both use id
 * and title, so changing either while the object sits in a hash-based collection makes it
 * unfindable.
 */
package app.library;

import java.util.Objects;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Playlist2 {
  public static final PlaylistCompanion companion = new PlaylistCompanion(null);
  private static long unsavedId = -1;
  private static long pendingId = -2;
  private static long invalidId = -3;
  private long playlistId;
  private String title;

  // Fills in the defaults for the arguments flagged in mask.
  public /* synthetic */ Playlist2(long playlistId, String title, int mask, DefaultConstructorMarker marker) {
    // Bit 1 defaults the id to 0 and bit 2 defaults the title to null; Playlist2() passes mask 3,
    // giving id 0 and title null.
    this((mask & 1) != 0 ? 0L : playlistId, (mask & 2) != 0 ? null : title);
  }

  public Playlist2() {
    this(0, null, 3, null);
  }

  public static final class PlaylistCompanion {
    private PlaylistCompanion() {
    }

    public /* synthetic */ PlaylistCompanion(DefaultConstructorMarker marker) {
      this();
    }

    public final long getPendingId() {
      return Playlist2.getPendingId();
    }

    public final long getUnsavedId() {
      return Playlist2.getUnsavedId();
    }

    public final long getInvalidId() {
      return Playlist2.getInvalidId();
    }
  }

  public Playlist2(long playlistId, String title) {
    this.playlistId = playlistId;
    this.title = title;
  }

  public static final long getPendingId() {
    return pendingId;
  }

  public static final long getUnsavedId() {
    return unsavedId;
  }

  public static final long getInvalidId() {
    return invalidId;
  }

  public final long getPlaylistId() {
    return playlistId;
  }

  public final String getTitle() {
    return title;
  }

  public final void setPlaylistId(long playlistId) {
    this.playlistId = playlistId;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  public Playlist2(String title) {
    this(0, null, 3, null);
    this.title = title;
    // The id is the title's int hash widened to long, so equal titles get equal ids and ids may be
    // negative; a null title throws NullPointerException here.
    this.playlistId = (long)title.hashCode();
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (other instanceof Playlist2) {
      if (this.playlistId != ((Playlist2) other).playlistId) {
        return false;
      } else if (!Intrinsics.areEqual(this.title, ((Playlist2) other).title)) {
        return false;
      } else {
        return true;
      }
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Objects.hash combines title then id; for Playlist2() this is 31 * (31 + 0) + 0 = 961.
    return Objects.hash(this.getTitle(), this.playlistId);
  }

  @Override
  public String toString() {
    return "Playlist(id=" + this.playlistId + ", title=" + this.getTitle() + ")";
  }

}
