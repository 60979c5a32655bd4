/*
 * Parses the JSON data file once with Jackson, and load copies its settings, comics (with their
 * episodes and optional package), users, comments, gifts and alarms into in-memory lists. While
 * loading, the user and comment idx counters are moved past the highest loaded idx, starting from
 * at least 1000. Look-ups scan these lists one by one, and comic and episode look-ups try the
 * string id before the numeric idx. openSession maps a random 32-hex-digit key to a user idx,
 * userByAuthKey resolves that key back to the user, and SMS codes and captchas are random digit
 * strings kept in maps. History rows are added at the front so the newest comes first, and nothing
 * is written back to the file, so every change lasts only while the process runs.
 */
package com.belnerix.bomtoon.stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's API server: the data (read from data/data.json) and the state kept
 * while the server runs (sessions, coins, owned and rented episodes, favourites, comments, ...).
 * Every method that reads or changes state is synchronized on the store.
 */
public class StandInStore {
    public static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final SecureRandom random = new SecureRandom();
    private final JsonNode root;

    final Map<String, String> settings = new HashMap<>();
    final List<Comic> comics = new ArrayList<>();
    final List<User> users = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Gift> gifts = new ArrayList<>();
    final List<Alarm> alarms = new ArrayList<>();
    final Map<String, Integer> sessions = new HashMap<>();
    /** SMS codes "sent" to a phone number, readable by tests through getSmsCode. */
    final Map<String, String> smsCodes = new HashMap<>();
    /** Phone numbers whose SMS code was confirmed, for the join and password change. */
    final Set<String> confirmedPhones = new HashSet<>();
    /** Captcha texts by captcha idx, issued by the coupon page. */
    final Map<String, String> captchas = new HashMap<>();
    /** Log lines posted to the log URL and the pre-payment log. */
    final List<String> logs = new ArrayList<>();
    private int nextUserIdx = 1000;
    private int nextCommentIdx = 1000;
    private int nextCaptchaIdx = 1;

    /** A comic or novel with its episodes. */
    static class Comic {
        int idx;
        String id;
        String type;
        String name;
        List<String> authors = new ArrayList<>();
        List<String> genres = new ArrayList<>();
        String genreNo;
        List<Integer> tags = new ArrayList<>();
        String desc;
        String regDate;
        String updDate;
        String weekday;
        String color;
        int cpIdx;
        int rentHours;
        /** 3: offered for rent and to own, with the list's rent/own tabs; 0 otherwise. */
        int salesType;
        int waitFreeHours;
        int viewCount;
        /** Comic view flags; 64 and up lets readers send an opinion from the viewer's last row. */
        int viewStatus;
        /** Whether the viewer offers the page-by-page book viewer for this comic. */
        boolean publishViewer;
        int rank;
        int oldRank;
        boolean adult, complete, rest, bl, romance, rofan, shorttoon, scroll, onecoin, isNew, recommend;
        List<Episode> episodes = new ArrayList<>();
        Pkg pkg;

        boolean isNovel() {
            return "novel".equals(type);
        }

        /** Still coming out on a weekday: a weekday set and not complete. */
        boolean isWeekly() {
            return !weekday.isEmpty() && !complete;
        }

        Episode episode(String episodeId) {
            for (Episode e : episodes) {
                if (e.id.equals(episodeId)) return e;
            }
            for (Episode e : episodes) {
                if (String.valueOf(e.idx).equals(episodeId)) return e;
            }
            return null;
        }

        int indexOf(Episode e) {
            return episodes.indexOf(e);
        }

        int freeCount() {
            int n = 0;
            for (Episode e : episodes) if (e.coin == 0) n++;
            return n;
        }

        boolean rentable() {
            for (Episode e : episodes) if (e.rentCoin > 0) return true;
            return false;
        }

        String authorText() {
            return String.join(",", authors);
        }
    }

    /** One episode: coin 0 means free; rentCoin 0 on a paid episode means it cannot be rented. */
    static class Episode {
        int idx;
        String id;
        String title;
        String subtitle;
        String pubDate;
        int coin;
        int rentCoin;
        boolean waitFree;
        boolean adult;
        int pages;
        List<String> text = new ArrayList<>();
    }

