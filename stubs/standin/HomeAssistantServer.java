// Stand-in for a Home Assistant server's REST API (host LocalHosts.HOME_ASSISTANT, e.g. haUrl
// "http://homeassistant.local:8123") that HomeAssistant.sendRequest calls: GET /api/states lists a few entities with
// the fields the app reads; POST /api/services/<domain>/<service> {"entity_id"[, "temperature"]} changes the state of
// the named entity and answers with the changed states. Every request needs "Authorization: Bearer <token>".
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalTime;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps a fixed set of entities in memory instead of a real Home Assistant's devices, shares them
 * across requests under one lock, and accepts only the one bearer token from the system property
 * standin.ha.token or TOKEN. Sensor values are computed from the time of day on each GET
 * /api/states, and each such call also moves the climate entity's current temperature halfway to
 * its target. Service calls change state at once: start gives cleaning and return_to_base gives
 * returning, with no later change. stop_cover does nothing, set_temperature is clamped to min_temp
 * and max_temp, and unlisted entity ids are skipped without an error.
 */
public final class HomeAssistantServer extends StandinServer {
    /** The long-lived access token the stand-in accepts unless the system property standin.ha.token names another. */
    public static final String TOKEN = "standin-home-assistant-token";

    private final Map<String, JSONObject> states = new LinkedHashMap<>();

    HomeAssistantServer() throws JSONException {
        add("light.wohnzimmer", "on", new JSONObject().put("friendly_name", "Wohnzimmer").put("brightness", 180));
        add("light.kueche", "off", new JSONObject().put("friendly_name", "Küche"));
        add("switch.kaffeemaschine", "off", new JSONObject().put("friendly_name", "Kaffeemaschine"));
        add("climate.bad", "heat", new JSONObject().put("friendly_name", "Bad").put("temperature", 21.5)
            .put("current_temperature", 20.0).put("target_temp_step", 0.5).put("min_temp", 7).put("max_temp", 30));
        add("cover.schlafzimmer", "open", new JSONObject().put("friendly_name", "Schlafzimmer Rollo")
            .put("current_position", 100));
        add("sensor.aussen_temperatur", "0", new JSONObject().put("friendly_name", "Außentemperatur")
            .put("device_class", "temperature").put("unit_of_measurement", "°C"));
        add("sensor.bad_feuchte", "0", new JSONObject().put("friendly_name", "Luftfeuchte Bad")
            .put("device_class", "humidity").put("unit_of_measurement", "%"));
        add("sensor.router_uptime", "0", new JSONObject().put("friendly_name", "Router Laufzeit")
            .put("unit_of_measurement", "h"));
        add("binary_sensor.haustuer", "off", new JSONObject().put("friendly_name", "Haustür")
            .put("device_class", "door"));
        add("lock.haustuer", "locked", new JSONObject().put("friendly_name", "Haustürschloss"));
        add("media_player.kueche", "paused", new JSONObject().put("friendly_name", "Küchenradio"));
        add("vacuum.sauger", "docked", new JSONObject().put("friendly_name", "Saugroboter"));
        add("scene.abend", "unknown", new JSONObject().put("friendly_name", "Abendstimmung"));
        add("fan.buero", "off", new JSONObject().put("friendly_name", "Ventilator Büro"));
    }

    private void add(String id, String state, JSONObject attributes) throws JSONException {
        String now = Instant.now().toString();
        states.put(id, new JSONObject().put("entity_id", id).put("state", state).put("attributes", attributes)
            .put("last_changed", now).put("last_updated", now));
    }

