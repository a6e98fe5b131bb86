package app.library;

import c8.h_2;
import java.util.ArrayList;
import java.util.List;

public final class Performance {
  public final List<Artist2> artists;
  public final String displayName;
  public final long performanceId;

  public Performance(h_2 peformance) {
    this.artists = new ArrayList<>();
    String value = peformance.e("displayName");
    this.displayName = value;
    value = peformance.e("id");
    // Long.parseLong throws NumberFormatException on a null or non-numeric id, which aborts
    // construction.
    this.performanceId = Long.parseLong(value);

    for (h_2 artist : peformance.F0("artist")) {
      artists.add(new Artist2(artist));
    }
  }
}
