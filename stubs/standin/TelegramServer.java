// Stand-in for the Telegram Bot API (api.telegram.org) that TelegramApi calls: /bot<token>/<method> with getUpdates
// (updates from the chats that wrote to the bot), sendDocument (multipart; the documents are kept in memory and get
// message ids), pinChatMessage, unpinChatMessage, getChat (with pinned_message), getFile, and the download
// /file/bot<token>/<file_path>. An unknown token gives 401, an unknown chat 400 "chat not found", as Telegram does.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the Telegram bot calls from in-memory maps, under a lock on the server for each call:
 * uploads from sendDocument become messages and downloadable files, and the pin list of each chat
 * feeds getChat and unpinChatMessage.
 */
public final class TelegramServer extends StandinServer {
    /** The bot token the stand-in accepts unless the system property standin.telegram.token names another. */
    public static final String TOKEN = "123456789:standin-bot-token-ABCDEFGHIJ";
    /** Id of the private chat that wrote last, the one TelegramApi.findChat picks. */
    public static final long CHAT_ID = 4711001L;

    private static final Pattern API = Pattern.compile("^/bot([^/]+)/([A-Za-z]+)$");
    private static final Pattern FILE = Pattern.compile("^/file/bot([^/]+)/(.+)$");

    private final long started = System.currentTimeMillis() / 1000;
    private final Map<Long, JSONObject> chats = new LinkedHashMap<>();
    private final Map<Long, List<JSONObject>> messages = new HashMap<>();
    private final Map<Long, List<Long>> pinned = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private long nextMessageId = 101;

    TelegramServer() throws JSONException {
        // Oldest first: a channel post, a group message, then the private /start, the newest.
        chats.put(-1004711003L, new JSONObject().put("id", -1004711003L).put("type", "channel")
            .put("title", "Sicherungen"));
        chats.put(-4711002L, new JSONObject().put("id", -4711002L).put("type", "group").put("title", "Familie"));
        chats.put(CHAT_ID, new JSONObject().put("id", CHAT_ID).put("type", "private").put("first_name", "Jan")
            .put("last_name", "Beispiel"));
        for (Long id : chats.keySet()) messages.put(id, new ArrayList<>());
    }

    private static String token() {
        return System.getProperty("standin.telegram.token", TOKEN);
    }

