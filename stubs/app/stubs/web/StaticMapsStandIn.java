package app.stubs.web;

/**
 * Stand-in for the static map images of maps.googleapis.com (/maps/api/staticmap?center=LAT,LNG
 * &amp;size=WxH[&amp;scale=2]): a picture of the asked size, its colour from the centre.
 */
public final class StaticMapsStandIn implements StandInWeb.Handler {
    @Override
    public StandInWeb.Response handle(StandInWeb.Request r) {
        if (!r.uri.getPath().equals("/maps/api/staticmap") || r.param("center") == null) return Serve.notFound();
        String[] size = String.valueOf(r.param("size")).split("x");
        int scale = "2".equals(r.param("scale")) ? 2 : 1;
        int w = Math.min(1280, scale * Serve.intOr(size[0], 300)), h = Math.min(1280, scale * Serve.intOr(size.length > 1 ? size[1] : size[0], 300));
        return Serve.png("map " + r.param("center"), Math.max(1, w), Math.max(1, h));
    }
}
