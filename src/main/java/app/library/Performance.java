package app.library;

import org.jsoup.nodes.Element;
import java.util.ArrayList;
import java.util.List;

public final class Performance {
  public final List<Artist2> artists;
  public final String displayName;
  public final long performanceId;

  public Performance(Element peformance) {
    this.artists = new ArrayList<>();
    String value = peformance.attr("displayName");
    this.displayName = value;
    value = peformance.attr("id");
    // Long.parseLong throws NumberFormatException on a null or non-numeric id, which aborts
    // construction.
    this.performanceId = Long.parseLong(value);

    for (Element artist : peformance.select("artist")) {
      artists.add(new Artist2(artist));
    }
  }
}
