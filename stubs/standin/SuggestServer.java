// Stand-in for the search suggestions SuggestTask fetches: Google's suggestqueries.google.com
// /complete/search?client=firefox&hl=&q= (reply [q, [up to 5 strings], [], {…}]) and DuckDuckGo's
// duckduckgo.com/ac/?type=list&q= (reply [q, [up to 5 strings]]). The strings are made from q: completions of its
// last word from a small word list, then q followed by common search words of the asked language.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class SuggestServer extends StandinServer {
    private static final String[] WORDS = {
        "wetter", "wetterradar", "wikipedia", "bahn", "bahnhof", "bundesliga", "nachrichten", "rezept", "rezepte",
        "kalender", "karte", "kino", "übersetzer", "urlaub", "weather", "news", "recipe", "translate", "train", "map"
    };
    private static final String[] GERMAN = {"wetter", "öffnungszeiten", "bedeutung", "rezept", "englisch", "kaufen"};
    private static final String[] ENGLISH = {"weather", "near me", "meaning", "recipe", "translation", "price"};

    @Override
    void serve(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        boolean google = path.equals("/complete/search");
        if (!google && !path.equals("/ac/")) {
            send(ex, 404, "text/plain; charset=utf-8", "Not Found");
            return;
        }
        Map<String, String> p = query(ex);
        String q = p.getOrDefault("q", "");
        String typed = q.trim().toLowerCase(Locale.ROOT);
        Set<String> out = new LinkedHashSet<>();
        if (!typed.isEmpty()) {
            if (!google) out.add(typed); // DuckDuckGo's list starts with the query itself
            int cut = typed.lastIndexOf(' ') + 1;
            String last = typed.substring(cut);
            for (String w : WORDS) {
                if (out.size() < 3 && w.startsWith(last) && !w.equals(last)) out.add(typed.substring(0, cut) + w);
            }
            String[] extra = "de".equals(p.getOrDefault("hl", "de")) || !google ? GERMAN : ENGLISH;
            int start = Math.floorMod(typed.hashCode(), extra.length);
            for (int i = 0; out.size() < 5 && i < extra.length; i++) {
                String s = typed + " " + extra[(start + i) % extra.length];
                if (!typed.endsWith(extra[(start + i) % extra.length])) out.add(s);
            }
        }
        JSONArray reply = new JSONArray().put(q).put(new JSONArray(out));
        if (google) {
            JSONArray types = new JSONArray();
            for (int i = 0; i < out.size(); i++) types.put("QUERY");
            reply.put(new JSONArray()).put(new JSONObject().put("google:suggesttype", types));
        }
        json(ex, 200, reply);
    }
}