    /** The package (bundle) of a comic's paid episodes. */
    static class Pkg {
        int idx;
        String title;
        List<String> episodes = new ArrayList<>();
        int purchaseCoin;
        int rentCoin;
        String openDate;
        String closeDate;
    }

    /** An account with its state. */
    static class User {
        int idx;
        String userId;
        String password;
        String name;
        String phone;
        String snsType = "";
        String snsId = "";
        String tp = "";
        boolean adult;
        /** The adult verification has lapsed and must be done again. */
        boolean adultAuth;
        int coins;
        int point;
        /** Bonus coins and the date they expire ("yyyy-MM-dd"). */
        int bronzeCoins;
        String bronzeDate = "";
        /** Smart auto-charge is switched on: a lack of coins is answered with need_multi_smart_auto. */
        boolean smartAuto;
        /** Monthly auto-charge set up (user info a_c 1); nothing is ever charged by it. */
        boolean autoCharge;
        boolean receiveMarketing;
        String showStatus = "1";
        String secretPassword = "";
        /** Set when the secret folder password was checked in this run. */
        boolean secretOpen;
        final Set<String> owned = new LinkedHashSet<>();
        /** "comicIdx:episodeId" to the end of the rent in epoch milliseconds. */
        final Map<String, Long> rented = new LinkedHashMap<>();
        /** Comic idx to the time its wait-free was last used, in epoch milliseconds. */
        final Map<Integer, Long> waitFreeUsed = new HashMap<>();
        final Set<Integer> favorites = new LinkedHashSet<>();
        final Set<Integer> push = new LinkedHashSet<>();
        /** Comic idx to the last episode id viewed, the latest last. */
        final LinkedHashMap<Integer, String> recent = new LinkedHashMap<>();
        final Set<String> viewed = new HashSet<>();
        final Set<Integer> hiddenRecent = new HashSet<>();
        final Set<Integer> hiddenFavorite = new HashSet<>();
        final Set<Integer> secret = new LinkedHashSet<>();
        final Set<String> likes = new HashSet<>();
        final Set<Integer> goodComments = new HashSet<>();
        final Set<Integer> reportedComments = new HashSet<>();
        final Map<String, String> noti = new HashMap<>();
        final Set<Integer> alarmsRead = new HashSet<>();
        final Set<String> couponsUsed = new HashSet<>();
        final Set<String> popupsSeen = new HashSet<>();
        /** Received gift tickets by comic idx: own tickets and rent tickets. */
        final Map<Integer, Integer> ownTickets = new HashMap<>();
        final Map<Integer, Integer> rentTickets = new HashMap<>();
        final List<Map<String, String>> payments = new ArrayList<>();
        final List<Map<String, String>> coinUses = new ArrayList<>();
        final List<Map<String, String>> mileages = new ArrayList<>();

        boolean owns(Comic c, Episode e) {
            return owned.contains(c.idx + ":" + e.id);
        }

        boolean renting(Comic c, Episode e) {
            Long end = rented.get(c.idx + ":" + e.id);
            return end != null && end > System.currentTimeMillis();
        }

        /**
         * Whether the "all" purchase takes the episode for u (null: a guest, who owns nothing): a
         * paid episode not owned; for the "all" rent also rentable and not rented.
         */
        static boolean inAllPurchase(User u, Comic c, Episode e, boolean rent) {
            if (e.coin == 0 || (u != null && u.owns(c, e))) return false;
            return !rent || (e.rentCoin != 0 && (u == null || !u.renting(c, e)));
        }

        boolean rentEnded(Comic c, Episode e) {
            Long end = rented.get(c.idx + ":" + e.id);
            return end != null && end <= System.currentTimeMillis();
        }

        /** The notification settings of an account: all on but the night ones, the event ones as given. */
        void setNoti(String event) {
            noti.put("comic_noti_yn", "Y");
            noti.put("event_noti_yn", event);
            noti.put("waitfree_noti_yn", "Y");
            noti.put("night_noti_yn", "N");
        }
    }

