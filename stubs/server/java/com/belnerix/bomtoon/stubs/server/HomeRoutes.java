package com.belnerix.bomtoon.stubs.server;

import com.belnerix.bomtoon.stubs.server.StandInServer.Json;
import com.belnerix.bomtoon.stubs.server.StandInServer.Reply;
import com.belnerix.bomtoon.stubs.server.StandInServer.Req;
import com.belnerix.bomtoon.stubs.server.StandInStore.Comic;
import com.belnerix.bomtoon.stubs.server.StandInStore.User;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in for the app's API server: the start-up calls (version check, device registration,
 * the home /main, the novel home), the webtoon and novel list tabs, search and tags, emoticons,
 * hot clips, events and the left-menu banners. Lists are computed from the data file and the
 * caller's state.
 */
class HomeRoutes {
    private final StandInStore store;
    private final Views views;

    private HomeRoutes(StandInStore store) {
        this.store = store;
        this.views = new Views(store);
    }

    static void register(StandInServer s, StandInStore store) {
        HomeRoutes h = new HomeRoutes(store);
        s.route("/api/app/checkAppVersion", h::checkAppVersion);
        s.route("/api/app/registPush", h::registPush);
        s.route("/api/main", h::main);
        s.route("/api/main/new_comics", r -> h.titled(r, "신작", Views.byUpdate(h.views.visible(r, "webtoon", h::isNewComic))));
        s.route("/api/main/million_comics", h::millionComics);
        s.route("/api/theme/comics", h::themeComics);
        s.route("/api/main/pd_pick", r -> h.pdPick(r, "webtoon"));
        s.route("/api/publish/pd_pick", r -> h.pdPick(r, "novel"));
        s.route("/api/mnovel/pd_pick", r -> h.pdPick(r, "novel"));
        s.route("/api/publish/new_comics", r -> h.titled(r, "신작", Views.byUpdate(h.views.visible(r, "novel", null))));
        s.route("/api/mnovel/new_comics", r -> h.titled(r, "신작", Views.byUpdate(h.views.visible(r, "novel", null))));
        s.route("/api/main/wait_free_comics_api", h::waitFreeSorted);
        s.route("/api/main/wait_free_comics_list", h::waitFreeSorted);
        s.route("/api/main/showed_popup_banner", h::showedPopupBanner);

        // Webtoon tabs: the first page and the "/list" page with an offset give the same shape.
        for (String tab : Arrays.asList("scroll", "weekly", "shorttoon", "complete", "genre", "onecoin", "bl", "rent", "publish")) {
            s.route("/api/" + tab, r -> h.tab(r, tab));
            s.route("/api/" + tab + "/list", r -> h.tab(r, tab));
        }
        s.route("/api/rank", r -> h.tab(r, "rank"));
        s.route("/api/free/index", r -> h.tab(r, "free"));
        s.prefix("/api/free/index/", r -> h.tab(r, "free"));
        s.route("/api/free/list", r -> h.tab(r, "free"));
        s.prefix("/api/free/list/", r -> h.tab(r, "free"));

        // Novels
        s.route("/api/mnovel/home", h::novelHome);
        s.route("/api/mnovel/free", r -> h.novelTab(r, "free"));
        s.route("/api/mnovel/free_list", r -> h.novelTab(r, "free"));
        s.route("/api/mnovel/onecoin", r -> h.novelTab(r, "onecoin"));
        s.route("/api/mnovel/onecoin_list", r -> h.novelTab(r, "onecoin"));
        s.route("/api/mnovel/rank", r -> h.novelTab(r, "rank"));
        s.route("/api/mnovel/genre", r -> h.novelTab(r, "genre"));
        s.route("/api/mnovel/genre_list", r -> h.novelTab(r, "genre"));

        // Search and tags
        s.route("/api/search", h::searchHome);
        s.route("/api/search/get", h::search);
        s.route("/api/tag/get_tag_list", h::tagList);
        s.route("/api/tag/get_taste_tags", h::tasteTags);

        s.route("/api/emoticon/get_emoticon_list", h::emoticons);
        s.route("/api/etc/get_left_banners", h::leftBanners);

        s.route("/api/hotclip", h::hotclip);
        s.route("/api/hotclip/list", h::hotclip);
        s.prefix("/api/hotclip/details/", h::hotclip);
        s.prefix("/api/hotclip/view/", h::hotclipView);
        s.prefix("/api/hotclip/click/", h::hotclipView);

        s.route("/api/event/checkLottery", h::checkLottery);
        s.prefix("/api/event/lottery/", h::lotteryDo);
        s.route("/api/event/setCoinBannerCheck", h::coinBannerCheck);
    }

