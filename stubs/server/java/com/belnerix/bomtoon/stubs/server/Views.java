package com.belnerix.bomtoon.stubs.server;

import com.belnerix.bomtoon.stubs.server.StandInServer.Json;
import com.belnerix.bomtoon.stubs.server.StandInServer.Req;
import com.belnerix.bomtoon.stubs.server.StandInStore.Comic;
import com.belnerix.bomtoon.stubs.server.StandInStore.Episode;
import com.belnerix.bomtoon.stubs.server.StandInStore.User;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Stand-in for the app's API server: turns the stand-in's comics, episodes and banners into the
 * JSON objects the app's VOs read (ComicItemVO, EpisodeItemVO, BannerItemVO, PackageVO, ...),
 * seen from the calling user.
 */
class Views {
    private final StandInStore store;

    Views(StandInStore store) {
        this.store = store;
    }

    /* Image URLs on this server */

    static String thumb(Req r, Comic c, String name) {
        return r.url("/img/c/" + c.id + "/" + name + ".png");
    }

    /* Selection */

    /** The comics of one type ("webtoon", "novel", or null for both) the caller may see listed. */
    List<Comic> visible(Req r, String type, Predicate<Comic> filter) {
        List<Comic> list = new ArrayList<>();
        synchronized (store) {
            String st = r.user != null ? r.user.showStatus : "1";
            for (Comic c : store.comics) {
                if (type != null && !type.equals(c.type)) continue;
                if (c.adult && r.hideAdult()) continue;
                if ("2".equals(st) && c.adult) continue;
                if ("3".equals(st) && !c.adult) continue;
                if (filter != null && !filter.test(c)) continue;
                list.add(c);
            }
        }
        return list;
    }

    static List<Comic> byRank(List<Comic> list) {
        list.sort(Comparator.comparingInt(c -> c.rank == 0 ? Integer.MAX_VALUE : c.rank));
        return list;
    }

    static List<Comic> byUpdate(List<Comic> list) {
        list.sort(Comparator.comparing((Comic c) -> c.updDate).reversed());
        return list;
    }

    static List<Comic> byViews(List<Comic> list) {
        list.sort(Comparator.comparingInt((Comic c) -> c.viewCount).reversed());
        return list;
    }

    /** One page of a list: offset from the request, page size from the settings. */
    List<Comic> page(Req r, List<Comic> list) {
        return page(r, list, store.intSetting("page_size", 20));
    }

    /** One page of this size from the request's offset (the webtoon free tab pages by 18, search by 50). */
    List<Comic> page(Req r, List<Comic> list, int size) {
        int offset = Math.max(0, r.intP("offset", 0));
        if (offset >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(offset, Math.min(list.size(), offset + size)));
    }

    boolean isUp(Comic c) {
        return recentDate(c.updDate);
    }

