// Stand-in for the lyrics website that unnamed.WebSongSource reads (http://sarki.alternatifim.com/):
// a small local HTTP server with its own catalogue of made-up songs, read from a plain UTF-8
// file (default stubs/lyricsite/catalogue.txt, relative to the working directory). It answers
//   /listele.asp?fsarki=QUERY  the songs whose title contains QUERY (case-insensitive; the query is
//                              URL-decoded as UTF-8, '+' as space) as links goster.asp?ac=ID inside
//                              div.sarkisozu;
//   /data.asp?ID=ID            that song's .sarkisozu block, with the parts the app strips
//                              (#r300I, #r300II, #disqus_thread, script); 404 for an unknown id.
// Requests are matched by path whatever the host, so the app reaches it by pointing the JVM's
// http.proxyHost/http.proxyPort at it (a proxy request carries the absolute URL).
package lyricsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class LyricsSiteServer {
    /** The catalogue read when none is given, relative to the working directory (the project root). */
    public static final String DEFAULT_CATALOGUE = "stubs/lyricsite/catalogue.txt";

    /** One song of the catalogue. */
    public static final class Song {
        public final String id;
        public final String title;
        public final String artist;
        public final List<String> lines;

        Song(String id, String title, String artist, List<String> lines) {
            this.id = id;
            this.title = title;
            this.artist = artist;
            this.lines = Collections.unmodifiableList(new ArrayList<String>(lines));
        }
    }

    private final Map<String, Song> songs;

    private LyricsSiteServer(Map<String, Song> songs) {
        this.songs = songs;
    }

    /** Starts on 127.0.0.1 at port (0: any free port) with the default catalogue. */
    public static HttpServer start(int port) throws IOException {
        return start(port, Paths.get(DEFAULT_CATALOGUE));
    }

    /** Starts on 127.0.0.1 at port (0: any free port); server.getAddress().getPort() tells it. */
    public static HttpServer start(int port, Path catalogue) throws IOException {
        final LyricsSiteServer site = new LyricsSiteServer(readCatalogue(catalogue));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    site.handle(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server;
    }

    /** Arguments: [port [catalogue file]]; port 0 or none picks a free port. Prints the port. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path catalogue = Paths.get(args.length > 1 ? args[1] : DEFAULT_CATALOGUE);
        HttpServer server = start(port, catalogue);
        System.out.println("LyricsSiteServer listening on 127.0.0.1:" + server.getAddress().getPort()
                + " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getAddress().getPort() + ")");
    }

    /** Reads the catalogue: songs separated by blank lines, first line "ID | Title | Artist". */
    static Map<String, Song> readCatalogue(Path file) throws IOException {
        if (!Files.isRegularFile(file)) {
            throw new IOException("Catalogue not found: " + file.toAbsolutePath());
        }
        Map<String, Song> result = new LinkedHashMap<String, Song>();
        List<String> block = new ArrayList<String>();
        BufferedReader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8);
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("#")) {
                    continue;
                }
                if (line.trim().isEmpty()) {
                    addSong(result, block);
                    block.clear();
                } else {
                    block.add(line.trim());
                }
            }
            addSong(result, block);
        } finally {
            reader.close();
        }
        return result;
    }

    private static void addSong(Map<String, Song> result, List<String> block) throws IOException {
        if (block.isEmpty()) {
            return;
        }
        String[] head = block.get(0).split("\\|");
        if (head.length != 3) {
            throw new IOException("Bad catalogue line (want \"ID | Title | Artist\"): " + block.get(0));
        }
        String id = head[0].trim();
        result.put(id, new Song(id, head[1].trim(), head[2].trim(), block.subList(1, block.size())));
    }

    private void handle(HttpExchange exchange) throws IOException {
        // For a proxy request the URI is absolute (http://host/path?query); only path and query count.
        URI uri = exchange.getRequestURI();
        String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase(Locale.ROOT);
        Map<String, String> params = parseQuery(uri.getRawQuery());
        if (path.equals("/listele.asp")) {
            String query = params.containsKey("fsarki") ? params.get("fsarki") : "";
            send(exchange, 200, listPage(query.trim()));
        } else if (path.equals("/data.asp")) {
            Song song = songs.get(params.containsKey("id") ? params.get("id").trim() : "");
            if (song == null) {
                send(exchange, 404, page("Bulunamad\u0131", "<p>\u015eark\u0131 bulunamad\u0131.</p>"));
            } else {
                send(exchange, 200, detailPage(song));
            }
        } else {
            send(exchange, 404, page("Bulunamad\u0131", "<p>Sayfa bulunamad\u0131.</p>"));
        }
    }

    private String listPage(String query) {
        String key = fold(query);
        StringBuilder body = new StringBuilder();
        body.append("<div id=\"ust\"><a href=\"index.asp\">Ana sayfa</a></div>\n");
        body.append("<h2>&quot;").append(escape(query)).append("&quot; i\u00e7in sonu\u00e7lar</h2>\n");
        body.append("<div class=\"sarkisozu\">\n");
        int found = 0;
        for (Song song : songs.values()) {
            if (fold(song.title).contains(key)) {
                body.append("<a href=\"goster.asp?ac=").append(escape(song.id)).append("\">")
                        .append(escape(song.title)).append("</a> - <span class=\"sanatci\">")
                        .append(escape(song.artist)).append("</span><br>\n");
                found++;
            }
        }
        if (found == 0) {
            body.append("<p>Sonu\u00e7 bulunamad\u0131.</p>\n");
        }
        body.append("</div>\n");
        return page("\u015eark\u0131 s\u00f6zleri: " + escape(query), body.toString());
    }

    private String detailPage(Song song) {
        StringBuilder body = new StringBuilder();
        body.append("<div class=\"sarkisozu\">\n");
        body.append("<b>").append(escape(song.artist)).append(" - ").append(escape(song.title)).append("</b><br><br>\n");
        body.append("<div id=\"r300I\">Reklam alan\u0131</div>\n");
        for (String line : song.lines) {
            body.append(escape(line)).append("<br>\n");
        }
        body.append("<div id=\"r300II\">Reklam alan\u0131</div>\n");
        body.append("<div id=\"disqus_thread\">Yorumlar y\u00fckleniyor</div>\n");
        body.append("<script>var disqus_identifier = \"").append(escape(song.id)).append("\";</script>\n");
        body.append("</div>\n");
        return page(escape(song.title) + " \u015fark\u0131 s\u00f6z\u00fc", body.toString());
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body>\n"
                + body + "</body></html>\n";
    }

    private static void send(HttpExchange exchange, int status, String html) throws IOException {
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Query parameters with lower-case names; values URL-decoded as UTF-8 ('+' is a space). */
    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(name).toLowerCase(Locale.ROOT), decode(value));
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /** Lower case for matching; Turkish dotted and dotless i both count as i. */
    private static String fold(String s) {
        return s.replace('\u0130', 'i').replace('I', 'i').replace('\u0131', 'i').toLowerCase(Locale.ROOT);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