    /* Start-up */

    /** result true only when the caller's version is older than the current one. */
    private Reply checkAppVersion(Req r) {
        String current = store.setting("app_version_name", "1.0.0");
        boolean older = compareVersions(r.p("version"), current) < 0;
        ObjectNode o = Json.obj();
        o.put("result", older);
        o.put("versionName", current);
        o.put("message", older ? "새 버전(" + current + ")이 있습니다." : "");
        o.put("button_message", "업데이트");
        o.put("address", r.url("/app/download"));
        o.put("cancel_message", "나중에");
        o.put("cancellable", compareVersions(r.p("version"), store.setting("min_version", "0")) >= 0);
        o.put("type", 0);
        return Reply.json(o);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int xi = i < x.length ? parseLeadingInt(x[i]) : 0;
            int yi = i < y.length ? parseLeadingInt(y[i]) : 0;
            if (xi != yi) return Integer.compare(xi, yi);
        }
        return 0;
    }

    private static int parseLeadingInt(String s) {
        int n = 0;
        for (char ch : s.toCharArray()) {
            if (ch < '0' || ch > '9') break;
            n = n * 10 + (ch - '0');
        }
        return n;
    }

    /** Device registration: result "1" once the registration id is kept. */
    private Reply registPush(Req r) {
        ObjectNode o = Json.obj();
        boolean ok = !r.p("regId").isEmpty() || !r.p("device_id").isEmpty();
        synchronized (store) {
            store.logs.add("registPush " + r.p("device_id") + " " + r.p("regId") + " user " + (r.user == null ? 0 : r.user.idx));
        }
        o.put("result", ok ? "1" : "0");
        o.put("message", "");
        return Reply.json(o);
    }

    /** The home screen: MainResponseVO under "data". */
    private Reply main(Req r) {
        User u = r.user;
        List<Comic> all = views.visible(r, "webtoon", null);
        ObjectNode o = Json.ok();
        ObjectNode d = o.putObject("data");
        ArrayNode popups = d.putArray("new_popup_banner_list");
        for (JsonNode b : views.banners(r, "popup")) {
            if (u == null || !u.popupsSeen.contains(b.path("banner_key").asText())) popups.add(b);
        }
        if (popups.size() > 0) d.set("popup_banner", popups.get(0));
        d.set("top_banners", views.banners(r, "top"));
        d.set("sale_banners", views.banners(r, "sale"));
        ArrayNode bottom = d.putArray("bottom_banners");
        JsonNode firstTop = null;
        for (JsonNode b : store.data("banners")) {
            if ("bottom".equals(b.path("place").asText())) bottom.add(views.topBanner(r, b));
            if (firstTop == null && "top".equals(b.path("place").asText())) firstTop = b;
        }
        if (firstTop != null) d.set("main_top_target_banner", views.topBanner(r, firstTop));
        ObjectNode floating = views.firstBanner(r, "floating");
        if (floating != null) d.set("floating_banner", floating);
        d.set("middle_banner", middleBanner(r));
        d.set("main_themes", views.themes(r, "webtoon", false));
        ArrayNode tags = d.putArray("recommend_tag");
        for (JsonNode t : store.data("tags")) {
            if ("c".equals(t.path("category").asText())) tags.addObject().put("text", "#" + t.path("text").asText());
        }
        List<Comic> newComics = Views.byUpdate(views.visible(r, "webtoon", this::isNewComic));
        d.set("new_comics", views.comics(r, newComics));
        d.put("new_comics_count", newComics.size());
        d.set("recent_comics", views.comics(r, views.recentComics(r, "webtoon", false)));
        d.set("recommend_comics", views.comics(r, views.visible(r, "webtoon", c -> c.recommend || c.rank <= 3)));
        d.set("for_u_comics", views.comics(r, forYou(r)));
        List<Comic> waitFree = views.visible(r, "webtoon", c -> c.waitFreeHours > 0);
        d.set("wait_free_comics", views.comics(r, waitFree));
        d.set("wait_free_bom_comics", views.comics(r, waitFree));
        d.set("rank_comics", views.comics(r, Views.byRank(new ArrayList<>(all))));
        d.set("recent_update_comics", views.comics(r, Views.byUpdate(new ArrayList<>(all))));
        List<Comic> tenDays = views.visible(r, "webtoon", c -> c.isNew);
        d.put("is_show_ten_days", !tenDays.isEmpty());
        d.set("ten_days_comics", views.comics(r, tenDays));
        List<Comic> sinbak = views.visible(r, "webtoon", c -> c.complete);
        d.set("sinbak_comics", views.comics(r, sinbak));
        d.put("sinbak_comics_count", sinbak.size());
        d.set("bonuscoin_popup_banner", views.bonusCoins(u));
        ArrayNode millions = d.putArray("millions");
        for (JsonNode m : store.data("millions")) {
            ObjectNode million = millions.addObject();
            million.put("title", m.path("title").asText());
            million.put("index", m.path("index").asText());
            million.set("comics", views.comics(r, millions(r, m)));
        }
        d.put("has_new_hotclip", false);
        d.put("benefit_coin", store.intSetting("benefit_coin", 0));
        JsonNode notice = null;
        for (JsonNode n : store.data("notices")) {
            if (n.path("popup").asBoolean()) {
                notice = n;
                break;
            }
        }
        if (notice != null) d.putObject("notice_banner").put("url", r.url("/api/Notice/view/" + notice.path("idx").asInt()));
        ArrayNode menu = d.putArray("main_menu");
        addMenu(r, menu, "무료", "/free/index");
        addMenu(r, menu, "기다무", "/main/wait_free_comics_list");
        addMenu(r, menu, "이벤트", "/event");
        ObjectNode present = d.putObject("main_menu_present");
        present.put("bg_img", r.url("/img/m/present.png"));
        int gifts = u == null ? 0 : store.openGifts(u);
        present.put("my_present_cnt", gifts);
        present.put("my_new_present_cnt", gifts);
        present.put("url", "/my/present");
        present.put("name", "선물함");
        return Reply.json(o);
    }

    private void addMenu(Req r, ArrayNode menu, String name, String url) {
        ObjectNode m = menu.addObject();
        m.put("name", name);
        m.put("url", url);
        m.put("bg_img", r.url("/img/m/" + Math.abs(name.hashCode()) + ".png"));
    }

    private ObjectNode middleBanner(Req r) {
        ObjectNode m = Json.obj();
        List<JsonNode> sale = new ArrayList<>();
        for (JsonNode b : store.data("banners")) if ("sale".equals(b.path("place").asText())) sale.add(b);
        m.put("link_count", sale.size());
        for (int i = 0; i < Math.min(2, sale.size()); i++) {
            JsonNode b = sale.get(i);
            String n = String.valueOf(i + 1);
            m.put("thumbnail_" + n, r.url("/img/b/" + b.path("idx").asInt() + ".png"));
            m.put("link_url_" + n, b.path("link_url").asText(""));
            m.put("app_target_" + n, b.path("app_target").asText("0"));
            Comic c = store.comic(b.path("webtoon_index").asText());
            m.put("adult_status_" + n, c != null && c.adult ? "1" : "0");
            m.put("webtoon_index_" + n, b.path("webtoon_index").asText(""));
        }
        return m;
    }

    /** A comic of the home's new-comics pages: new or just updated, and still coming out. */
    private boolean isNewComic(Comic c) {
        return (c.isNew || views.isUp(c)) && !c.complete;
    }

    /** The comics of one of the data's "millions" entries: its type with at least its views, most viewed first. */
    private List<Comic> millions(Req r, JsonNode million) {
        return Views.byViews(views.visible(r, million.path("type").asText(), c -> c.viewCount >= million.path("views").asInt()));
    }

    /** A "millions" entry by "idx" (its index), or the first one. */
    private Reply millionComics(Req r) {
        for (JsonNode m : store.data("millions")) {
            if (r.p("idx").isEmpty() || r.p("idx").equals(m.path("index").asText())) {
                return titled(r, m.path("title").asText(), millions(r, m));
            }
        }
        return Reply.json(Json.fail("목록을 찾을 수 없습니다."));
    }

    /** Comics sharing a genre with the user's favourites and recent views, not yet read. */
    private List<Comic> forYou(Req r) {
        List<Comic> all = views.visible(r, "webtoon", null);
        if (r.user == null) return Views.byRank(all);
        List<String> genres = new ArrayList<>();
        synchronized (store) {
            for (Integer i : r.user.favorites) {
                Comic c = store.comic(i);
                if (c != null) genres.addAll(c.genres);
            }
            for (Integer i : r.user.recent.keySet()) {
                Comic c = store.comic(i);
                if (c != null) genres.addAll(c.genres);
            }
        }
        List<Comic> list = new ArrayList<>();
        for (Comic c : all) {
            if (r.user.favorites.contains(c.idx) || r.user.recent.containsKey(c.idx)) continue;
            for (String g : c.genres) {
                if (genres.contains(g)) {
                    list.add(c);
                    break;
                }
            }
        }
        return list.isEmpty() ? Views.byRank(all) : list;
    }

    /** data.title and data.comics: the grid and list screens. */
    private Reply titled(Req r, String title, List<Comic> list) {
        ObjectNode o = Json.ok();
        ObjectNode d = o.putObject("data");
        d.put("title", title);
        d.set("comics", views.comics(r, views.page(r, list)));
        d.put("total_comcis_count", list.size());
        return Reply.json(o);
    }

    /** A theme by "idx", or the first theme. */
    private Reply themeComics(Req r) {
        for (JsonNode t : store.data("themes")) {
            if (r.p("idx").isEmpty() || r.p("idx").equals(t.path("idx").asText())) {
                return titled(r, t.path("title").asText(), views.themeComics(t, views.visible(r, null, null)));
            }
        }
        return Reply.json(Json.fail("테마를 찾을 수 없습니다."));
    }

    private Reply pdPick(Req r, String type) {
        ObjectNode o = Json.ok();
        ObjectNode d = o.putObject("data");
        d.set("theme", views.themes(r, type, false));
        d.set("comics", views.comics(r, Views.byRank(views.visible(r, type, null))));
        return Reply.json(o);
    }

    /** ComicListSortVO at the top level: comics, sort, is_wf_view_cnt. */
    private Reply waitFreeSorted(Req r) {
        String sort = r.p("sort").isEmpty() ? "all" : r.p("sort");
        List<Comic> list = applySort(r, views.visible(r, "webtoon", c -> c.waitFreeHours > 0), sort);
        if ("re".equals(sort)) {
            // "최근 본 작품": the user's recent comics among them, in recent order.
            List<Comic> recent = views.recentComics(r, "webtoon", false);
            recent.retainAll(list);
            list = recent;
        }
        ObjectNode o = Json.ok();
        o.set("comics", views.comics(r, list));
        o.put("sort", sort);
        int ready = 0;
        for (Comic c : list) if (views.waitFreeReady(r.user, c)) ready++;
        o.put("is_wf_view_cnt", ready);
        return Reply.json(o);
    }

    private Reply showedPopupBanner(Req r) {
        if (r.user != null) {
            synchronized (store) {
                r.user.popupsSeen.add(r.p("banner_key"));
            }
        }
        return Reply.json(Json.ok());
    }

    /* Tabs */

    /** Sort and filter words the list calls send as "sort". */
    private List<Comic> applySort(Req r, List<Comic> list, String sort) {
        List<Comic> out = new ArrayList<>();
        for (Comic c : list) {
            boolean keep;
            switch (sort) {
                case "weekly": keep = c.isWeekly(); break;
                case "complete": keep = c.complete; break;
                case "bl": keep = c.bl; break;
                case "romance": keep = c.romance; break;
                case "rofan": keep = c.rofan; break;
                case "publish": keep = c.isNovel(); break;
                case "free": keep = c.freeCount() > 0; break;
                case "wait_free": keep = c.waitFreeHours > 0; break;
                default: keep = true;
            }
            if (keep) out.add(c);
        }
        switch (sort) {
            case "2":
            case "recent":
            case "time":
                return Views.byUpdate(out);
            case "99":
            case "4":
            case "3":
                return Views.byRank(out);
            default:
                return Views.byViews(out);
        }
    }

    /** Genre names of the data that each code of the quick menu's genre strip stands for. */
    private static final Map<String, List<String>> GENRE_STRIP = new LinkedHashMap<>();

    static {
        GENRE_STRIP.put("0", Arrays.asList("로맨스", "로맨스판타지"));
        GENRE_STRIP.put("1", Arrays.asList("BL"));
        GENRE_STRIP.put("2", Arrays.asList("판타지", "로맨스판타지", "무협"));
        GENRE_STRIP.put("3", Arrays.asList("드라마", "일상"));
        GENRE_STRIP.put("4", Arrays.asList("개그"));
        GENRE_STRIP.put("5", Arrays.asList("옴니버스"));
        GENRE_STRIP.put("6", Arrays.asList("액션", "스포츠", "모험"));
        GENRE_STRIP.put("7", Arrays.asList("스릴러", "공포"));
        GENRE_STRIP.put("8", Arrays.asList());
    }

    private Reply tab(Req r, String tab) {
        Predicate<Comic> filter;
        String sort = r.p("sort");
        switch (tab) {
            case "scroll": filter = c -> c.scroll; break;
            case "weekly": {
                String week = r.p("week").toLowerCase(Locale.ROOT);
                if (week.isEmpty() || "all".equals(week)) filter = Comic::isWeekly;
                else if ("10".equals(week)) filter = c -> c.isNew || views.isUp(c);
                else filter = c -> week.equals(c.weekday) && !c.complete;
                break;
            }
            case "shorttoon": filter = c -> c.shorttoon; break;
            case "complete": filter = c -> c.complete; break;
            case "genre": {
                // The quick menu's genre strip sends its own codes (WebtoonGenreModel): 0 romance,
                // 1 BL, 2 fantasy, 3 drama, 4 gag, 5 omnibus, 6 action/sport, 7 horror, 8 back (none here).
                String g = r.p("genre");
                List<String> names = GENRE_STRIP.get(g);
                filter = names == null ? null : c -> !java.util.Collections.disjoint(c.genres, names);
                break;
            }
            case "onecoin": filter = c -> c.onecoin; break;
            case "bl": filter = c -> c.bl; break;
            case "rent": filter = Comic::rentable; break;
            case "free": {
                String g = r.rest;
                filter = g.isEmpty() || "0".equals(g) || !g.matches("\\d+") ? c -> c.freeCount() > 0 : c -> c.freeCount() > 0 && g.equals(c.genreNo);
                if (!g.isEmpty() && !g.matches("\\d+")) sort = g;
                break;
            }
            default: filter = null;
        }
        String type = "publish".equals(tab) ? "novel" : "webtoon";
        // The "publish" sort (the one-coin and rent tabs) keeps the novels of the tab.
        List<Comic> list = views.visible(r, "publish".equals(sort) ? "novel" : type, filter);
        if ("rank".equals(tab)) {
            // The ranking's sort comes as "type"; none or "99" (all) keeps the rank order.
            list = applySort(r, list, r.p("type").isEmpty() ? "99" : r.p("type"));
        } else {
            list = applySort(r, list, "bl".equals(tab) && "3".equals(sort) ? "1" : sort);
        }
        return Reply.json(listReply(r, list, tab, type));
    }

    /** The data object the Webtoon*ResponseVO and Novel*ResponseVO classes read. */
    private ObjectNode listReply(Req r, List<Comic> list, String tab, String type) {
        ObjectNode o = Json.ok();
        ObjectNode d = o.putObject("data");
        d.set("top_banners", views.banners(r, "novel".equals(type) ? "novel" : "top"));
        d.set("comics", views.comics(r, "free".equals(tab) && "webtoon".equals(type) ? views.page(r, list, 18) : views.page(r, list)));
        d.put("total_comcis_count", list.size());
        d.put("day", store.today().getDayOfWeek().getValue());
        d.put("date", store.setting("ranking_date", store.today().toString()));
        if ("free".equals(tab)) {
            d.set("wait_free_comics", views.comics(r, views.visible(r, type, c -> c.waitFreeHours > 0)));
        }
        if ("bl".equals(tab) || "publish".equals(tab)) {
            d.set("themes", views.themes(r, type, true));
        }
        if ("publish".equals(tab)) {
            d.set("onevolume_event", views.banners(r, "novel"));
            d.set("onevolume_main_themes", views.themes(r, "novel", false));
            List<Comic> all = views.visible(r, "novel", null);
            d.set("onevolume_rank_comics", views.comics(r, Views.byRank(new ArrayList<>(all))));
            d.set("onevolume_rent_comics", views.comics(r, views.visible(r, "novel", Comic::rentable)));
            d.set("onevolume_onecoin_comics", views.comics(r, views.visible(r, "novel", c -> c.onecoin)));
            List<Comic> complete = views.visible(r, "novel", c -> c.complete);
            d.set("onevolume_sinbak_comics", views.comics(r, complete));
            d.put("onevolume_sinbak_comics_count", complete.size());
        }
        return o;
    }

    /* Novels */

    private Reply novelHome(Req r) {
        List<Comic> all = views.visible(r, "novel", null);
        ObjectNode o = Json.ok();
        ObjectNode d = o.putObject("data");
        d.set("top_banners", views.banners(r, "novel"));
        List<Comic> newest = Views.byUpdate(new ArrayList<>(all));
        d.set("new_comics", views.comics(r, newest));
        d.put("new_comics_count", newest.size());
        d.set("novel_event", views.banners(r, "novel"));
        d.set("onecoin_comics", views.comics(r, views.visible(r, "novel", c -> c.onecoin)));
        d.set("rank_comics", views.comics(r, Views.byRank(new ArrayList<>(all))));
        d.set("novel_home_themes", views.themes(r, "novel", false));
        return Reply.json(o);
    }

    private Reply novelTab(Req r, String tab) {
        String sort = r.p("sort");
        Predicate<Comic> filter = null;
        if ("onecoin".equals(tab)) filter = c -> c.onecoin;
        if ("free".equals(tab)) {
            filter = "wait_free".equals(sort) ? c -> c.waitFreeHours > 0 : c -> c.freeCount() > 0 || c.waitFreeHours > 0;
        }
        List<Comic> list = views.visible(r, "novel", filter);
        if ("rank".equals(tab)) {
            list = applySort(r, list, sort.isEmpty() ? "99" : sort);
        } else if ("genre".equals(tab) && ("bl".equals(sort) || "romance".equals(sort) || "rofan".equals(sort))) {
            list = applySort(r, list, sort);
        } else {
            list = applySort(r, list, "popular".equals(sort) ? "1" : sort);
        }
        return Reply.json(listReply(r, list, tab, "novel"));
    }

    /* Search and tags */

    private ArrayNode tagRank(Req r) {
        List<Comic> all = views.visible(r, null, null);
        List<Object[]> counts = new ArrayList<>();
        for (JsonNode t : store.data("tags")) {
            List<Comic> with = new ArrayList<>();
            for (Comic c : all) if (c.tags.contains(t.path("idx").asInt())) with.add(c);
            counts.add(new Object[]{t, with});
        }
        counts.sort((a, b) -> ((List<?>) b[1]).size() - ((List<?>) a[1]).size());
        ArrayNode a = Json.arr();
        int order = 1;
        for (Object[] row : counts) {
            JsonNode t = (JsonNode) row[0];
            @SuppressWarnings("unchecked")
            List<Comic> with = (List<Comic>) row[1];
            if (with.isEmpty()) continue;
            ObjectNode o = a.addObject();
            o.put("text", t.path("text").asText());
            o.put("tag_idx", t.path("idx").asText());
            o.put("arrow_status", "0");
            o.put("order_no", String.valueOf(order++));
            o.set("comics", views.comics(r, with));
        }
        return a;
    }

    private Reply searchHome(Req r) {
        ObjectNode o = Json.ok();
        o.set("comics", views.comics(r, Views.byRank(views.visible(r, null, null))));
        o.set("tag_rank", tagRank(r));
        return Reply.json(o);
    }

    /** search_text matched against names and authors, or with is_tag=1 against tag texts. */
    private Reply search(Req r) {
        String text = r.p("search_text").trim();
        boolean isTag = "1".equals(r.p("is_tag")) || text.startsWith("#");
        String q = (text.startsWith("#") ? text.substring(1) : text).toLowerCase(Locale.ROOT);
        List<Comic> found = views.visible(r, null, c -> {
            if (q.isEmpty()) return false;
            if (isTag) {
                for (Integer t : c.tags) {
                    JsonNode tag = views.tag(t);
                    if (tag != null && tag.path("text").asText().toLowerCase(Locale.ROOT).contains(q)) return true;
                }
                return false;
            }
            return c.name.toLowerCase(Locale.ROOT).contains(q) || c.authorText().toLowerCase(Locale.ROOT).contains(q);
        });
        ObjectNode o = Json.ok();
        o.set("comics", views.comics(r, views.page(r, found, 50)));
        o.set("tag_rank", tagRank(r));
        return Reply.json(o);
    }

    /** tag_list grouped by sub-category; tag_cnt is the size of the tag's group. */
    private Reply tagList(Req r) {
        String type = r.p("top_tag_type").isEmpty() ? "c" : r.p("top_tag_type");
        Map<String, List<JsonNode>> groups = new LinkedHashMap<>();
        for (JsonNode t : store.data("tags")) {
            if (!type.equals(t.path("category").asText())) continue;
            groups.computeIfAbsent(t.path("sub_cat").asText(), k -> new ArrayList<>()).add(t);
        }
        ObjectNode o = Json.ok();
        ArrayNode list = o.putArray("tag_list");
        for (Map.Entry<String, List<JsonNode>> g : groups.entrySet()) {
            for (JsonNode t : g.getValue()) {
                ObjectNode item = list.addObject();
                item.put("sub_cat_text", g.getKey());
                item.put("tag_cnt", String.valueOf(g.getValue().size()));
                item.put("tag_idx", t.path("idx").asText());
                item.put("tag_text", t.path("text").asText());
            }
        }
        return Reply.json(o);
    }

    /** Comics of the type ("c" webtoon, "n" novel) carrying every tag of tag_arr. */
    private Reply tasteTags(Req r) {
        String type = "n".equals(r.p("type")) ? "novel" : "webtoon";
        List<Integer> wanted = new ArrayList<>();
        for (String s : r.p("tag_arr").split(",")) {
            if (s.trim().matches("\\d+")) wanted.add(Integer.parseInt(s.trim()));
        }
        List<Comic> found = views.visible(r, type, c -> c.tags.containsAll(wanted));
        ObjectNode o = Json.ok();
        o.set("comics", views.comics(r, views.page(r, found, 50)));
        return Reply.json(o);
    }

    /* Emoticons, banners, hot clips, events */

    /** Free packs for everyone; the paid packs too (the keyboard shows them first). */
    private Reply emoticons(Req r) {
        ObjectNode o = Json.ok();
        ArrayNode free = o.putArray("free_list");
        ArrayNode pay = o.putArray("pay_list");
        for (JsonNode e : store.data("emoticons")) {
            int idx = e.path("idx").asInt();
            ObjectNode pack = (e.path("free").asBoolean() ? free : pay).addObject();
            ObjectNode info = pack.putObject("info");
            info.put("idx", String.valueOf(idx));
            info.put("off_full_url", r.url("/img/e/" + idx + "/off.png"));
            info.put("on_full_url", r.url("/img/e/" + idx + "/on.png"));
            ArrayNode imgs = pack.putArray("img_list");
            for (int i = 1; i <= e.path("count").asInt(); i++) {
                ObjectNode img = imgs.addObject();
                img.put("emoticon_idx", String.valueOf(idx));
                img.put("full_url", r.url("/img/e/" + idx + "/" + i + ".png"));
                img.put("idx", String.valueOf(i));
            }
        }
        return Reply.json(o);
    }

    /** LogoutBannerVO: "banners" with the first two left-menu banners as _1 and _2. */
    private Reply leftBanners(Req r) {
        ObjectNode o = Json.ok();
        ObjectNode b = o.putObject("banners");
        int n = 0;
        for (JsonNode x : store.data("banners")) {
            if (!"left".equals(x.path("place").asText()) && !"top".equals(x.path("place").asText())) continue;
            if (++n > 2) break;
            b.put("app_target_" + n, x.path("app_target").asText("0"));
            b.put("link_url_" + n, x.path("link_url").asText(""));
            b.put("thumbnail_" + n, r.url("/img/b/" + x.path("idx").asInt() + ".png"));
            b.put("view_status_" + n, "1");
            b.put("exposure_" + n, "1");
            b.put("webtoon_index_" + n, x.path("webtoon_index").asText(""));
        }
        return Reply.json(o);
    }

    /** HotClipComicListResponseVO: clips of the visible webtoons. */
    private Reply hotclip(Req r) {
        List<Comic> list = views.visible(r, "webtoon", null);
        if ("Seen".equalsIgnoreCase(r.p("kind")) && r.user != null) {
            list.removeIf(c -> !r.user.recent.containsKey(c.idx));
        }
        if (!r.rest.isEmpty()) {
            list.removeIf(c -> !c.tags.contains(parseLeadingInt(r.rest)));
        }
        List<Comic> page = views.page(r, list);
        ObjectNode o = Json.ok();
        ArrayNode a = o.putArray("comics");
        for (Comic c : page) {
            ObjectNode clip = a.addObject();
            clip.put("img_url", Views.thumb(r, c, "clip"));
            clip.put("width", 720);
            clip.put("height", 405);
            clip.put("comic_id", c.id);
            clip.put("comic_name", c.name);
        }
        o.put("total_count", list.size());
        return Reply.json(o);
    }

    private Reply hotclipView(Req r) {
        Comic c = store.comic(r.rest);
        if (c == null) return Reply.json(Json.fail("작품을 찾을 수 없습니다."));
        synchronized (store) {
            c.viewCount++;
        }
        ObjectNode o = Json.ok();
        o.set("comic", views.comic(r, c));
        return Reply.json(o);
    }

    /** EventLotteryVO for the page: the event image and the page that runs the draw. */
    private Reply checkLottery(Req r) {
        String page = r.p("page").isEmpty() ? "main" : r.p("page");
        ObjectNode o = Json.ok();
        boolean done = r.user != null && r.user.popupsSeen.contains("lottery:" + page);
        o.put("result", !done);
        o.put("image", r.url("/img/ev/lottery.png"));
        o.put("url", page.replace("/", "_"));
        return Reply.json(o);
    }

    /**
     * One draw per user and page (EventLotteryResultVO): a completed draw is result true with its
     * outcome in winner_message (there are no prizes, so never a win); a second draw is refused.
     */
    private Reply lotteryDo(Req r) {
        if (r.user == null) return Reply.json(Json.needLogin());
        String page = r.rest.endsWith("/do") ? r.rest.substring(0, r.rest.length() - 3) : r.rest;
        ObjectNode o;
        synchronized (store) {
            if (!r.user.popupsSeen.add("lottery:" + page)) {
                o = Json.fail("이미 참여하셨습니다.");
                o.put("winner_message", "");
            } else {
                o = Json.ok();
                o.put("winner_message", "아쉽지만 다음 기회에!\\n내일 다시 도전해 주세요.");
            }
        }
        return Reply.json(o);
    }

    private Reply coinBannerCheck(Req r) {
        if (r.user != null) {
            synchronized (store) {
                r.user.popupsSeen.add("coin_banner:" + r.p("bc_idx") + ":" + r.p("type"));
            }
        }
        return Reply.json(Json.ok());
    }
}
