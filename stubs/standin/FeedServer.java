// Stand-in for the news feeds FeedLoader reads (the hosts of FeedLoader.FEEDS and LocalHosts.TEST_FEEDS): any path
// gives a feed whose items are computed from the host, the path and the current time, one item every 53 minutes;
// Atom when the path or query names "atom", else RSS 2.0. /status/<code> fails with that code (e.g. 404 or 500).
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

final class FeedServer extends StandinServer {
    private static final long STEP = 53 * 60_000L;
    private static final String[] SUBJECTS = {
        "Bundestag", "Deutsche Bahn", "Wetterdienst", "Forscher", "Stadtrat", "Nationalmannschaft", "Zentralbank",
        "Feuerwehr", "Verbraucherschützer", "Raumfahrtagentur", "Autobauer", "Gewerkschaft"
    };
    private static final String[] PREDICATES = {
        "beschließt neue Regeln", "kündigt Änderungen an", "meldet Rekordwert", "warnt vor Engpässen",
        "legt Bericht vor", "stellt Pläne vor", "erzielt Einigung", "verschiebt Entscheidung", "zieht Bilanz",
        "startet Pilotprojekt"
    };
    private static final DateTimeFormatter RSS_DATE =
        DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
    private static final DateTimeFormatter ATOM_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");

    private final String host;

    FeedServer(String host) {
        this.host = host;
    }

    @Override
    void serve(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        if (path.startsWith("/status/")) {
            int code;
            try {
                code = Integer.parseInt(path.substring(8));
            } catch (NumberFormatException e) {
                code = 400;
            }
            send(ex, code < 200 || code > 599 ? 400 : code, "text/plain; charset=utf-8", "Status " + code);
            return;
        }
        String where = (path + "?" + query).toLowerCase(Locale.ROOT);
        boolean atom = where.contains("atom");
        String site = host.replaceFirst("^(www|rss|feeds)\\.", "");
        String name = path.replaceAll(".*/", "").replaceAll("\\.[a-z]+$", "");
        String title = site + (name.isEmpty() || name.startsWith("index") ? "" : " – " + name);
        long feedKey = where.hashCode();
        long newest = System.currentTimeMillis() / STEP * STEP;

        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        if (atom) {
            // The feed carries no id element, which Atom requires once at feed level, so a strict
            // Atom parser may reject this document although every entry has its own id.
            xml.append("<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:media=\"http://search.yahoo.com/mrss/\">\n")
                .append("<title>").append(esc(title)).append("</title>\n")
                .append("<link rel=\"self\" href=\"https://").append(host).append(esc(path)).append("\"/>\n")
                .append("<updated>").append(date(ATOM_DATE, newest)).append("</updated>\n");
        } else {
            // The channel has no description element, which RSS 2.0 lists as required beside title
            // and link, so a reader that insists on it will reject this feed.
            xml.append("<rss version=\"2.0\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">\n<channel>\n")
                .append("<title>").append(esc(title)).append("</title>\n")
                .append("<link>https://").append(host).append("/</link>\n");
        }
        // There are always eight items, one per 53-minute step back from the current one; only the
        // even ones, the newest included, get an image.
        for (int i = 0; i < 8; i++) {
            long time = newest - i * STEP;
            long key = time / STEP;
            String headline = SUBJECTS[(int) (noise(feedKey, key, 1) * SUBJECTS.length)] + " "
                + PREDICATES[(int) (noise(feedKey, key, 2) * PREDICATES.length)]
                + (noise(feedKey, key, 3) < 0.25 ? " – Hintergründe & Reaktionen" : "")
                + " (" + Long.toHexString(feedKey & 0xffff) + "-" + key % 1000 + ")"; // unique per path and item
            String link = "https://" + host + "/meldung/" + key + ".html";
            String image = i % 2 == 0 ? "https://" + host + "/bild/" + key + ".jpg" : null;
            if (atom) {
                xml.append("<entry>\n<title type=\"html\">").append(esc(headline)).append("</title>\n")
                    .append("<link rel=\"alternate\" href=\"").append(link).append("\"/>\n")
                    .append("<id>").append(link).append("</id>\n")
                    .append("<published>").append(date(ATOM_DATE, time)).append("</published>\n")
                    .append("<updated>").append(date(ATOM_DATE, time + 5 * 60_000L)).append("</updated>\n");
                if (image != null) xml.append("<media:thumbnail url=\"").append(image).append("\"/>\n");
                xml.append("</entry>\n");
            } else {
                xml.append("<item>\n<title>").append(esc(headline)).append("</title>\n")
                    .append("<link>").append(link).append("</link>\n")
                    .append("<guid>").append(link).append("</guid>\n")
                    .append("<pubDate>").append(date(RSS_DATE, time)).append("</pubDate>\n");
                if (image != null) {
                    xml.append("<enclosure url=\"").append(image).append("\" type=\"image/jpeg\" length=\"0\"/>\n");
                }
                xml.append("</item>\n");
            }
        }
        xml.append(atom ? "</feed>\n" : "</channel>\n</rss>\n");
        send(ex, 200, atom ? "application/atom+xml; charset=utf-8" : "application/rss+xml; charset=utf-8",
            xml.toString());
    }

    private static String date(DateTimeFormatter format, long millis) {
        return format.format(ZonedDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.of("Europe/Berlin")));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