    static class Comment {
        int idx;
        int comicIdx;
        String episodeId;
        int userIdx;
        String content;
        String emoticon = "";
        String date;
        int good;
        boolean removed;
    }

    static class Gift {
        int idx;
        int userIdx;
        int comicIdx;
        int count;
        boolean rent;
        String endDate;
        boolean received;
    }

    static class Alarm {
        int idx;
        int userIdx;
        String type;
        String title;
        String contents;
        String linkUrl;
        int comicIdx;
        String date;
    }

    public StandInStore(Path dataFile) throws IOException {
        root = new ObjectMapper().readTree(Files.readAllBytes(dataFile));
        load();
    }

    JsonNode data(String name) {
        return root.path(name);
    }

    String setting(String name, String def) {
        String v = settings.get(name);
        return v != null ? v : def;
    }

    int intSetting(String name, int def) {
        try {
            return Integer.parseInt(settings.get(name));
        } catch (Exception e) {
            return def;
        }
    }

    private void load() {
        Iterator<Map.Entry<String, JsonNode>> it = root.path("settings").fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> f = it.next();
            settings.put(f.getKey(), f.getValue().asText());
        }
        for (JsonNode n : root.path("comics")) {
            Comic c = new Comic();
            c.idx = n.path("idx").asInt();
            c.id = n.path("comic_id").asText();
            c.type = n.path("type").asText("webtoon");
            c.name = n.path("name").asText();
            for (JsonNode a : n.path("authors")) c.authors.add(a.asText());
            for (JsonNode g : n.path("genres")) c.genres.add(g.asText());
            c.genreNo = n.path("genre_no").asText("");
            for (JsonNode t : n.path("tags")) c.tags.add(t.asInt());
            c.desc = n.path("desc").asText("");
            c.regDate = n.path("reg_date").asText("");
            c.updDate = n.path("upd_date").asText(c.regDate);
            c.weekday = n.path("weekday").asText("");
            c.color = n.path("color").asText("#CCCCCC");
            c.cpIdx = n.path("cp_idx").asInt();
            c.rentHours = n.path("rent_hours").asInt(72);
            c.salesType = n.path("sales_type").asInt(0);
            c.waitFreeHours = n.path("wait_free_hours").asInt(0);
            c.viewCount = n.path("view_count").asInt();
            c.viewStatus = n.path("view_status").asInt(0);
            c.publishViewer = n.path("publish_viewer").asBoolean();
            c.rank = n.path("rank").asInt();
            c.oldRank = n.path("old_rank").asInt();
            c.adult = n.path("adult").asBoolean();
            c.complete = n.path("complete").asBoolean();
            c.rest = n.path("rest").asBoolean();
            c.bl = n.path("bl").asBoolean();
            c.romance = n.path("romance").asBoolean();
            c.rofan = n.path("rofan").asBoolean();
            c.shorttoon = n.path("shorttoon").asBoolean();
            c.scroll = n.path("scroll").asBoolean();
            c.onecoin = n.path("onecoin").asBoolean();
            c.isNew = n.path("new").asBoolean();
            c.recommend = n.path("recommend").asBoolean();
            for (JsonNode en : n.path("episodes")) {
                Episode e = new Episode();
                e.idx = en.path("idx").asInt();
                e.id = en.path("episode_id").asText();
                e.title = en.path("title").asText();
                e.subtitle = en.path("subtitle").asText("");
                e.pubDate = en.path("pub_date").asText("");
                e.coin = en.path("coin").asInt();
                e.rentCoin = en.path("rent_coin").asInt();
                e.waitFree = en.path("wait_free").asBoolean();
                e.adult = en.path("adult").asBoolean();
                e.pages = en.path("pages").asInt(0);
                for (JsonNode t : en.path("text")) e.text.add(t.asText());
                c.episodes.add(e);
            }
            JsonNode p = n.path("package");
            if (!p.isMissingNode()) {
                c.pkg = new Pkg();
                c.pkg.idx = p.path("idx").asInt();
                c.pkg.title = p.path("title").asText();
                for (JsonNode e : p.path("episodes")) c.pkg.episodes.add(e.asText());
                c.pkg.purchaseCoin = p.path("purchase_coin").asInt();
                c.pkg.rentCoin = p.path("rent_coin").asInt();
                c.pkg.openDate = p.path("open_date").asText("");
                c.pkg.closeDate = p.path("close_date").asText("");
            }
            comics.add(c);
        }
        for (JsonNode n : root.path("users")) {
            User u = new User();
            u.idx = n.path("idx").asInt();
            u.userId = n.path("user_id").asText();
            u.password = n.path("password").asText();
            u.name = n.path("name").asText();
            u.phone = n.path("phone").asText("");
            u.adult = n.path("adult").asBoolean();
            u.adultAuth = n.path("adult_auth").asBoolean();
            u.coins = n.path("coins").asInt();
            u.smartAuto = n.path("smart_auto").asBoolean();
            u.autoCharge = n.path("auto_charge").asBoolean();
            u.point = n.path("point").asInt();
            u.bronzeCoins = n.path("bronze_coins").asInt();
            u.bronzeDate = n.path("bronze_date").asText("");
            u.tp = n.path("tp").asText("");
            u.snsType = n.path("sns_type").asText("");
            u.snsId = n.path("sns_id").asText("");
            for (JsonNode o : n.path("owned")) u.owned.add(o.asText());
            for (JsonNode f : n.path("favorites")) u.favorites.add(f.asInt());
            for (JsonNode f : n.path("push")) u.push.add(f.asInt());
            Iterator<Map.Entry<String, JsonNode>> r = n.path("recent").fields();
            while (r.hasNext()) {
                Map.Entry<String, JsonNode> f = r.next();
                u.recent.put(Integer.parseInt(f.getKey()), f.getValue().asText());
            }
            rows(n.path("payments"), u.payments);
            rows(n.path("coin_uses"), u.coinUses);
            rows(n.path("mileages"), u.mileages);
            u.setNoti("Y");
            users.add(u);
            nextUserIdx = Math.max(nextUserIdx, u.idx + 1);
        }
        for (JsonNode n : root.path("comments")) {
            Comment c = new Comment();
            c.idx = n.path("idx").asInt();
            c.comicIdx = n.path("comic_idx").asInt();
            c.episodeId = n.path("episode_id").asText("");
            c.userIdx = n.path("user_idx").asInt();
            c.content = n.path("content").asText();
            c.date = n.path("date").asText();
            c.good = n.path("good").asInt();
            comments.add(c);
            nextCommentIdx = Math.max(nextCommentIdx, c.idx + 1);
        }
        for (JsonNode n : root.path("gifts")) {
            Gift g = new Gift();
            g.idx = n.path("idx").asInt();
            g.userIdx = n.path("user_idx").asInt();
            g.comicIdx = n.path("comic_idx").asInt();
            g.count = n.path("count").asInt(1);
            g.rent = n.path("is_rent").asBoolean();
            g.endDate = n.path("end_date").asText("");
            gifts.add(g);
        }
        for (JsonNode n : root.path("alarms")) {
            Alarm a = new Alarm();
            a.idx = n.path("idx").asInt();
            a.userIdx = n.path("user_idx").asInt();
            a.type = n.path("alarm_type").asText("1");
            a.title = n.path("title").asText();
            a.contents = n.path("contents").asText();
            a.linkUrl = n.path("link_url").asText("");
            a.comicIdx = n.path("comic_idx").asInt();
            a.date = n.path("date").asText();
            alarms.add(a);
        }
    }

    /** History rows of the data file (string fields), in the data file's order (newest first). */
    private static void rows(JsonNode list, List<Map<String, String>> into) {
        for (JsonNode n : list) {
            Map<String, String> row = new LinkedHashMap<>();
            n.fields().forEachRemaining(f -> row.put(f.getKey(), f.getValue().asText()));
            into.add(row);
        }
    }

    /* Look-ups */

    /** By the comic key ("comic_id") or by the numeric idx. */
    synchronized Comic comic(String key) {
        if (key == null) return null;
        for (Comic c : comics) if (c.id.equals(key)) return c;
        for (Comic c : comics) if (String.valueOf(c.idx).equals(key)) return c;
        return null;
    }

    synchronized Comic comic(int idx) {
        for (Comic c : comics) if (c.idx == idx) return c;
        return null;
    }

    synchronized User user(int idx) {
        for (User u : users) if (u.idx == idx) return u;
        return null;
    }

    synchronized User userById(String userId) {
        for (User u : users) if (u.userId.equals(userId)) return u;
        return null;
    }

    synchronized User userByPhone(String phone) {
        for (User u : users) if (!u.phone.isEmpty() && u.phone.equals(phone)) return u;
        return null;
    }

    synchronized User userBySns(String type, String snsId) {
        for (User u : users) if (u.snsType.equals(type) && u.snsId.equals(snsId)) return u;
        return null;
    }

    synchronized User userByAuthKey(String key) {
        Integer idx = key == null ? null : sessions.get(key);
        return idx == null ? null : user(idx);
    }

    /* Sessions and accounts */

    synchronized String openSession(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        sessions.put(sb.toString(), u.idx);
        return sb.toString();
    }

    synchronized boolean closeSession(String key) {
        return key != null && sessions.remove(key) != null;
    }

    synchronized User addUser(String userId, String password, String name, String phone) {
        User u = new User();
        u.idx = nextUserIdx++;
        u.userId = userId;
        u.password = password;
        u.name = name;
        u.phone = phone == null ? "" : phone;
        u.coins = intSetting("join_coin", 0);
        u.setNoti("N");
        if (u.coins > 0) addMileageOrCoinLog(u, "coin", "가입 축하 코인", u.coins);
        users.add(u);
        return u;
    }

    /** Makes a six-digit code, keeps it as the code "sent" to the phone and returns it. */
    synchronized String issueSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        confirmedPhones.remove(phone);
        return code;
    }

    synchronized boolean confirmSmsCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent != null && sent.equals(code)) {
            confirmedPhones.add(phone);
            return true;
        }
        return false;
    }

    synchronized String issueCaptcha() {
        String idx = String.valueOf(nextCaptchaIdx++);
        captchas.put(idx, String.format("%04d", random.nextInt(10000)));
        return idx;
    }

    /** The gifts the user has not yet received. */
    synchronized int openGifts(User u) {
        int n = 0;
        for (Gift g : gifts) if (g.userIdx == u.idx && !g.received) n++;
        return n;
    }

    synchronized int nextCommentIdx() {
        return nextCommentIdx++;
    }

    /**
     * Logs a change: kind "mileage" goes to the mileage list (dt, p_nm, c_pt), coins given for
     * free (join, coupon) to the charge list (p_dt, p_m, p_t) with no money paid.
     */
    synchronized void addMileageOrCoinLog(User u, String kind, String name, int amount) {
        Map<String, String> row = new LinkedHashMap<>();
        if ("mileage".equals(kind)) {
            row.put("dt", now());
            row.put("p_nm", name);
            row.put("c_pt", (amount >= 0 ? "+" : "") + amount);
            u.mileages.add(0, row);
        } else {
            row.put("p_dt", now());
            row.put("p_m", "0");
            row.put("p_t", name + " +" + amount + "코인");
            u.payments.add(0, row);
        }
    }

    synchronized void addCoinUse(User u, Comic c, Episode e, int coins, boolean rent, String ticketType) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("dt", now());
        row.put("c_p", String.valueOf(coins));
        row.put("c_p_t", ticketType);
        row.put("p_t", rent ? "rent" : "purchase");
        row.put("c_nm", c.name);
        row.put("e_tt", e == null ? "" : e.title);
        u.coinUses.add(0, row);
    }

    static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }

    LocalDate today() {
        try {
            return LocalDate.parse(settings.get("today"));
        } catch (Exception e) {
            return LocalDate.now();
        }
    }
}
