package com.belnerix.bomtoon.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's API server. Globals.host() points every host (web root, API root, log
 * URL, image host, billing check) at this one server when the system property "bomtoon.server"
 * is set to its base URL. It binds the loopback address only, serves JSON computed from
 * data/data.json and the state kept while it runs, minimal HTML pages for the WebViews and
 * solid-colour placeholder PNGs for every image URL it hands out. The billing check always
 * refuses.
 *
 * Start: {@code new StandInServer().start(0)} returns the port; {@link #getBaseUrl()} gives the
 * value for "bomtoon.server"; {@link #stop()} ends it. The data file is the system property
 * "bomtoon.server.data" or stubs/server/data/data.json under the working directory. Passwords
 * sent by the login are decrypted with the key and IV of the system properties
 * "bomtoon.aes.key" and "bomtoon.aes.iv", as the app encrypts them.
 */
public class StandInServer {
    static final ObjectMapper MAPPER = new ObjectMapper();
    static final String SESSION_COOKIE = "BT_SESSION";

    /** One endpoint. */
    interface Route {
        Reply handle(Req req) throws Exception;
    }

    private final StandInStore store;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> prefixRoutes = new LinkedHashMap<>();
    private HttpServer http;
    private ExecutorService executor;
    private int port;

    public StandInServer() throws IOException {
        this(defaultDataFile());
    }

    public StandInServer(Path dataFile) throws IOException {
        store = new StandInStore(dataFile);
        HomeRoutes.register(this, store);
        ComicRoutes.register(this, store);
        AccountRoutes.register(this, store);
        PageRoutes.register(this, store);
    }

    static Path defaultDataFile() {
        String file = System.getProperty("bomtoon.server.data");
        return file != null ? Paths.get(file) : Paths.get("stubs", "server", "data", "data.json");
    }

    /** An endpoint at exactly this path. */
    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** An endpoint for every path below this one ("/api/comic/ep_list/" + the comic key). */
    void prefix(String path, Route route) {
        prefixRoutes.put(path, route);
    }

    /**
     * Starts listening on the loopback address; port 0 takes a free port. Returns the port.
     */
    public synchronized int start(int port) throws IOException {
        if (http != null) {
            return this.port;
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.start();
        this.port = http.getAddress().getPort();
        return this.port;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    /** The value for the system property "bomtoon.server", e.g. http://127.0.0.1:PORT. */
    public String getBaseUrl() {
        return "http://" + loopbackHost() + ":" + port;
    }

    /** The loopback address as a URL host (IPv6 in brackets). */
    static String loopbackHost() {
        InetAddress a = InetAddress.getLoopbackAddress();
        return a instanceof Inet6Address ? "[" + a.getHostAddress() + "]" : a.getHostAddress();
    }

    /* Accessors for tests */

    /** The last SMS code the server would have sent to this phone number, or null. */
    public String getSmsCode(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    /** A user's coins, or -1 for an unknown user id. */
    public int getCoins(String userId) {
        synchronized (store) {
            StandInStore.User u = store.userById(userId);
            return u == null ? -1 : u.coins;
        }
    }

    public void setCoins(String userId, int coins) {
        synchronized (store) {
            store.userById(userId).coins = coins;
        }
    }

    /** Switches a user's smart auto-charge on or off (it never charges: see ComicRoutes.lackCoin). */
    public void setSmartAuto(String userId, boolean on) {
        synchronized (store) {
            store.userById(userId).smartAuto = on;
        }
    }

    /** Sets up or removes a user's monthly auto-charge (it never charges). */
    public void setAutoCharge(String userId, boolean on) {
        synchronized (store) {
            store.userById(userId).autoCharge = on;
        }
    }

    /** Sets one of data.json's "settings" (e.g. "min_version") while the server runs. */
    public void setSetting(String name, String value) {
        synchronized (store) {
            store.settings.put(name, value);
        }
    }

    /** A user's mileage (point), or -1 for an unknown user id. */
    public int getMileage(String userId) {
        synchronized (store) {
            StandInStore.User u = store.userById(userId);
            return u == null ? -1 : u.point;
        }
    }

    public void setMileage(String userId, int point) {
        synchronized (store) {
            store.userById(userId).point = point;
        }
    }

    /** Ends the session of this auth_key, as when it expires on the server. */
    public void endSession(String key) {
        store.closeSession(key);
    }

    /** The user id whose open session has this auth_key, or null. */
    public String getUserIdOfAuthKey(String key) {
        synchronized (store) {
            StandInStore.User u = store.userByAuthKey(key);
            return u == null ? null : u.userId;
        }
    }

    /** Whether the user has read the alarm (tapped it in the alarm box). */
    public boolean isAlarmRead(String userId, int alarmIdx) {
        synchronized (store) {
            StandInStore.User u = store.userById(userId);
            return u != null && u.alarmsRead.contains(alarmIdx);
        }
    }

    /** Whether the gift has been received. */
    public boolean isGiftReceived(int giftIdx) {
        synchronized (store) {
            for (StandInStore.Gift g : store.gifts) if (g.idx == giftIdx) return g.received;
            return false;
        }
    }

    /** A user's show status ("1" all, "2" all ages, "3" adult only), or null for an unknown user id. */
    public String getShowStatus(String userId) {
        synchronized (store) {
            StandInStore.User u = store.userById(userId);
            return u == null ? null : u.showStatus;
        }
    }

    /** Forgets the popup banners and bonus coin popups the user has closed, so they show again. */
    public void forgetPopups(String userId) {
        synchronized (store) {
            store.userById(userId).popupsSeen.clear();
        }
    }

    /** Whether the user has closed the popup banner with this key (showed_popup_banner). */
    public boolean hasSeenPopup(String userId, String bannerKey) {
        synchronized (store) {
            StandInStore.User u = store.userById(userId);
            return u != null && u.popupsSeen.contains(bannerKey);
        }
    }

    /** The numeric index of a user, or -1. */
    public int getUserIdx(String userId) {
        synchronized (store) {
            StandInStore.User u = store.userById(userId);
            return u == null ? -1 : u.idx;
        }
    }

    /** Adds a user's comment on an episode of the comic, as if posted at that date ("yyyy-MM-dd HH:mm:ss"). */
    public void addComment(String userId, String comicKey, String episodeId, String content, String date) {
        synchronized (store) {
            StandInStore.Comment m = new StandInStore.Comment();
            m.idx = store.nextCommentIdx();
            m.comicIdx = store.comic(comicKey).idx;
            m.episodeId = episodeId;
            m.userIdx = store.userById(userId).idx;
            m.content = content;
            m.date = date;
            store.comments.add(m);
        }
    }

    /** Whether the user has reported the comment that says this. */
    public boolean hasReportedComment(String userId, String content) {
        synchronized (store) {
            StandInStore.User u = store.userById(userId);
            for (StandInStore.Comment m : store.comments) {
                if (m.content.equals(content) && u.reportedComments.contains(m.idx)) return true;
            }
            return false;
        }
    }

    public boolean ownsEpisode(String userId, String comicKey, String episodeId) {
        synchronized (store) {
            StandInStore.User u = store.userById(userId);
            StandInStore.Comic c = store.comic(comicKey);
            StandInStore.Episode e = c == null ? null : c.episode(episodeId);
            return u != null && e != null && u.owns(c, e);
        }
    }

    public boolean rentsEpisode(String userId, String comicKey, String episodeId) {
        synchronized (store) {
            StandInStore.User u = store.userById(userId);
            StandInStore.Comic c = store.comic(comicKey);
            StandInStore.Episode e = c == null ? null : c.episode(episodeId);
            return u != null && e != null && u.renting(c, e);
        }
    }

    public boolean isFavorite(String userId, String comicKey) {
        synchronized (store) {
            StandInStore.User u = store.userById(userId);
            StandInStore.Comic c = store.comic(comicKey);
            return u != null && c != null && u.favorites.contains(c.idx);
        }
    }

    /** Whether the comic lies in the user's secret folder. */
    public boolean isSecret(String userId, String comicKey) {
        synchronized (store) {
            StandInStore.User u = store.userById(userId);
            StandInStore.Comic c = store.comic(comicKey);
            return u != null && c != null && u.secret.contains(c.idx);
        }
    }

    /** Whether the comic lies in the user's recently viewed list. */
    public boolean isRecent(String userId, String comicKey) {
        synchronized (store) {
            StandInStore.User u = store.userById(userId);
            StandInStore.Comic c = store.comic(comicKey);
            return u != null && c != null && u.recent.containsKey(c.idx);
        }
    }

    /** Whether the user has taken part in the event lottery of the page (one draw per page). */
    public boolean hasDrawnLottery(String userId, String page) {
        synchronized (store) {
            StandInStore.User u = store.userById(userId);
            return u != null && u.popupsSeen.contains("lottery:" + page);
        }
    }

    /** Whether the user gets new-episode pushes of the comic. */
    public boolean isPush(String userId, String comicKey) {
        synchronized (store) {
            StandInStore.User u = store.userById(userId);
            StandInStore.Comic c = store.comic(comicKey);
            return u != null && c != null && u.push.contains(c.idx);
        }
    }

    /** A notification setting of the user ("event_noti_yn", "comic_noti_yn", ...): "Y" or "N". */
    public String getNoti(String userId, String key) {
        synchronized (store) {
            StandInStore.User u = store.userById(userId);
            return u == null ? null : u.noti.get(key);
        }
    }

    /** The auth_key of an open session of this user, or null. */
    public String getAuthKey(String userId) {
        synchronized (store) {
            StandInStore.User u = store.userById(userId);
            if (u == null) return null;
            for (Map.Entry<String, Integer> s : store.sessions.entrySet()) {
                if (s.getValue() == u.idx) return s.getKey();
            }
            return null;
        }
    }

    /** The captcha text of a captcha idx handed out by the coupon page, or null. */
    public String getCaptcha(String idx) {
        synchronized (store) {
            return store.captchas.get(idx);
        }
    }

    /** Lines posted to the log URL and the pre-payment log. */
    public List<String> getLogs() {
        synchronized (store) {
            return new ArrayList<>(store.logs);
        }
    }

    /* Requests */

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = new Req(ex, store);
            Route route = routes.get(req.path);
            if (route == null) {
                for (Map.Entry<String, Route> p : prefixRoutes.entrySet()) {
                    if (req.path.startsWith(p.getKey())) {
                        req.rest = req.path.substring(p.getKey().length());
                        route = p.getValue();
                        break;
                    }
                }
            }
            if (route == null) {
                ObjectNode o = Json.fail("없는 주소입니다: " + req.path);
                reply = Reply.json(o);
                reply.status = 404;
            } else {
                reply = route.handle(req);
            }
        } catch (Exception e) {
            reply = Reply.json(Json.fail("서버 오류: " + e));
            reply.status = 500;
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        byte[] body = reply.body;
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(reply.status, -1);
        } else {
            ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
        }
        ex.close();
    }

    /** A parsed request: query and form parameters, cookies, the caller's session. */
    static class Req {
        final String path;
        final String base;
        final Map<String, String> params = new HashMap<>();
        final Map<String, String> cookies = new HashMap<>();
        final StandInStore.User user;
        final String sessionKey;
        /** A session key came with the request but names no open session (it ended on the server). */
        final boolean lapsed;
        /** The part of the path after a prefix route. */
        String rest = "";

        Req(HttpExchange ex, StandInStore store) throws IOException {
            String p = ex.getRequestURI().getRawPath();
            while (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
            path = URLDecoder.decode(p, StandardCharsets.UTF_8);
            String host = ex.getRequestHeaders().getFirst("Host");
            base = "http://" + (host != null ? host
                    : loopbackHost() + ":" + ex.getLocalAddress().getPort());
            parseForm(ex.getRequestURI().getRawQuery());
            try (InputStream in = ex.getRequestBody()) {
                byte[] b = in.readAllBytes();
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (b.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
                    parseForm(new String(b, StandardCharsets.UTF_8));
                }
            }
            List<String> cookieHeaders = ex.getRequestHeaders().get("Cookie");
            if (cookieHeaders != null) {
                for (String h : cookieHeaders) {
                    for (String c : h.split(";")) {
                        int eq = c.indexOf('=');
                        if (eq > 0) cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
                    }
                }
            }
            String key = params.get("auth_key");
            StandInStore.User u = null;
            if (key != null && !key.isEmpty()) {
                u = store.userByAuthKey(key);
                String userIdx = params.get("user_idx");
                if (u != null && userIdx != null && !userIdx.isEmpty() && !"0".equals(userIdx)
                        && !userIdx.equals(String.valueOf(u.idx))) {
                    u = null;
                }
            } else {
                key = cookies.get(SESSION_COOKIE);
                u = store.userByAuthKey(key);
            }
            user = u;
            sessionKey = u != null ? key : null;
            lapsed = u == null && key != null && !key.isEmpty();
        }

        private void parseForm(String s) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.put(k, v);
            }
        }

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        int intP(String name, int def) {
            try {
                return Integer.parseInt(p(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** "hide_adult=1", or "adult=0" (a guest or a user not adult), hides adult works from lists. */
        boolean hideAdult() {
            return "1".equals(p("hide_adult")) || "0".equals(p("adult"));
        }

        String url(String path) {
            return base + path;
        }
    }

    /** A reply: status, content type, body and extra headers. */
    static class Reply {
        int status = 200;
        String contentType;
        byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        static Reply json(JsonNode node) {
            Reply r = new Reply();
            r.contentType = "application/json; charset=utf-8";
            try {
                r.body = MAPPER.writeValueAsBytes(node);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return r;
        }

        static Reply html(String title, String bodyHtml) {
            Reply r = new Reply();
            r.contentType = "text/html; charset=utf-8";
            r.body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                    + "<title>" + Json.esc(title) + "</title></head><body>" + bodyHtml + "</body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Reply png(byte[] png) {
            Reply r = new Reply();
            r.contentType = "image/png";
            r.body = png;
            return r;
        }
    }

    /** JSON helpers. */
    static class Json {
        static ObjectNode obj() {
            return MAPPER.createObjectNode();
        }

        static ArrayNode arr() {
            return MAPPER.createArrayNode();
        }

        /** result true with status "200". */
        static ObjectNode ok() {
            ObjectNode o = obj();
            o.put("result", true);
            o.put("status", "200");
            o.put("message", "");
            return o;
        }

        static ObjectNode fail(String message) {
            ObjectNode o = obj();
            o.put("result", false);
            o.put("status", "200");
            o.put("message", message);
            return o;
        }

        /** The reply for a request that needs a login: status "401". */
        static ObjectNode needLogin() {
            ObjectNode o = obj();
            o.put("result", false);
            o.put("status", "401");
            o.put("message", "로그인이 필요합니다.");
            return o;
        }

        static String esc(String s) {
            if (s == null) return "";
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StandInServer server = new StandInServer();
        server.start(port);
        System.out.println(server.getBaseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
    }
}
