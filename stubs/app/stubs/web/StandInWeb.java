package app.stubs.web;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the web: the outside services the app calls (they can't be reached from here).
 * One loopback server acts as the HTTP proxy that a run points the app at with the standard
 * proxy settings (http.proxyHost/Port, https.proxyHost/Port); https requests arrive through
 * CONNECT and are answered over TLS with a certificate made here for the served host names, which
 * the run trusts through javax.net.ssl.trustStore. Each served host has a {@link Handler} that
 * answers from its own small data; an unserved host gets 502.
 */
public final class StandInWeb {

    /** Answers one request to the host it is registered for. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final URI uri;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, URI uri, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.uri = uri;
            this.headers = headers;
            this.body = body;
        }

        /** A query parameter, URL-decoded, or null. */
        public String param(String name) {
            String q = uri.getRawQuery();
            if (q == null) return null;
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                if (decode(key).equals(name)) return eq < 0 ? "" : decode(pair.substring(eq + 1));
            }
            return null;
        }

        private static String decode(String s) {
            return java.net.URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    public static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response text(int status, String contentType, String body) {
            return new Response(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final Map<String, Handler> HANDLERS = new ConcurrentHashMap<>();
    private static final String PASS = "standin";
    private static ServerSocket server;
    private static SSLContext tls;
    private static File keystore;

    private StandInWeb() {
    }

    /** Serves host (lower case, no port) with handler from now on. */
    public static void register(String host, Handler handler) {
        HANDLERS.put(host.toLowerCase(Locale.ROOT), handler);
    }

    /**
     * Starts the proxy once per class loader, with a certificate for the given host names, and sets
     * this process's proxy and trust settings to it, again on each call: another Robolectric
     * sandbox's copy may have pointed them at its own. Returns its port.
     */
    public static synchronized int start(String... hosts) throws Exception {
        if (server != null) return pointHere();
        keystore = makeKeystore(hosts);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(StandInWeb::acceptLoop, "stand-in web");
        accept.setDaemon(true);
        accept.start();
        return pointHere();
    }

    /** Sets this process's proxy and trust settings to this running proxy; returns its port. */
    private static int pointHere() {
        String port = String.valueOf(server.getLocalPort());
        String loopback = InetAddress.getLoopbackAddress().getHostAddress();
        System.setProperty("http.proxyHost", loopback);
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", loopback);
        System.setProperty("https.proxyPort", port);
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
        System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return server.getLocalPort();
    }

    private static File makeKeystore(String[] hosts) throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "standin-" + ProcessHandle.current().pid());
        dir.mkdirs();
        // One certificate per process and host list: a second class loader (another Robolectric
        // sandbox) reuses it, so clients that trust the first keep trusting every copy.
        File file = new File(dir, "standin-" + Integer.toHexString(String.join(",", hosts).hashCode()) + ".p12");
        if (file.exists()) return file;
        StringBuilder san = new StringBuilder("SAN=dns:localhost");
        for (String h : hosts) san.append(",dns:").append(h);
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=stand-in", "-ext", san.toString(),
                "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", PASS, "-keypass", PASS)
                .redirectErrorStream(true).start();
        byte[] out = p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) throw new IOException("keytool: " + new String(out, StandardCharsets.UTF_8));
        return file;
    }

    private static void acceptLoop() {
        while (true) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "stand-in web client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = readHeaders(in);
            if (line.length < 2) return;
            if (line[0].equalsIgnoreCase("CONNECT")) {
                String host = line[1].split(":")[0];
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                try (SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, host, s.getPort(), false)) {
                    ssl.setUseClientMode(false);
                    InputStream sin = new BufferedInputStream(ssl.getInputStream());
                    String[] inner = readLine(sin).split(" ");
                    Map<String, String> innerHeaders = readHeaders(sin);
                    if (inner.length < 2) return;
                    URI uri = URI.create("https://" + host + inner[1]);
                    answer(inner[0], uri, innerHeaders, sin, ssl.getOutputStream());
                }
            } else {
                URI uri = URI.create(line[1]);
                if (uri.getHost() == null) uri = URI.create("http://" + headers.getOrDefault("host", "localhost") + line[1]);
                answer(line[0], uri, headers, in, s.getOutputStream());
            }
        } catch (Exception e) {
            // a client that went away mid-request
        }
    }

    private static void answer(String method, URI uri, Map<String, String> headers, InputStream in,
                               OutputStream out) throws IOException {
        int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
        byte[] body = in.readNBytes(length);
        Handler handler = HANDLERS.get(uri.getHost().toLowerCase(Locale.ROOT));
        Response r;
        try {
            r = handler == null ? Response.text(502, "text/plain", "no stand-in for " + uri.getHost())
                    : handler.handle(new Request(method, uri, headers, body));
        } catch (Exception e) {
            r = Response.text(500, "text/plain", String.valueOf(e));
        }
        String head = "HTTP/1.1 " + r.status + " " + (r.status < 400 ? "OK" : "Error") + "\r\n"
                + "Content-Type: " + r.contentType + "\r\n"
                + "Content-Length: " + r.body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        if (!method.equalsIgnoreCase("HEAD")) out.write(r.body);
        out.flush();
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
            int colon = h.indexOf(':');
            if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
        }
        return headers;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') b.write(c);
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }
}
