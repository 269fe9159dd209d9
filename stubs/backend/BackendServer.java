// Stands in for the app's own video backend (trending, search, paging, suggestions, channel info, audio
// streams, audio recognition upload, TikTok links, ad configuration). A small HTTP server on 127.0.0.1:18765
// that answers from the catalogue it ships (stubs/catalogue, on the class path as /catalogue/).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import matcher.AudioMatcher;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    public static final String HOST = "127.0.0.1";
    public static final int PORT = 18765;

    private static HttpServer server;
    private static final JsonObject CATALOGUE = JsonParser.parseReader(new InputStreamReader(
            BackendServer.class.getResourceAsStream("/catalogue/catalogue.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    private static final Gson GSON = new Gson();

    private BackendServer() {
    }

    /** Starts the server once; later calls, or a server already listening on the address, leave it as it is. */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        } catch (BindException alreadyServed) {
            return;
        }
        s.createContext("/", BackendServer::handle);
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
        server = s;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Backend replacement listening on http://" + HOST + ":" + PORT + "/");
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/media/";
            if (path.startsWith("/media/")) {
                media(ex, path.substring("/media/".length()));
                return;
            }
            switch (path) {
                case "/api/trending": {
                    String cc = q.get("location");
                    if (cc == null || cc.isEmpty()) { send(ex, 400, error("location missing")); return; }
                    JsonArray out = new JsonArray();
                    for (JsonObject v : byViews(videos())) {
                        for (JsonElement c : v.getAsJsonArray("countries")) {
                            if (c.getAsString().equalsIgnoreCase(cc)) { out.add(trending(v, base)); break; }
                        }
                    }
                    send(ex, 200, out);
                    return;
                }
                case "/api/search": {
                    String kw = q.get("keyword");
                    if (kw == null) { send(ex, 400, error("keyword missing")); return; }
                    send(ex, 200, searchPage(kw, 0, base));
                    return;
                }
                case "/nextpage": {
                    JsonObject np = JsonParser.parseString(body(ex)).getAsJsonObject();
                    JsonObject ctx = np.has("nextPageContext") ? np.getAsJsonObject("nextPageContext") : null;
                    Map<String, String> state = ctx == null || !ctx.has("continuation") ? Map.of()
                            : query(ctx.get("continuation").getAsString());
                    if (!state.containsKey("q") || !state.containsKey("offset")) {
                        send(ex, 400, error("bad continuation"));
                        return;
                    }
                    send(ex, 200, searchPage(state.get("q"), Integer.parseInt(state.get("offset")), base));
                    return;
                }
                case "/suggestions": {
                    String text = q.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
                    LinkedHashSet<String> starts = new LinkedHashSet<>(), contains = new LinkedHashSet<>();
                    for (JsonObject v : byViews(videos())) {
                        for (String t : new String[]{v.get("song").getAsString(), v.get("title").getAsString()}) {
                            String l = t.toLowerCase(Locale.ROOT);
                            if (l.startsWith(text)) starts.add(t); else if (l.contains(text)) contains.add(t);
                        }
                    }
                    JsonArray out = new JsonArray();
                    if (!text.isEmpty()) {
                        starts.addAll(contains);
                        starts.stream().limit(10).forEach(out::add);
                    }
                    send(ex, 200, out);
                    return;
                }
                case "/api/channelInfo": {
                    String id = q.get("channelId");
                    if (id == null) { send(ex, 400, error("channelId missing")); return; }
                    JsonObject c = channel(id);
                    if (c == null) { send(ex, 404, error("no channel " + id)); return; }
                    send(ex, 200, channelInfo(c, base));
                    return;
                }
                case "/streams": {
                    JsonObject v = video(q.get("videoId"));
                    if (v == null) { send(ex, 404, error("no video " + q.get("videoId"))); return; }
                    JsonArray out = new JsonArray();
                    out.add(audioInfo(v, base));
                    send(ex, 200, out);
                    return;
                }
                case "/url": {
                    JsonObject post = JsonParser.parseString(body(ex)).getAsJsonObject();
                    JsonObject t = tiktok(post.has("videoUrl") ? post.get("videoUrl").getAsString() : "");
                    if (t == null) { send(ex, 404, error("no post for that link")); return; }
                    JsonObject out = new JsonObject();
                    for (String k : new String[]{"nowm", "wm", "music"}) out.addProperty(k, base + t.get(k).getAsString());
                    send(ex, 200, out);
                    return;
                }
                case "/uploadaudio": {
                    byte[] audio = firstPart(ex);
                    if (audio == null || audio.length < 44) { send(ex, 400, error("no audio part")); return; }
                    short[] pcm = audio[0] == 'R' && audio[1] == 'I' && audio[2] == 'F' && audio[3] == 'F'
                            ? AudioMatcher.readWav(new ByteArrayInputStream(audio))
                            : AudioMatcher.fromPcm16le(audio, audio.length);
                    AudioMatcher.Match m = AudioMatcher.fromCatalogue().match(pcm);
                    JsonObject out = new JsonObject();
                    JsonObject v = m == null ? null : video(m.videoId);
                    out.addProperty("result", v == null ? null : v.get("artist").getAsString() + " - " + v.get("song").getAsString());
                    send(ex, 200, out);
                    return;
                }
                case "/getConfig":
                    send(ex, 200, CATALOGUE.getAsJsonArray("adPlacements"));
                    return;
                default:
                    send(ex, 404, error("no such endpoint " + path));
            }
        } catch (RuntimeException e) {
            send(ex, 400, error(String.valueOf(e)));
        }
    }

    // ---- catalogue ----

    private static List<JsonObject> videos() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : CATALOGUE.getAsJsonArray("videos")) out.add(e.getAsJsonObject());
        return out;
    }

    private static List<JsonObject> byViews(List<JsonObject> list) {
        list.sort((a, b) -> Long.compare(b.get("views").getAsLong(), a.get("views").getAsLong()));
        return list;
    }

    private static JsonObject video(String id) {
        for (JsonObject v : videos()) if (v.get("id").getAsString().equals(id)) return v;
        return null;
    }

    private static JsonObject channel(String id) {
        for (JsonElement e : CATALOGUE.getAsJsonArray("channels")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The post whose link names the same post id (the digits after /video/), else the same link. */
    private static JsonObject tiktok(String link) {
        Matcher m = Pattern.compile("/video/(\\d+)").matcher(link);
        String id = m.find() ? m.group(1) : null;
        for (JsonElement e : CATALOGUE.getAsJsonArray("tiktok")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("id").getAsString().equals(id) || t.get("url").getAsString().equalsIgnoreCase(link.trim())) return t;
        }
        return null;
    }

    /** Videos whose title and channel name together hold every word of the keyword, most viewed first. */
    private static List<JsonObject> search(String keyword) {
        String[] words = keyword.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : byViews(videos())) {
            String text = (v.get("title").getAsString() + " " + channel(v.get("channelId").getAsString()).get("name").getAsString())
                    .toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String w : words) if (!w.isEmpty() && !text.contains(w)) all = false;
            if (all && keyword.trim().length() > 0) out.add(v);
        }
        return out;
    }

    private static JsonObject searchPage(String keyword, int offset, String base) {
        List<JsonObject> found = search(keyword);
        int size = CATALOGUE.get("pageSize").getAsInt();
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(found.size(), offset + size); i++) items.add(searchItem(found.get(i), base));
        JsonObject out = new JsonObject();
        out.add("items", items);
        if (offset + size < found.size()) out.add("nextPage", nextPage(keyword, offset + size));
        return out;
    }

    private static JsonObject nextPage(String keyword, int offset) {
        String continuation = "q=" + URLEncoder.encode(keyword, StandardCharsets.UTF_8) + "&offset=" + offset;
        JsonObject client = new JsonObject();
        client.addProperty("hl", "en");
        client.addProperty("gl", "US");
        client.addProperty("clientName", "WEB");
        client.addProperty("clientVersion", "2.0");
        JsonObject context = new JsonObject();
        context.add("client", client);
        JsonObject ctx = new JsonObject();
        ctx.add("context", context);
        ctx.addProperty("continuation", continuation);
        JsonObject np = new JsonObject();
        np.addProperty("nextPageToken", Integer.toHexString(continuation.hashCode()));
        np.add("nextPageContext", ctx);
        return np;
    }

    // ---- answer shapes ----

    private static JsonObject trending(JsonObject v, String base) {
        JsonObject c = channel(v.get("channelId").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("videoId", v.get("id").getAsString());
        o.addProperty("title", v.get("title").getAsString());
        o.addProperty("type", "video");
        o.addProperty("author", c.get("name").getAsString());
        o.addProperty("authorId", c.get("id").getAsString());
        o.addProperty("authorUrl", "/channel/" + c.get("id").getAsString());
        JsonArray thumbs = new JsonArray();
        for (String quality : new String[]{"default", "medium", "high"}) {
            JsonObject t = thumb(base + v.get("thumbnail").getAsString(), 160, 90);
            t.addProperty("quality", quality);
            thumbs.add(t);
        }
        o.add("videoThumbnails", thumbs);
        o.addProperty("description", v.get("song").getAsString() + " by " + v.get("artist").getAsString()
                + ", from " + v.get("album").getAsString());
        o.addProperty("viewCount", v.get("views").getAsLong());
        o.addProperty("published", v.get("published").getAsLong());
        o.addProperty("publishedText", v.get("publishedText").getAsString());
        o.addProperty("lengthSeconds", v.get("seconds").getAsInt());
        for (String flag : new String[]{"liveNow", "paid", "premium", "isUpcoming", "isCreatorOnRise", "isVerified",
                "isVerifiedArtist", "isShort"}) o.addProperty(flag, false);
        o.addProperty("timeText", clock(v.get("seconds").getAsInt()));
        return o;
    }

    private static JsonObject searchItem(JsonObject v, String base) {
        JsonObject c = channel(v.get("channelId").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("id", v.get("id").getAsString());
        o.addProperty("type", "video");
        o.addProperty("title", v.get("title").getAsString());
        o.addProperty("channelTitle", c.get("name").getAsString());
        JsonObject length = new JsonObject();
        length.addProperty("simpleText", clock(v.get("seconds").getAsInt()));
        length.add("accessibility", GSON.toJsonTree(Map.of("accessibilityData",
                Map.of("label", v.get("seconds").getAsInt() + " seconds"))));
        o.add("length", length);
        JsonArray thumbs = new JsonArray();
        int[][] sizes = {{120, 90}, {320, 180}, {480, 360}};
        for (int[] s : sizes) thumbs.add(thumb(base + v.get("thumbnail").getAsString(), s[0], s[1]));
        JsonObject thumbnail = new JsonObject();
        thumbnail.add("thumbnails", thumbs);
        o.add("thumbnail", thumbnail);
        Map<String, Object> endpoint = new LinkedHashMap<>();
        endpoint.put("browseEndpoint", Map.of("browseId", c.get("id").getAsString(),
                "canonicalBaseUrl", "/channel/" + c.get("id").getAsString()));
        endpoint.put("clickTrackingParams", "");
        endpoint.put("commandMetadata", Map.of("webCommandMetadata", Map.of("url", "/channel/" + c.get("id").getAsString(),
                "webPageType", "WEB_PAGE_TYPE_CHANNEL", "rootVe", 3611, "apiUrl", "/youtubei/v1/browse")));
        o.add("shortBylineText", GSON.toJsonTree(Map.of("runs", List.of(Map.of("text", c.get("name").getAsString(),
                "navigationEndpoint", endpoint)))));
        o.addProperty("isLive", false);
        return o;
    }

    private static JsonObject channelInfo(JsonObject c, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("author", c.get("name").getAsString());
        o.addProperty("authorId", c.get("id").getAsString());
        o.addProperty("authorUrl", "/channel/" + c.get("id").getAsString());
        o.add("authorBanners", new JsonArray());
        JsonArray thumbs = new JsonArray();
        for (int size : new int[]{48, 88, 176}) thumbs.add(thumb(base + c.get("avatar").getAsString(), size, size));
        o.add("authorThumbnails", thumbs);
        long subs = c.get("subscribers").getAsLong();
        o.addProperty("subscriberText", subs + " subscribers");
        o.addProperty("subscriberCount", subs);
        o.addProperty("description", c.get("description").getAsString());
        o.addProperty("isFamilyFriendly", true);
        o.addProperty("isVerified", false);
        o.addProperty("isOfficialArtist", false);
        o.add("tags", new JsonArray());
        o.addProperty("channelIdType", 0);
        return o;
    }

    private static JsonObject audioInfo(JsonObject v, String base) throws IOException {
        String file = v.get("audio").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("url", base + file);
        o.addProperty("format", "WAV");
        o.addProperty("quality", "48 kHz mono");
        o.addProperty("mimeType", "audio/wav");
        o.addProperty("codec", "pcm_s16le");
        o.addProperty("videoOnly", false);
        o.addProperty("bitrate", 48000 * 16);
        for (String k : new String[]{"initStart", "initEnd", "indexStart", "indexEnd", "width", "height", "fps"}) {
            o.addProperty(k, 0);
        }
        o.addProperty("contentLength", read("/catalogue/media/" + file).length);
        return o;
    }

    private static JsonObject thumb(String url, int w, int h) {
        JsonObject t = new JsonObject();
        t.addProperty("url", url);
        t.addProperty("width", w);
        t.addProperty("height", h);
        return t;
    }

    private static String clock(int seconds) {
        return seconds / 60 + ":" + String.format(Locale.ROOT, "%02d", seconds % 60);
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    // ---- HTTP ----

    private static void media(HttpExchange ex, String name) throws IOException {
        byte[] data = name.contains("/") || name.contains("..") ? null : read("/catalogue/media/" + name);
        if (data == null) { send(ex, 404, error("no file " + name)); return; }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav"
                : name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(200, head ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!head) os.write(data);
        }
    }

    private static byte[] read(String resource) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream(resource)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    /** The bytes of the first part of a multipart/form-data request, or null. */
    private static byte[] firstPart(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) return null;
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        byte[] delimiter = ("\r\n--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headersEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, headersEnd, 0);
        if (start < 0) return null;
        start += headersEnd.length;
        int end = indexOf(body, delimiter, start);
        return java.util.Arrays.copyOfRange(body, start, end < 0 ? body.length : end);
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void send(HttpExchange ex, int code, JsonElement json) throws IOException {
        byte[] data = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }
}