    /** Whether the date ("yyyy-MM-dd") is no more than three days before the store's today. */
    private boolean recentDate(String date) {
        try {
            return !LocalDate.parse(date).isBefore(store.today().minusDays(3));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The user's recently viewed comics of a type (null: both) the caller may see listed, latest
     * first, without the hidden ones and, when skipSecret, those in the secret folder.
     */
    List<Comic> recentComics(Req r, String type, boolean skipSecret) {
        List<Comic> list = new ArrayList<>();
        User u = r.user;
        if (u == null) return list;
        List<Comic> allowed = visible(r, type, null);
        synchronized (store) {
            List<Integer> ids = new ArrayList<>(u.recent.keySet());
            for (int i = ids.size() - 1; i >= 0; i--) {
                Comic c = store.comic(ids.get(i));
                if (c == null || !allowed.contains(c) || u.hiddenRecent.contains(c.idx)) continue;
                if (!skipSecret || !u.secret.contains(c.idx)) list.add(c);
            }
        }
        return list;
    }

    /* Wait-free */

    /** Whether the user may take the comic's wait-free rent now. */
    boolean waitFreeReady(User u, Comic c) {
        if (c.waitFreeHours <= 0) return false;
        if (u == null) return true;
        Long last = u.waitFreeUsed.get(c.idx);
        return last == null || System.currentTimeMillis() >= last + c.waitFreeHours * 3600_000L;
    }

    String waitFreeRemain(User u, Comic c) {
        if (u == null || c.waitFreeHours <= 0 || waitFreeReady(u, c)) return "";
        long next = u.waitFreeUsed.get(c.idx) + c.waitFreeHours * 3600_000L;
        return Instant.ofEpochMilli(next).atZone(ZoneId.systemDefault()).toLocalDateTime().format(StandInStore.DATE_TIME);
    }

    /* ComicItemVO */

    ObjectNode comic(Req r, Comic c) {
        User u = r.user;
        synchronized (store) {
            ObjectNode o = Json.obj();
            o.put("total", c.episodes.size());
            o.put("idx", String.valueOf(c.idx));
            o.put("comic_id", c.id);
            o.put("cp_idx", c.cpIdx);
            o.put("adult_status", c.adult ? "1" : "0");
            o.put("view_status", c.viewStatus);
            o.put("sales_type", c.salesType);
            o.put("free_type", c.freeCount() > 0 ? 1 : 0);
            o.put("free_count", c.freeCount());
            o.put("wf_print_period", c.waitFreeHours > 0 ? c.waitFreeHours + "시간" : "");
            o.put("rent_one_hour", String.valueOf(c.rentHours));
            o.put("rent_total_hour", String.valueOf(c.rentHours));
            // The app marks a comic with no earlier rank by old_rank 9999 (ComicItemVO.isRankNew).
            o.put("old_rank", c.oldRank == 0 ? 9999 : c.oldRank);
            o.put("current_rank", c.rank);
            o.put("comic_name", c.name);
            o.put("comic_author", c.authorText());
            ArrayNode genres = o.putArray("genres");
            c.genres.forEach(genres::add);
            Episode last = c.episodes.isEmpty() ? null : c.episodes.get(c.episodes.size() - 1);
            o.put("ep_last_upd_date", last != null ? last.pubDate : c.updDate);
            o.put("upd_date", c.updDate);
            o.put("pd_talk", "");
            o.put("thumbnail", thumb(r, c, "thumb"));
            o.put("thumbnail_1", thumb(r, c, "thumb_1"));
            o.put("thumbnail_9", thumb(r, c, "thumb_9"));
            o.put("thumbnail_10", thumb(r, c, "thumb_10"));
            o.put("share_image", thumb(r, c, "share"));
            o.put("mixed_image", thumb(r, c, "mixed"));
            o.put("comic_desc", c.desc);
            o.put("is_new_thumbnail", false);
            o.put("is_new_comic", c.isNew);
            o.put("is_up_comic", isUp(c));
            o.put("is_recommend_comic", c.recommend);
            o.put("is_comment_comic", true);
            o.put("is_rest_comic", c.rest);
            o.put("is_complete_comic", c.complete);
            o.put("is_adult_comic", c.adult);
            o.put("is_weekly_comic", c.isWeekly());
            o.put("is_rent_comic", c.rentable());
            o.put("is_wait_free_comic", c.waitFreeHours > 0);
            o.put("is_novel_comic", c.isNovel());
            o.put("is_mixed_comic", false);
            o.put("is_shorttoon_comic", c.shorttoon);
            o.put("is_favorite_comic", u != null && u.favorites.contains(c.idx));
            boolean bought = false;
            if (u != null) {
                for (Episode e : c.episodes) if (u.owns(c, e)) bought = true;
            }
            o.put("is_purchase_comic_episode", bought);
            o.put("is_push_comic", u != null && u.push.contains(c.idx));
            int own = u == null ? 0 : u.ownTickets.getOrDefault(c.idx, 0);
            int rent = u == null ? 0 : u.rentTickets.getOrDefault(c.idx, 0);
            o.put("check_my_present_comic", own + rent > 0);
            o.put("ratio", 1.0f);
            o.put("view_count", c.viewCount);
            o.put("next_datetime", waitFreeRemain(u, c));
            o.put("wf_reg_date", c.waitFreeHours > 0 ? c.regDate : "");
            ObjectNode wf = o.putObject("wait_free_info");
            wf.put("is_wait_free_comic", c.waitFreeHours > 0);
            wf.put("is_rentable", waitFreeReady(u, c));
            wf.put("remain_datetime", waitFreeRemain(u, c));
            wf.put("period_hour", c.waitFreeHours);
            wf.put("rent_hour", c.rentHours);
            wf.put("except_count", 1);
            ArrayNode present = o.putArray("present");
            ArrayNode myPresent = o.putArray("my_present_comic");
            // "present": the gifts of this comic the user can still receive; "my_present_comic": tickets held.
            if (u != null) {
                for (StandInStore.Gift g : store.gifts) {
                    if (g.userIdx == u.idx && g.comicIdx == c.idx && !g.received) {
                        present.add(present(g));
                    }
                }
            }
            if (own > 0) {
                myPresent.add(myPresent("own", own));
            }
            if (rent > 0) {
                myPresent.add(myPresent("rent", rent));
            }
            o.put("my", bought ? 1 : 0);
            // The episode the user last read (the recent bar and the recent list show it), else the newest.
            String readId = u == null ? null : u.recent.get(c.idx);
            Episode read = readId == null ? null : c.episode(readId);
            o.put("episode_title", read != null ? read.title : last != null ? last.title : "");
            o.put("open_datetime", c.regDate + " 00:00:00");
            o.put("close_datetime", "");
            ArrayNode tagArr = o.putArray("tag_arr");
            ArrayNode comicTag = o.putArray("comic_tag");
            int order = 1;
            for (Integer t : c.tags) {
                JsonNode tag = tag(t);
                if (tag == null) continue;
                tagArr.add(tag.path("text").asText());
                ObjectNode ct = comicTag.addObject();
                ct.put("order_no", String.valueOf(order++));
                ct.put("tag_text", tag.path("text").asText());
                ct.put("type", "");
                ct.put("is_search_possible", true);
            }
            return o;
        }
    }

    private static ObjectNode present(StandInStore.Gift g) {
        ObjectNode p = Json.obj();
        p.put("idx", String.valueOf(g.idx));
        p.put("comic_idx", String.valueOf(g.comicIdx));
        p.put("type", g.rent ? "rent" : "own");
        p.put("count", String.valueOf(g.count));
        return p;
    }

    private static ObjectNode myPresent(String type, int count) {
        ObjectNode p = Json.obj();
        p.put("type", type);
        p.put("is_all_use", count == 0);
        p.put("wait_count", String.valueOf(count));
        return p;
    }

    JsonNode tag(int idx) {
        for (JsonNode t : store.data("tags")) {
            if (t.path("idx").asInt() == idx) return t;
        }
        return null;
    }

    ArrayNode comics(Req r, Collection<Comic> list) {
        ArrayNode a = Json.arr();
        for (Comic c : list) a.add(comic(r, c));
        return a;
    }

    /* EpisodeItemVO */

    ObjectNode episode(Req r, Comic c, Episode e) {
        User u = r.user;
        synchronized (store) {
            boolean owned = u != null && u.owns(c, e);
            boolean renting = u != null && u.renting(c, e);
            int own = u == null ? 0 : u.ownTickets.getOrDefault(c.idx, 0);
            int rentTickets = u == null ? 0 : u.rentTickets.getOrDefault(c.idx, 0);
            ObjectNode o = Json.obj();
            o.put("idx", String.valueOf(e.idx));
            o.put("comic_idx", String.valueOf(c.idx));
            o.put("episode_id", e.id);
            o.put("episode_name", e.title);
            o.put("episode_title", e.title);
            o.put("episode_subtitle", e.subtitle);
            o.put("thumbnail", r.url("/img/c/" + c.id + "/ep" + e.id + ".png"));
            o.put("pub_date", e.pubDate + " 00:00:00");
            o.put("pay_type", e.coin == 0 ? "free" : "pay");
            o.put("coin", String.valueOf(e.coin));
            o.put("pre_coin", String.valueOf(e.coin));
            o.put("episode_coin", e.coin);
            o.put("free_trans_date", "");
            o.put("point", "0");
            o.put("link_url", "");
            o.put("is_up", recentDate(e.pubDate));
            o.put("free_trans_date_end", "");
            o.put("discount_coin", "0");
            o.put("is_total", User.inAllPurchase(u, c, e, false));
            o.put("episode_type", c.isNovel() ? "novel" : "webtoon");
            o.put("is_banner", false);
            o.put("is_adult", e.adult || c.adult);
            o.put("adult_status", e.adult || c.adult ? "1" : "0");
            o.put("copy_img", "");
            o.put("add_html1", "");
            o.put("add_html2", "");
            o.put("check_login", e.coin > 0 || c.adult ? "1" : "0");
            o.put("check_adult", e.adult || c.adult ? "1" : "0");
            o.put("content_type", c.isNovel() ? "2" : "1");
            o.put("is_wait_free", e.waitFree);
            o.put("point_trans_date", "");
            o.put("reserve_coin", "0");
            o.put("reserve_status", "");
            o.put("dual_layer_status", "");
            o.put("is_like_comic_episode", u != null && u.likes.contains(c.idx + ":" + e.id));
            o.put("is_purchase", owned);
            o.put("is_publish_viewer", c.publishViewer);
            ObjectNode present = o.putObject("present");
            present.put("is_use_purchase_present", own > 0 && e.coin > 0 && !owned);
            present.put("is_use_rent_present", rentTickets > 0 && e.rentCoin > 0 && !owned && !renting);
            o.put("is_usable_present", (own > 0 || rentTickets > 0) && e.coin > 0 && !owned);
            o.putObject("wait_free_info").put("is_wait_comic", e.waitFree);
            ObjectNode rent = o.putObject("rent");
            rent.put("is_rent", e.rentCoin > 0);
            rent.put("is_renting", renting);
            rent.put("is_sale", false);
            rent.put("is_no_rent", e.coin > 0 && e.rentCoin == 0);
            rent.put("is_end_rent", u != null && u.rentEnded(c, e));
            rent.put("is_rent_total", User.inAllPurchase(u, c, e, true));
            rent.put("coin", e.rentCoin);
            rent.put("original_coin", e.rentCoin);
            rent.put("rent_one_hour", String.valueOf(c.rentHours));
            rent.put("text", renting ? "대여중" : c.rentHours + "시간 대여");
            ObjectNode coin = o.putObject("coin_info");
            coin.put("coin", e.coin);
            coin.put("org_coin", e.coin);
            coin.put("is_purchase", owned);
            coin.put("free_code", e.coin == 0 ? "free" : "");
            o.put("view_status", u != null && u.viewed.contains(c.idx + ":" + e.id) ? 1 : 0);
            o.put("view_arrow", "");
            o.put("free_coin", String.valueOf(e.coin));
            o.put("author_comment", "");
            return o;
        }
    }

    /** Whether the user may read the episode: free, owned or rented. */
    static boolean readable(User u, Comic c, Episode e) {
        return e.coin == 0 || (u != null && (u.owns(c, e) || u.renting(c, e)));
    }

    /* Banners */

    /**
     * The bonus-coin popup (BonusCoinVO): the user's bonus coins until the user confirms the
     * popup (setCoinBannerCheck with its idx and type), else none.
     */
    ArrayNode bonusCoins(User u) {
        ArrayNode a = Json.arr();
        synchronized (store) {
            if (u != null && u.bronzeCoins > 0 && !u.popupsSeen.contains("coin_banner:" + u.idx + ":bronze")) {
                ObjectNode b = a.addObject();
                b.put("idx", String.valueOf(u.idx));
                b.put("type", "bronze");
                b.put("bonus_text", u.bronzeCoins + "개");
                b.put("details", u.bronzeDate + "까지 사용할 수 있는 보너스 코인");
            }
        }
        return a;
    }

    ArrayNode banners(Req r, String place) {
        ArrayNode a = Json.arr();
        for (JsonNode b : store.data("banners")) {
            if (place.equals(b.path("place").asText())) a.add(banner(r, b));
        }
        return a;
    }

    ObjectNode firstBanner(Req r, String place) {
        for (JsonNode b : store.data("banners")) {
            if (place.equals(b.path("place").asText())) return banner(r, b);
        }
        return null;
    }

    /** A RenewBannerItemVO / BannerItemVO. */
    ObjectNode banner(Req r, JsonNode b) {
        ObjectNode o = Json.obj();
        o.put("idx", b.path("idx").asInt());
        o.put("banner_type", b.path("banner_type").asInt(1));
        o.put("thumbnail", r.url("/img/b/" + b.path("idx").asInt() + ".png"));
        o.put("text_thumbnail", r.url("/img/b/" + b.path("idx").asInt() + "_text.png"));
        o.put("link_url", b.path("link_url").asText(""));
        o.put("webtoon_index", b.path("webtoon_index").asText(""));
        o.put("sub_word_1", b.path("sub_word_1").asText(""));
        o.put("sub_word_2", "");
        o.put("sub_color_1", "FFFFFF");
        o.put("main_word_1", b.path("main_word_1").asText(b.path("title").asText()));
        o.put("main_word_2", "");
        o.put("main_color_1", "FFFFFF");
        o.put("main_color_2", "FFFFFF");
        o.put("button_word_1", b.path("button_word_1").asText(""));
        o.put("button_color_1", "FF4081");
        o.put("app_target", b.path("app_target").asText("0"));
        o.put("banner_key", "banner_" + b.path("idx").asInt());
        o.put("title", b.path("title").asText());
        return o;
    }

    /** A MainTopBannerVO / BottomBannerItemVO. */
    ObjectNode topBanner(Req r, JsonNode b) {
        ObjectNode o = Json.obj();
        o.put("S3", r.base);
        o.put("url_path", "/img/b/");
        o.put("file_name", b.path("idx").asInt() + ".png");
        o.put("link_url", b.path("link_url").asText(""));
        o.put("app_target", b.path("app_target").asText("0"));
        o.put("webtoon_index", b.path("webtoon_index").asText(""));
        return o;
    }

    /* Themes */

    ArrayNode themes(Req r, String type, boolean colored) {
        ArrayNode a = Json.arr();
        List<Comic> allowed = visible(r, type, null);
        for (JsonNode t : store.data("themes")) {
            if (!type.equals(t.path("type").asText())) continue;
            ObjectNode o = a.addObject();
            o.put("title", t.path("title").asText());
            o.put("description", t.path("description").asText());
            if (colored) {
                o.put("bg_color", t.path("bg_color").asText());
                o.put("title_color", t.path("title_color").asText());
            } else {
                o.put("idx", t.path("idx").asInt());
                o.put("thumbnail", r.url("/img/t/" + t.path("idx").asInt() + ".png"));
                o.put("renewal_thumbnail", r.url("/img/t/" + t.path("idx").asInt() + "_r.png"));
                o.put("thumbnail_1", r.url("/img/t/" + t.path("idx").asInt() + "_1.png"));
                o.put("theme_badge", t.path("badge").asText());
            }
            o.set("comics", comics(r, themeComics(t, allowed)));
        }
        return a;
    }

    /** The comics of a theme (in its order) that are among the allowed ones. */
    List<Comic> themeComics(JsonNode theme, List<Comic> allowed) {
        List<Comic> list = new ArrayList<>();
        for (JsonNode i : theme.path("comics")) {
            Comic c = store.comic(i.asInt());
            if (c != null && allowed.contains(c)) list.add(c);
        }
        return list;
    }
}
