package app.stubs.web;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** What the web stand-ins share: answers by content type, escaping, path parts, art and sound. */
final class Serve {
    private static final Pattern SIZE = Pattern.compile("(\\d+)x(\\d+)|(\\d+)s\\b");

    private Serve() {
    }

    static StandInWeb.Response xml(String body) {
        return StandInWeb.Response.text(200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + body);
    }

    static StandInWeb.Response html(String body) {
        return StandInWeb.Response.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><body>" + body + "</body></html>");
    }

    static StandInWeb.Response json(Object body) {
        return StandInWeb.Response.text(200, "application/json; charset=utf-8", body.toString());
    }

    static StandInWeb.Response text(String body) {
        return StandInWeb.Response.text(200, "text/plain; charset=utf-8", body);
    }

    static StandInWeb.Response notFound() {
        return StandInWeb.Response.text(404, "text/html; charset=utf-8", "<html><body><h1>Not found</h1></body></html>");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** The path's segments, URL-decoded ('+' as a space) except those that start with '+'. */
    static List<String> segments(StandInWeb.Request r) {
        List<String> out = new ArrayList<>();
        for (String s : r.uri.getRawPath().split("/"))
            if (!s.isEmpty()) out.add(s.startsWith("+") ? s : URLDecoder.decode(s, StandardCharsets.UTF_8));
        return out;
    }

    /** Form fields of a POST body, or the query's when the body has none. */
    static String field(StandInWeb.Request r, String name) {
        for (String pair : new String(r.body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name))
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return r.param(name);
    }

    static int intOr(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The size a path asks for ("300x300", "174s"), capped at 1080, else the fallback. */
    static int size(String path, int fallback) {
        Matcher m = SIZE.matcher(path);
        int n = 0;
        while (m.find()) n = Integer.parseInt(m.group(1) != null ? m.group(1) : m.group(3));
        return n <= 0 ? fallback : Math.min(n, 1080);
    }

    /**
     * A w x h PNG: a colour made from the key, with a lighter disc in the middle, so each picture
     * tells its subject apart.
     */
    static StandInWeb.Response png(String key, int w, int h) {
        int hash = key.hashCode();
        int r = 48 + (hash & 0x7f), g = 48 + ((hash >> 8) & 0x7f), b = 48 + ((hash >> 16) & 0x7f);
        byte[] raw = new byte[h * (1 + w * 3)];
        double radius = Math.min(w, h) / 3.0;
        int i = 0;
        for (int y = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                boolean disc = Math.hypot(x - w / 2.0, y - h / 2.0) <= radius;
                raw[i++] = (byte) (disc ? 255 - r / 2 : r);
                raw[i++] = (byte) (disc ? 255 - g / 2 : g);
                raw[i++] = (byte) (disc ? 255 - b / 2 : b);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) idat.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0)
                .put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return new StandInWeb.Response(200, "image/png", out.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A short 8 kHz mono WAV tone whose pitch comes from the key: the stand-in for any audio. */
    static StandInWeb.Response wav(String key, int seconds) {
        int rate = 8000, n = rate * seconds;
        double hz = 220 + Math.floorMod(key.hashCode(), 440);
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n * 2);
        for (int i = 0; i < n; i++) b.putShort((short) (6000 * Math.sin(2 * Math.PI * hz * i / rate)));
        return new StandInWeb.Response(200, "audio/wav", b.array());
    }
}
