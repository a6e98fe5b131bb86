/*
 * Reads one performance element into a display name, a numeric id and one Artist2 per artist
 * descendant.
 */
package app.library;

import org.jsoup.nodes.Element;
import java.util.ArrayList;
import java.util.List;

public final class Performance {
  public final List<Artist2> artists;
  public final String displayName;
  public final long performanceId;

  public Performance(Element performance) {
    this.artists = new ArrayList<>();
    this.displayName = performance.attr("displayName");
    // Long.parseLong throws NumberFormatException when the id attribute is missing or not numeric.
    this.performanceId = Long.parseLong(performance.attr("id"));

    for (Element artist : performance.select("artist")) {
      artists.add(new Artist2(artist));
    }
  }
}