    @Override
    void serve(HttpExchange ex) throws Exception {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.equals("Bearer " + System.getProperty("standin.ha.token", TOKEN))) {
            send(ex, 401, "text/plain; charset=utf-8", "401: Unauthorized");
            return;
        }
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        byte[] body = body(ex);
        synchronized (this) {
            if (method.equals("GET") && path.equals("/api/")) {
                json(ex, 200, new JSONObject().put("message", "API running."));
            } else if (method.equals("GET") && path.equals("/api/states")) {
                measure();
                json(ex, 200, new JSONArray(states.values()));
            } else if (method.equals("POST") && path.startsWith("/api/services/") && path.split("/").length == 5) {
                String[] parts = path.split("/");
                JSONObject data;
                try {
                    data = body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8));
                } catch (Exception e) {
                    json(ex, 400, new JSONObject().put("message", "Invalid JSON specified."));
                    return;
                }
                JSONArray changed = new JSONArray();
                Object ids = data.opt("entity_id");
                JSONArray list = ids instanceof JSONArray ? (JSONArray) ids : new JSONArray().put(String.valueOf(ids));
                for (int i = 0; i < list.length(); i++) {
                    JSONObject entity = states.get(list.optString(i));
                    if (entity == null) continue;
                    if (!apply(entity, parts[3], parts[4], data)) {
                        json(ex, 400, new JSONObject().put("message",
                            "Service " + parts[3] + "." + parts[4] + " not found."));
                        return;
                    }
                    entity.put("last_changed", Instant.now().toString()).put("last_updated", Instant.now().toString());
                    changed.put(entity);
                }
                json(ex, 200, changed);
            } else {
                json(ex, 404, new JSONObject().put("message", "Not Found"));
            }
        }
    }

    /** Sensor values follow the time of day. */
    private void measure() throws JSONException {
        double hour = LocalTime.now().toSecondOfDay() / 3600.0;
        double outside = 8 - 5 * Math.cos(2 * Math.PI * (hour - 3) / 24);
        states.get("sensor.aussen_temperatur").put("state", String.valueOf(round(outside, 1)));
        states.get("sensor.bad_feuchte").put("state", String.valueOf(Math.round(55 + 10 * Math.sin(hour))));
        states.get("sensor.router_uptime").put("state", String.valueOf(round(hour, 1)));
        JSONObject climate = states.get("climate.bad");
        JSONObject a = climate.getJSONObject("attributes");
        double current = a.getDouble("current_temperature");
        double target = a.getDouble("temperature");
        // The room moves halfway to the set temperature at each look.
        a.put("current_temperature", round(current + (target - current) / 2, 1));
    }

    /** Applies one service to one entity; false when the service does not exist for it. */
    private static boolean apply(JSONObject entity, String domain, String service, JSONObject data)
            throws JSONException {
        String own = entity.getString("entity_id").split("\\.")[0];
        String state = entity.getString("state");
        JSONObject a = entity.getJSONObject("attributes");
        boolean general = service.equals("turn_on") || service.equals("turn_off") || service.equals("toggle");
        if (domain.equals("homeassistant") ? !general : !domain.equals(own)) return false;
        boolean fits = switch (service) {
            case "turn_on", "turn_off", "toggle" -> !own.equals("sensor") && !own.equals("binary_sensor");
            case "media_play_pause" -> own.equals("media_player");
            case "start", "return_to_base" -> own.equals("vacuum");
            case "open_cover", "close_cover", "stop_cover" -> own.equals("cover");
            case "lock", "unlock" -> own.equals("lock");
            case "set_temperature" -> own.equals("climate") && data.has("temperature");
            default -> false;
        };
        if (!fits) return false;
        switch (service) {
            case "turn_on" -> entity.put("state", own.equals("scene") ? Instant.now().toString() : "on");
            case "turn_off" -> entity.put("state", "off");
            case "toggle" -> entity.put("state", switch (state) {
                case "on" -> "off";
                case "off" -> "on";
                case "open" -> "closed";
                case "closed" -> "open";
                case "locked" -> "unlocked";
                case "unlocked" -> "locked";
                case "playing" -> "paused";
                case "paused" -> "playing";
                default -> state;
            });
            case "media_play_pause" -> entity.put("state", state.equals("playing") ? "paused" : "playing");
            case "start" -> entity.put("state", "cleaning");
            case "return_to_base" -> entity.put("state", "returning");
            case "open_cover" -> {
                entity.put("state", "open");
                a.put("current_position", 100);
            }
            case "close_cover" -> {
                entity.put("state", "closed");
                a.put("current_position", 0);
            }
            case "stop_cover" -> {
                // Nothing moves in the stand-in, so stopping leaves the cover where it is.
            }
            case "lock" -> entity.put("state", "locked");
            case "unlock" -> entity.put("state", "unlocked");
            case "set_temperature" -> a.put("temperature", Math.max(a.optDouble("min_temp", 7),
                    Math.min(a.optDouble("max_temp", 35), data.getDouble("temperature"))));
            default -> {
            }
        }
        return true;
    }
}
