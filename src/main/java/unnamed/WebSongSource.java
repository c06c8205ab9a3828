/*
 * Scrapes a web site's HTML with Jsoup to search for songs by title and to fetch the lyrics block
 * of one song. Both public methods work on a new thread and post through EventBusUtil. search
 * posts a SongListResult of ids and titles. loadDetail posts a SongDownloadRequest whose link slot
 * holds the cleaned HTML. connect applies the same user agent, referrer, 12-second timeout and
 * redirect following to every page fetch.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import robust.shared.SongModel;

public class WebSongSource {
    public static final WebSongSource instance = new WebSongSource();

    public void search(final String query) {
        AppLogger.log("searchAsync: " + query);
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    // The query is URL-encoded here because searchSongs puts it straight into the
                    // URL.
                    String q = AppUtils.urlEncode(query);
                    List<SongModel> list = searchSongs(q);
                    AppLogger.log("searchAsync: " + list);
                    EventBusUtil.switchSubscriber(this, new SongListResult(list, null));
                } catch (IOException e) {
                    AppUtils.logError(e);
                    EventBusUtil.switchSubscriber(this, new SongListResult(null, e));
                }
            }
        }).start();
    }

    public void loadDetail(final String id) {
        AppLogger.log("detailAsync: " + id);
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    String html = fetchDetail(id);
                    AppLogger.log("detailAsync: " + html);
                    // The HTML goes in the slot where SongRepository puts a stream link, and the
                    // song is null.
                    EventBusUtil.switchSubscriber(this, new SongDownloadRequest(null, html, null));
                } catch (IOException e) {
                    AppUtils.logError(e);
                    EventBusUtil.switchSubscriber(this, new SongDownloadRequest(null, null, e));
                }
            }
        }).start();
    }

    /**
     * Keeps only anchors under div.sarkisozu whose href contains "goster.asp". The id is the href
     * with "goster.asp?ac=" removed, so "goster.asp?ac=123" gives "123".
     */
    private List<SongModel> searchSongs(String query) throws IOException {
        List<SongModel> songs = new ArrayList<>();
        String url = String.format("http://sarki.alternatifim.com/listele.asp?fsarki=%s", query);
        Document doc = connect(url);
        for (Element element : doc.select("div.sarkisozu a")) {
            if (element.attr("href").contains("goster.asp")) {
                SongModel song = new SongModel();
                song.id = element.attr("href").replace("goster.asp?ac=", "");
                song.title = element.text().trim();
                songs.add(song);
            }
        }

        return songs;
    }

    private String fetchDetail(String id) throws IOException {
        String url = String.format("http://sarki.alternatifim.com/data.asp?ID=%s", id);
        Document doc = connect(url);
        // Only the first matching block is used.
        Element e = doc.select(".sarkisozu").first();
        // A page without the lyrics block gives no lyrics.
        if (e == null) {
            return "";
        }

        // Removes those elements and every script inside the block, then returns the block's outer
        // HTML.
        e.select("#r300I").remove();
        e.select("#r300II").remove();
        e.select("#disqus_thread").remove();
        e.select("script").remove();

        return e.toString();
    }

    private Document connect(String url) throws IOException {
        AppLogger.log("url: " + url);
        return Jsoup.connect(url)
                .userAgent("Mozilla/5.0 (Linux; U; Android 4.0.3; ko-kr; LG-L160L Build/IML74K) AppleWebkit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30")
                .referrer("http://sarki.alternatifim.com/")
                .timeout(12000)
                .followRedirects(true)
                .get();
    }
}
