// Stand-in for the update check (updates.example, GET /tj-sphere/latest.json?t=<ms>) that UpdateChecker calls:
// {vc, vn, changes, url} of the version on offer. It offers the app's own version (vc 41, "2.30") until a test calls
// offer(vc, vn), e.g. offer(42, "2.31") for a newer one; reset() goes back to the app's own version.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UpdateServer extends StandinServer {
    /** The version code and name the app carries (UpdateCheckTask compares with 41, shows "2.30"). */
    public static final int OWN_VC = 41;
    public static final String OWN_VN = "2.30";

    /** Offers the given version from now on (kept in system properties, so every class loader sees the same). */
    public static void offer(int vc, String vn) {
        System.setProperty("standin.update.vc", String.valueOf(vc));
        System.setProperty("standin.update.vn", vn);
    }

    public static void reset() {
        offer(OWN_VC, OWN_VN);
    }

    @Override
    void serve(HttpExchange ex) throws Exception {
        if (!ex.getRequestURI().getPath().equals("/tj-sphere/latest.json")) {
            send(ex, 404, "text/plain; charset=utf-8", "Not Found");
            return;
        }
        int vc = Integer.parseInt(System.getProperty("standin.update.vc", String.valueOf(OWN_VC)));
        String vn = System.getProperty("standin.update.vn", OWN_VN);
        JSONArray changes = new JSONArray();
        for (int build = Math.max(OWN_VC + 1, vc - 4); build <= vc; build++) {
            changes.put("Build " + build + ": Fehlerbehebungen und kleinere Verbesserungen");
        }
        json(ex, 200, new JSONObject().put("vc", vc).put("vn", vn).put("changes", changes)
            .put("url", "https://apps.example/tj-sphere-" + vn + ".apk"));
    }
}