    @Override
    void serve(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Matcher file = FILE.matcher(path);
        if (file.matches()) {
            byte[] bytes;
            synchronized (this) {
                bytes = file.group(1).equals(token()) ? files.get(file.group(2)) : null;
            }
            if (bytes == null) error(ex, 404, "Not Found");
            else send(ex, 200, "application/octet-stream", bytes);
            return;
        }
        Matcher api = API.matcher(path);
        if (!api.matches()) {
            error(ex, 404, "Not Found");
            return;
        }
        if (!api.group(1).equals(token())) {
            error(ex, 401, "Unauthorized");
            return;
        }
        Map<String, String> p = query(ex);
        Map<String, byte[]> uploads = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = body(ex);
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), p, uploads);
        } else if (body.length > 0) {
            p.putAll(params(new String(body, StandardCharsets.UTF_8)));
        }
        synchronized (this) {
            call(ex, api.group(2), p, uploads);
        }
    }

    private void call(HttpExchange ex, String method, Map<String, String> p, Map<String, byte[]> uploads)
            throws Exception {
        // Offset, limit and timeout are ignored, so each call returns the same three updates.
        // Telegram instead stops returning updates once an offset above their ids confirms them.
        if (method.equals("getUpdates")) {
            JSONArray updates = new JSONArray();
            int n = 0;
            for (JSONObject chat : chats.values()) {
                String kind = chat.getString("type").equals("channel") ? "channel_post" : "message";
                JSONObject message = new JSONObject().put("message_id", ++n).put("chat", chat)
                    .put("date", started - 600 + 60 * n).put("text", kind.equals("message") ? "/start" : "Hallo");
                if (!chat.getString("type").equals("channel")) {
                    message.put("from", new JSONObject().put("id", CHAT_ID).put("is_bot", false)
                        .put("first_name", "Jan"));
                }
                updates.put(new JSONObject().put("update_id", 800000000 + n).put(kind, message));
            }
            ok(ex, updates);
            return;
        }
        if (method.equals("getFile")) {
            String id = p.getOrDefault("file_id", "");
            String filePath = "documents/" + id + ".json";
            if (!files.containsKey(filePath)) {
                error(ex, 400, "Bad Request: invalid file_id");
                return;
            }
            ok(ex, new JSONObject().put("file_id", id).put("file_unique_id", "u" + id)
                .put("file_size", files.get(filePath).length).put("file_path", filePath));
            return;
        }
        if (!method.equals("sendDocument") && !method.equals("pinChatMessage") && !method.equals("unpinChatMessage")
                && !method.equals("getChat")) {
            error(ex, 404, "Not Found");
            return;
        }
        // The chat_id must be numeric here. A channel's "@username", which Telegram accepts,
        // parses to Long.MIN_VALUE and so gives "chat not found".
        JSONObject chat = chats.get(parseLong(p.get("chat_id")));
        if (chat == null) {
            error(ex, 400, "Bad Request: chat not found");
            return;
        }
        long chatId = chat.getLong("id");
        List<Long> pins = pinned.computeIfAbsent(chatId, k -> new ArrayList<>());
        switch (method) {
            case "sendDocument" -> {
                byte[] document = uploads.get("document");
                if (document == null) {
                    error(ex, 400, "Bad Request: there is no document in the request");
                    return;
                }
                long id = nextMessageId++;
                String fileId = "doc" + id;
                files.put("documents/" + fileId + ".json", document);
                // The mime_type is always application/json, whatever was uploaded, while Telegram
                // reports the type of the file itself.
                JSONObject message = new JSONObject().put("message_id", id).put("chat", chat)
                    .put("date", System.currentTimeMillis() / 1000)
                    .put("document", new JSONObject().put("file_name", p.getOrDefault("document.filename", "file"))
                        .put("mime_type", "application/json").put("file_id", fileId)
                        .put("file_unique_id", "u" + fileId).put("file_size", document.length));
                if (p.containsKey("caption")) message.put("caption", p.get("caption"));
                messages.get(chatId).add(message);
                ok(ex, message);
            }
            case "pinChatMessage" -> {
                long id = parseLong(p.get("message_id"));
                // Unlike Telegram, this does not check whether the bot has admin rights, which
                // Telegram requires for pinning in groups and channels.
                if (find(chatId, id) == null) {
                    error(ex, 400, "Bad Request: message to pin not found");
                    return;
                }
                pins.remove(id);
                pins.add(id);
                ok(ex, true);
            }
            case "unpinChatMessage" -> {
                Long id = p.containsKey("message_id") ? Long.valueOf(parseLong(p.get("message_id")))
                    : pins.isEmpty() ? null : pins.get(pins.size() - 1);
                if (id == null || !pins.remove(id)) {
                    error(ex, 400, "Bad Request: message to unpin not found");
                    return;
                }
                ok(ex, true);
            }
            default -> { // getChat
                JSONObject full = new JSONObject(chat.toString());
                if (!pins.isEmpty()) full.put("pinned_message", find(chatId, pins.get(pins.size() - 1)));
                ok(ex, full);
            }
        }
    }

    private JSONObject find(long chatId, long messageId) throws JSONException {
        for (JSONObject m : messages.get(chatId)) if (m.getLong("message_id") == messageId) return m;
        return null;
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return Long.MIN_VALUE;
        }
    }

    private static void ok(HttpExchange ex, Object result) throws Exception {
        json(ex, 200, new JSONObject().put("ok", true).put("result", result));
    }

    private static void error(HttpExchange ex, int code, String description) throws Exception {
        json(ex, code, new JSONObject().put("ok", false).put("error_code", code).put("description", description));
    }

    /** Text fields go to fields; file parts go to uploads, with their file name as fields["<name>.filename"]. */
    private static void multipart(byte[] body, String boundary, Map<String, String> fields,
                                  Map<String, byte[]> uploads) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.replace("\"", "");
        int at = all.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (all.startsWith("--", start)) break;
            int headersEnd = all.indexOf("\r\n\r\n", start);
            int next = all.indexOf("\r\n" + delimiter, headersEnd < 0 ? start : headersEnd);
            if (headersEnd < 0 || next < 0) break;
            String headers = all.substring(start, headersEnd);
            byte[] content = all.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("(?<![a-z])name=\"([^\"]*)\"").matcher(headers);
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (filename.find()) {
                    uploads.put(name.group(1), content);
                    fields.put(name.group(1) + ".filename",
                        new String(filename.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                } else {
                    fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next + 2;
        }
    }
}
