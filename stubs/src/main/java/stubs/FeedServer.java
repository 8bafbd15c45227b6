/*
 * FeedServer: a stand-in for the festival feed server, which cannot be had.
 *
 * It answers the URLs the MIDlet fetches (ContentLoader, NewsSyncTask):
 *   http://festival.example/xml/stages.php   -> feeds/stages.xml  (<stages><stage ...>)
 *   http://festival.example/xml/lineup.php   -> feeds/lineup.xml  (<artists><artist ...>)
 *   http://festival.example/xml/poi.php      -> feeds/poi.xml     (<pois><item ...>)
 *   http://feed.example/xml/news.php         -> feeds/news.xml    (<news><item ...>)
 *   http://counter.example/actions/count.php?id=...&appname=...&model=...  (hits are recorded)
 * each feed with an optional ?sincedate=yyyy-mm-dd hh:mm:ss (URL-encoded, fields may be
 * unpadded, as DateUtil.formatDateTime sends them): the answer then holds only the items whose
 * changedate attribute is after that date. Without sincedate the whole feed is served, removals
 * included.
 *
 * It is meant to be used as an HTTP proxy: start the MIDlet's JVM with
 *   -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>
 * so requests arrive with the absolute URI in the request line; plain requests (Host header,
 * path only) are answered the same way, since the feeds are told apart by their path.
 *
 * Feeds are read on every request from a directory (default stubs/feeds, or the second
 * argument / the system property feedserver.feeds); setFeed() replaces one in memory.
 *
 * Command line:  java -cp target/test-classes stubs.FeedServer <port> [feedsDir]  (after mvn test-compile)
 * In a test:     FeedServer s = new FeedServer(0); s.start(); ... s.getPort() ... s.stop();
 *
 * Java 8, no dependencies beyond the JDK (com.sun.net.httpserver, javax.xml).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class FeedServer {

    /** Feed paths (as requested) and the file names that hold them. */
    private static final Map<String, String> FEEDS = new LinkedHashMap<String, String>();
    static {
        FEEDS.put("/xml/stages.php", "stages.xml");
        FEEDS.put("/xml/lineup.php", "lineup.xml");
        FEEDS.put("/xml/poi.php", "poi.xml");
        FEEDS.put("/xml/news.php", "news.xml");
    }

    private static final String COUNTER_PATH = "/actions/count.php";

    private final int requestedPort;
    private final File feedsDir;
    private final Map<String, String> feedOverrides =
            Collections.synchronizedMap(new HashMap<String, String>());
    private final List<Map<String, String>> counterHits =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;
    private ExecutorService executor;

    /** A server on the given port (0: any free port) serving the feeds of the default directory. */
    public FeedServer(int port) {
        this(port, defaultFeedsDir());
    }

    public FeedServer(int port, File feedsDir) {
        this.requestedPort = port;
        this.feedsDir = feedsDir;
    }

    private static File defaultFeedsDir() {
        String dir = System.getProperty("feedserver.feeds");
        if (dir != null) {
            return new File(dir);
        }
        File f = new File("stubs/feeds");
        if (!f.isDirectory() && new File("feeds").isDirectory()) {
            f = new File("feeds");
        }
        return f;
    }

    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                FeedServer.this.handle(exchange);
            }
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        log("listening on 127.0.0.1:" + getPort() + ", feeds from " + feedsDir.getAbsolutePath());
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /** The bound port (the real one when constructed with 0); -1 when not started. */
    public synchronized int getPort() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** Counter hits of this server: one map of query parameters per hit, in arrival order. */
    public List<Map<String, String>> getCounterHits() {
        synchronized (counterHits) {
            return new ArrayList<Map<String, String>>(counterHits);
        }
    }

    /** Every request URI this server answered ("GET http://host/path?query"). */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    public void clearRecords() {
        counterHits.clear();
        requests.clear();
    }

    /**
     * Replaces a feed's XML in memory (name: stages.xml, lineup.xml, poi.xml or news.xml);
     * null goes back to the file.
     */
    public void setFeed(String fileName, String xml) {
        if (xml == null) {
            feedOverrides.remove(fileName);
        } else {
            feedOverrides.put(fileName, xml);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost()
                    : exchange.getRequestHeaders().getFirst("Host");
            String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
            Map<String, String> query = parseQuery(uri.getRawQuery());
            String line = exchange.getRequestMethod() + " " + uri;
            requests.add(line);
            log(line + " (host " + host + ")");

            if (COUNTER_PATH.equals(path)) {
                counterHits.add(query);
                log("counter hit " + query);
                send(exchange, 200, "text/plain; charset=UTF-8", "OK".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String file = FEEDS.get(path);
            if (file == null) {
                send(exchange, 404, "text/plain; charset=UTF-8",
                        ("no such feed: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String since = query.get("sincedate");
            long[] sinceKey = null;
            if (since != null && since.trim().length() > 0) {
                sinceKey = parseDate(since);
                if (sinceKey == null) {
                    send(exchange, 400, "text/plain; charset=UTF-8",
                            ("bad sincedate: " + since).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            byte[] body = filterFeed(readFeed(file), sinceKey);
            send(exchange, 200, "text/xml; charset=UTF-8", body);
        } catch (Exception e) {
            log("error: " + e);
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=UTF-8",
                    String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private byte[] readFeed(String file) throws IOException {
        String override = feedOverrides.get(file);
        if (override != null) {
            return override.getBytes(StandardCharsets.UTF_8);
        }
        return Files.readAllBytes(new File(feedsDir, file).toPath());
    }

    /**
     * Parses the feed and keeps, among the root's child elements, those whose changedate is
     * after since (all of them when since is null).
     */
    static byte[] filterFeed(byte[] xml, long[] since) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setExpandEntityReferences(true);
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.parse(new ByteArrayInputStream(xml));
        Element root = doc.getDocumentElement();
        if (since != null) {
            Node child = root.getFirstChild();
            while (child != null) {
                Node next = child.getNextSibling();
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    long[] changed = parseDate(((Element) child).getAttribute("changedate"));
                    if (changed == null || compare(changed, since) <= 0) {
                        Node before = child.getPreviousSibling();
                        if (before != null && before.getNodeType() == Node.TEXT_NODE
                                && before.getNodeValue().trim().length() == 0) {
                            root.removeChild(before);
                        }
                        root.removeChild(child);
                    }
                }
                child = next;
            }
        }
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        t.transform(new DOMSource(doc), new StreamResult(out));
        return out.toByteArray();
    }

    /**
     * "yyyy-mm-dd hh:mm:ss" (fields may be unpadded, seconds may be missing) as
     * {y, m, d, h, min, s}; null when it does not parse.
     */
    static long[] parseDate(String s) {
        if (s == null) {
            return null;
        }
        String[] parts = s.trim().split("[-: T]+");
        if (parts.length < 5 || parts.length > 6) {
            return null;
        }
        long[] v = new long[6];
        try {
            for (int i = 0; i < parts.length; i++) {
                v[i] = Long.parseLong(parts[i]);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return v;
    }

    static int compare(long[] a, long[] b) {
        for (int i = 0; i < 6; i++) {
            if (a[i] != b[i]) {
                return a[i] < b[i] ? -1 : 1;
            }
        }
        return 0;
    }

    static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (rawQuery == null || rawQuery.length() == 0) {
            return m;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    private static void log(String msg) {
        System.out.println("[FeedServer] " + msg);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = args.length > 1 ? new File(args[1]) : defaultFeedsDir();
        final FeedServer s = new FeedServer(port, dir);
        s.start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                s.stop();
            }
        });
        System.out.println("FeedServer running on port " + s.getPort()
                + "; start the MIDlet JVM with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="
                + s.getPort());
    }
}
