/*
 * Serves the app's comic API from in-memory data: register binds each path, exact or by prefix, to
 * a handler on one ComicRoutes instance that shares a StandInStore. Handlers look up the comic and
 * episode from the request, check login and the adult gate, then read or change user and comment
 * state while holding the store's lock, and reply with Jackson JSON objects. Paid reads go through
 * pay or payMany, which spend a gift ticket, the wait-free rent or coins, record the use in the
 * store and attach paymentInfo totals. Viewer image paths are AES-encrypted with a key and IV read
 * from system properties.
 */
package com.belnerix.bomtoon.stubs.server;

import com.belnerix.bomtoon.stubs.server.StandInServer.Json;
import com.belnerix.bomtoon.stubs.server.StandInServer.Reply;
import com.belnerix.bomtoon.stubs.server.StandInServer.Req;
import com.belnerix.bomtoon.stubs.server.StandInStore.Comic;
import com.belnerix.bomtoon.stubs.server.StandInStore.Comment;
import com.belnerix.bomtoon.stubs.server.StandInStore.Episode;
import com.belnerix.bomtoon.stubs.server.StandInStore.User;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's API server: the episode list, the viewer, previous and next episode,
 * purchases and rents paid with coins, gift tickets or the wait-free rent, comments, likes,
 * favourites, update alarms and opinions.
 */
class ComicRoutes {
    private final StandInStore store;
    private final Views views;

    private ComicRoutes(StandInStore store) {
        this.store = store;
        this.views = new Views(store);
    }

    static void register(StandInServer s, StandInStore store) {
        ComicRoutes h = new ComicRoutes(store);
        s.prefix("/api/comic/ep_list/", h::episodeList);
        s.route("/api/viewer", h::viewer);
        s.route("/api/viewer/complete", h::viewerComplete);
        s.route("/api/comic/goNextEpisode", r -> h.goEpisode(r, 1));
        s.route("/api/comic/goPrevEpisode", r -> h.goEpisode(r, -1));
        s.route("/api/comic/purchaseEpisode", r -> h.buyEpisode(r, false));
        s.route("/api/comic/rentEpisode", r -> h.buyEpisode(r, true));
        s.route("/api/comic/purchaseEpisodeAll", r -> h.buyAll(r, false));
        s.route("/api/comic/rentEpisodeAll", r -> h.buyAll(r, true));
        s.route("/api/comic/purchasePackage", r -> h.buyPackage(r, false));
        s.route("/api/comic/rentPackage", r -> h.buyPackage(r, true));
        s.prefix("/api/comic/setFavoriteComic/", h::favorite);
        s.prefix("/api/comic/setPushComic/", h::push);
        s.prefix("/api/comic/setLikeComicEpisode/", h::like);
        s.route("/api/comic/set_opinion_proc", h::opinion);
        s.route("/api/comment/list", h::commentList);
        s.route("/api/comment/regist", h::commentRegist);
        s.route("/api/comment/setGoodComment", h::commentGood);
        s.route("/api/comment/setReportComment", h::commentReport);
        s.route("/api/comment/remove", h::commentRemove);
    }

    /**
     * The caller's access to a comic: null when allowed, else the reply to send. A session that
     * ended on the server gets the plain status "401" everywhere, never code "login".
     */
    private ObjectNode adultGate(Req r, Comic c, boolean withCode) {
        if (!c.adult) return null;
        if (r.user == null) {
            ObjectNode o = Json.needLogin();
            if (withCode && !r.lapsed) o.put("code", "login");
            return o;
        }
        if (!r.user.adult) {
            ObjectNode o = Json.fail("성인인증이 필요합니다.");
            o.put("status", "402");
            if (withCode) o.put("code", "adult");
            return o;
        }
        return null;
    }

    /* Episode list */

    private Reply episodeList(Req r) {
        Comic c = store.comic(r.rest);
        if (c == null) {
            ObjectNode o = Json.fail("작품을 찾을 수 없습니다.");
            o.put("data", false);
            return Reply.json(o);
        }
        ObjectNode gate = adultGate(r, c, true);
        if (gate != null) return Reply.json(gate);
        User u = r.user;
        ObjectNode o = Json.ok();
        ObjectNode d = o.putObject("data");
        synchronized (store) {
            d.putArray("banner");
            ObjectNode sort = d.putObject("sort");
            ArrayNode first = sort.putArray("first");
            ArrayNode last = sort.putArray("last");
            // "first" is the newest first (the list's 최신순), "last" from episode 1 (1화부터).
            for (Episode e : c.episodes) last.add(e.id);
            for (int i = c.episodes.size() - 1; i >= 0; i--) first.add(c.episodes.get(i).id);
            d.put("is_alarm", u != null && u.push.contains(c.idx));
            d.put("is_favorite", u != null && u.favorites.contains(c.idx));
            d.put("comment_count", comments(c, "").size());
            d.put("is_comment", true);
            d.put("is_complete_comic", c.complete);
            d.put("is_wait_free", c.waitFreeHours > 0);
            d.put("is_expired", false);
            d.put("is_adult_comic", c.adult);
            ObjectNode reward = d.putObject("reward");
            reward.put("event_url", "");
            reward.put("ing", false);
            reward.put("insignia_url", "");
            List<Episode> toBuy = allPurchase(u, c, false), toRent = allPurchase(u, c, true);
            d.putObject("total_purchase").put("coin", coins(toBuy, false)).put("count", toBuy.size());
            d.putObject("total_rent_purchase").put("coin", coins(toRent, true)).put("count", toRent.size());
            String recentId = u == null ? null : u.recent.get(c.idx);
            Episode recent = recentId == null ? null : c.episode(recentId);
            d.put("recent_episode_idx", recent == null ? 0 : recent.idx);
            Episode next = recent == null ? c.episodes.get(0)
                    : c.indexOf(recent) + 1 < c.episodes.size() ? c.episodes.get(c.indexOf(recent) + 1) : null;
            d.put("next_order_episode_title", next == null ? "" : next.title);
            d.put("next_order_episode_idx", next == null ? 0 : next.idx);
            ObjectNode nextInfo = d.putObject("next_order_episode_info");
            nextInfo.put("is_usable", next != null && Views.readable(u, c, next));
            nextInfo.put("comic_id", c.id);
            nextInfo.put("episode_id", next == null ? "" : next.id);
            ArrayNode notices = d.putArray("notices");
            for (JsonNode n : store.data("notices")) {
                ObjectNode no = notices.addObject();
                no.put("type", "notice");
                no.put("title", n.path("title").asText());
                no.put("link", "/Notice/view/" + n.path("idx").asInt());
                no.put("app_webtoon_index", "");
                no.put("app_target", "_self");
                no.put("link_url", "/Notice/view/" + n.path("idx").asInt());
            }
            ArrayNode authors = d.putArray("authors");
            for (String a : c.authors) {
                ObjectNode an = authors.addObject();
                an.put("nick_name", a);
                List<Comic> others = views.visible(r, null, x -> x != c && x.authors.contains(a));
                an.set("comics", views.comics(r, others));
            }
            if (c.pkg != null) d.set("package", pkg(u, c));
            List<Comic> related = views.visible(r, c.type, x -> x != c && !java.util.Collections.disjoint(x.genres, c.genres));
            d.set("related_comics", views.comics(r, related));
            ArrayNode eps = d.putArray("episodes");
            for (Episode e : c.episodes) eps.add(views.episode(r, c, e));
            d.set("comic", views.comic(r, c));
            d.put("purchasable_episode", !toBuy.isEmpty());
        }
        return Reply.json(o);
    }

    /** PackageVO for the user. */
    private ObjectNode pkg(User u, Comic c) {
        StandInStore.Pkg p = c.pkg;
        ObjectNode o = Json.obj();
        boolean ownsAll = u != null, rentsAll = u != null;
        int org = 0, rentOrg = 0;
        ArrayNode ids = Json.arr();
        ArrayNode rentIds = Json.arr();
        for (String id : p.episodes) {
            Episode e = c.episode(id);
            if (e == null) continue;
            org += e.coin;
            rentOrg += e.rentCoin;
            ids.add(String.valueOf(e.idx));
            if (e.rentCoin > 0) rentIds.add(String.valueOf(e.idx));
            if (u != null && !u.owns(c, e)) ownsAll = false;
            if (u != null && !u.owns(c, e) && !u.renting(c, e)) rentsAll = false;
        }
        o.put("idx", p.idx);
        o.put("title", p.title);
        o.put("open_date", p.openDate);
        o.put("close_date", p.closeDate);
        o.put("is_purchase_yn", !ownsAll);
        o.put("is_rent_yn", !rentsAll);
        o.put("is_include_package", true);
        o.put("is_include_rent_package", p.rentCoin > 0);
        o.put("package_name", p.title);
        o.put("rent_package_name", p.title + " 대여");
        o.put("coin_point", p.purchaseCoin);
        o.put("org_coin", org);
        o.put("purchase_coin", p.purchaseCoin);
        o.put("rent_coin", p.rentCoin);
        o.put("rent_org_coin", rentOrg);
        o.put("rent_purchase_coin", p.rentCoin);
        o.set("episode_idxs", ids);
        o.set("rent_episode_idxs", rentIds);
        return o;
    }

    /* Viewer */

    private Comic comicParam(Req r) {
        return store.comic(r.p("comic_id"));
    }

    private Reply viewer(Req r) {
        Comic c = comicParam(r);
        Episode e = c == null ? null : c.episode(r.p("episode_id"));
        if (e == null) return Reply.json(Json.fail("에피소드를 찾을 수 없습니다."));
        ObjectNode gate = adultGate(r, c, true);
        if (gate != null) {
            // The viewers read the comic before they look at the code.
            gate.putObject("data").set("comic", views.comic(r, c));
            return Reply.json(gate);
        }
        User u = r.user;
        ObjectNode o;
        synchronized (store) {
            if (!Views.readable(u, c, e)) {
                if (u == null) {
                    o = Json.needLogin();
                    if (!r.lapsed) o.put("code", "login");
                } else {
                    o = Json.fail("구매가 필요한 에피소드입니다.");
                    o.put("code", "error_not_purchase_episode");
                    paymentInfo(o, u, c, e);
                }
                o.put("comic_id", c.id);
                o.put("episode_id", e.id);
                o.putObject("data").set("comic", views.comic(r, c));
                return Reply.json(o);
            }
            if (u != null) {
                u.recent.remove(c.idx);
                u.recent.put(c.idx, e.id);
                u.hiddenRecent.remove(c.idx);
                u.viewed.add(c.idx + ":" + e.id);
            }
            c.viewCount++;
            o = Json.ok();
            o.put("comic_id", c.id);
            o.put("comic_idx", String.valueOf(c.idx));
            o.put("episode_id", e.id);
            o.put("use_present", false);
            o.put("use_present_cnt", "0");
            o.put("use_present_nm", "");
            o.set("data", viewerData(r, c, e));
        }
        return Reply.json(o);
    }

    private ObjectNode viewerData(Req r, Comic c, Episode e) {
        ObjectNode d = Json.obj();
        d.set("comic", views.comic(r, c));
        d.put("comment_count", comments(c, e.id).size());
        ObjectNode ep = views.episode(r, c, e);
        if (c.isNovel()) {
            ArrayNode novel = ep.putArray("novel_info");
            int order = 1;
            for (String t : e.text) {
                ObjectNode n = novel.addObject();
                n.put("content_type", "2");
                n.put("content_txt", t);
                n.put("content_img_url_path", "");
                n.put("content_img_file_name", "");
                n.put("content_img_width", "0");
                n.put("content_img_height", "0");
                n.put("order_no", String.valueOf(order++));
            }
            ObjectNode cover = novel.addObject();
            cover.put("content_type", "1");
            cover.put("content_txt", "");
            cover.put("content_img_url_path", "/img/c/" + c.id + "/");
            cover.put("content_img_file_name", "novel" + e.id + ".png");
            cover.put("content_img_width", "720");
            cover.put("content_img_height", "480");
            cover.put("order_no", String.valueOf(order));
        }
        d.set("episode", ep);
        ArrayNode enc = d.putArray("enc_images");
        ArrayNode infos = d.putArray("image_infos");
        for (int i = 1; i <= e.pages; i++) {
            String path = encrypt(r.url("/img/c/" + c.id + "/" + e.id + "/" + i + ".png"));
            enc.add(path);
            ObjectNode info = infos.addObject();
            info.put("enc_path", path);
            info.put("width", "720");
            info.put("height", "1000");
        }
        d.put("has_prev_episode", c.indexOf(e) > 0);
        d.put("is_comment", true);
        d.put("is_copyright", false);
        d.put("is_expired", false);
        d.put("is_publish_viewer", c.publishViewer);
        d.put("publish_viewer_direction", "R");
        return d;
    }

    /**
     * Image paths as the viewer expects them: AES/CBC/PKCS5 with the key and IV of the system
     * properties "bomtoon.aes.key" and "bomtoon.aes.iv", then Base64. Empty when they are unset.
     */
    static String encrypt(String plain) {
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE);
            return cipher == null ? "" : Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception ex) {
            return "";
        }
    }

    /** The reverse of encrypt, for the password the login sends; null when it cannot be read. */
    static String decrypt(String encoded) {
        if (encoded == null || encoded.isEmpty()) return null;
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE);
            return cipher == null ? null : new String(cipher.doFinal(Base64.getMimeDecoder().decode(encoded)), StandardCharsets.UTF_8);
        } catch (Exception ex) {
            return null;
        }
    }

    /** The AES cipher of encrypt and decrypt set up for the mode, or null when the key or IV is unset. */
    private static Cipher cipher(int mode) throws Exception {
        String key = System.getProperty("bomtoon.aes.key");
        String iv = System.getProperty("bomtoon.aes.iv");
        if (key == null || iv == null) return null;
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    private Reply viewerComplete(Req r) {
        Comic c = comicParam(r);
        Episode e = c == null ? null : c.episode(r.p("episode_id"));
        if (e == null) return Reply.json(Json.fail("에피소드를 찾을 수 없습니다."));
        if (r.user == null) return Reply.json(Json.needLogin());
        synchronized (store) {
            r.user.viewed.add(c.idx + ":" + e.id);
        }
        ObjectNode o = Json.ok();
        o.put("result", "true");
        return Reply.json(o);
    }

    /**
     * The episode before or after episode_id. A readable one is returned at once; otherwise with
     * is_pass=T it is bought (is_rent=F) or rented (is_rent=T), else the purchase details come
     * back with code error_not_purchase_episode.
     */
    private Reply goEpisode(Req r, int step) {
        Comic c = comicParam(r);
        Episode cur = c == null ? null : c.episode(r.p("episode_id"));
        if (cur == null) return Reply.json(Json.fail("에피소드를 찾을 수 없습니다."));
        ObjectNode gate = adultGate(r, c, false);
        if (gate != null) return Reply.json(gate);
        User u = r.user;
        ObjectNode o;
        synchronized (store) {
            int i = c.indexOf(cur) + step;
            if (i < 0 || i >= c.episodes.size()) {
                o = Json.fail(step > 0 ? "마지막 에피소드입니다." : "첫 번째 에피소드입니다.");
                o.put("code", step > 0 ? "error_last_episode" : "error_first_episode");
                paymentInfo(o, u, c, cur);
                return Reply.json(o);
            }
            Episode e = c.episodes.get(i);
            if (Views.readable(u, c, e)) {
                o = Json.ok();
                o.put("episode_id", e.id);
                return Reply.json(o);
            }
            if (u == null) {
                return Reply.json(Json.needLogin());
            }
            if ("T".equals(r.p("is_pass"))) {
                o = pay(u, c, e, "T".equals(r.p("is_rent")));
            } else {
                o = Json.fail("");
                o.put("code", "error_not_purchase_episode");
                paymentInfo(o, u, c, e);
            }
            o.put("episode_id", e.id);
        }
        return Reply.json(o);
    }

    /* Purchases and rents */

    /** The PaymentResultVO fields describing one episode and the comic's totals. */
    private void paymentInfo(ObjectNode o, User u, Comic c, Episode e) {
        List<Episode> toBuy = allPurchase(u, c, false), toRent = allPurchase(u, c, true);
        int own = u == null ? 0 : u.ownTickets.getOrDefault(c.idx, 0);
        int rent = u == null ? 0 : u.rentTickets.getOrDefault(c.idx, 0);
        o.put("episode_id", e.id);
        o.put("episode_title", e.title);
        o.put("episode_coin", e.coin);
        o.put("episode_rent_coin", e.rentCoin);
        o.put("total_coin", coins(toBuy, false));
        o.put("total_count", toBuy.size());
        o.put("total_rent_coin", coins(toRent, true));
        o.put("total_rent_count", toRent.size());
        o.put("is_weekly_comic", c.isWeekly());
        o.put("is_publish_comic", c.isNovel());
        o.put("is_rent_comic", c.rentable());
        o.put("is_usable_present", own + rent > 0);
        o.put("is_usable_present_type", rent > 0 ? "rent" : own > 0 ? "own" : "");
        o.put("is_usable_wait_free", e.waitFree && views.waitFreeReady(u, c) && (u == null || (!u.owns(c, e) && !u.renting(c, e))));
        o.put("is_wait_free_episode", e.waitFree);
        if (!o.has("use_wait_free")) o.put("use_wait_free", false);
        o.put("open_date", e.pubDate);
        o.put("coins", String.valueOf(u == null ? 0 : u.coins));
        o.put("b_coins", String.valueOf(u == null ? 0 : u.bronzeCoins));
        // Sent for every comic; without a package it stays empty, so is_purchasable and is_rentable read false.
        ObjectNode p = o.putObject("comic_package");
        if (c.pkg != null) {
            p.put("idx", String.valueOf(c.pkg.idx));
            ObjectNode full = pkg(u, c);
            p.put("is_purchasable", !full.path("is_purchase_yn").asBoolean());
            p.put("is_rentable", c.pkg.rentCoin > 0 && !full.path("is_rent_yn").asBoolean());
            p.put("purchase_coin", c.pkg.purchaseCoin);
            p.put("purchase_count", c.pkg.episodes.size());
            p.put("rent_coin", c.pkg.rentCoin);
            p.put("rent_count", c.pkg.episodes.size());
            p.put("title", c.pkg.title);
        }
    }

    /**
     * The reply for too few coins: code error_lack_coin with what is missing, or for a user with
     * smart auto-charge on, need_multi_smart_auto with the charge item that would cover it. No
     * coins are added here or later: /api/payment/my_multi_smart_auto refuses.
     */
    private ObjectNode lackCoin(User u, Comic c, Episode e, int need) {
        ObjectNode o = Json.fail("코인이 부족합니다.");
        o.put("code", u.smartAuto ? "need_multi_smart_auto" : "error_lack_coin");
        if (u.smartAuto) {
            JsonNode item = null;
            for (JsonNode i : store.data("charge_items")) {
                if (item == null || item.path("coins").asInt() < need - u.coins) item = i;
            }
            int price = item == null ? 0 : item.path("price").asInt();
            o.put("per", "0%");
            o.put("o_money", price + "원");
            o.put("p_money", price + "원");
        }
        paymentInfo(o, u, c, e);
        o.put("need_coins", String.valueOf(need));
        o.put("need_cnt", String.valueOf(need - u.coins));
        o.put("res_coins", String.valueOf(u.coins));
        o.put("fail_msg", "코인이 " + (need - u.coins) + "개 부족합니다.");
        ArrayNode buttons = o.putArray("buttons");
        ObjectNode charge = buttons.addObject();
        charge.put("action", "charge");
        charge.put("message", "충전하기");
        charge.put("style", "pink");
        charge.put("url", "/payment/payment_charge");
        ObjectNode cancel = buttons.addObject();
        cancel.put("action", "cancel");
        cancel.put("message", "취소");
        cancel.put("style", "white");
        cancel.put("url", "");
        return o;
    }

    /**
     * Buys or rents one episode for the user: a gift ticket first, then (for a rent) the
     * wait-free rent when it is ready, then coins. Must hold the store lock.
     */
    private ObjectNode pay(User u, Comic c, Episode e, boolean rent) {
        String key = c.idx + ":" + e.id;
        if (e.coin == 0 || u.owns(c, e) || (rent && u.renting(c, e))) {
            ObjectNode o = Json.ok();
            o.put("code", "");
            paymentInfo(o, u, c, e);
            return o;
        }
        if (rent && e.rentCoin == 0) {
            ObjectNode o = Json.fail("대여할 수 없는 에피소드입니다.");
            o.put("code", "error_not_rent_episode");
            paymentInfo(o, u, c, e);
            return o;
        }
        long rentEnd = System.currentTimeMillis() + c.rentHours * 3600_000L;
        ObjectNode o = Json.ok();
        o.put("code", "");
        Integer tickets = rent ? u.rentTickets.get(c.idx) : u.ownTickets.get(c.idx);
        if (tickets != null && tickets > 0) {
            (rent ? u.rentTickets : u.ownTickets).put(c.idx, tickets - 1);
            if (rent) u.rented.put(key, rentEnd);
            else u.owned.add(key);
            store.addCoinUse(u, c, e, 0, rent, rent ? "7" : "6");
            o.put("use_present", true);
            o.put("use_present_cnt", String.valueOf(tickets - 1));
            o.put("use_present_nm", rent ? "대여권" : "소장권");
        } else if (rent && e.waitFree && views.waitFreeReady(u, c)) {
            u.waitFreeUsed.put(c.idx, System.currentTimeMillis());
            u.rented.put(key, rentEnd);
            store.addCoinUse(u, c, e, 0, true, "");
            o.put("use_wait_free", true);
        } else {
            int price = rent ? e.rentCoin : e.coin;
            if (u.coins < price) return lackCoin(u, c, e, price);
            u.coins -= price;
            if (rent) u.rented.put(key, rentEnd);
            else u.owned.add(key);
            store.addCoinUse(u, c, e, price, rent, "");
        }
        paymentInfo(o, u, c, e);
        o.put("res_coins", String.valueOf(u.coins));
        return o;
    }

    private ObjectNode userGate(Req r, Comic c) {
        if (r.user == null) return Json.needLogin();
        return adultGate(r, c, false);
    }

    private Reply buyEpisode(Req r, boolean rent) {
        Comic c = comicParam(r);
        Episode e = c == null ? null : c.episode(r.p("episode_id"));
        if (e == null) return Reply.json(Json.fail("에피소드를 찾을 수 없습니다."));
        ObjectNode gate = userGate(r, c);
        if (gate != null) return Reply.json(gate);
        synchronized (store) {
            return Reply.json(pay(r.user, c, e, rent));
        }
    }

    /** The episodes the "all" purchase (or, when rent, the "all" rent) takes for u (null: a guest). */
    private static List<Episode> allPurchase(User u, Comic c, boolean rent) {
        List<Episode> list = new ArrayList<>();
        for (Episode e : c.episodes) if (User.inAllPurchase(u, c, e, rent)) list.add(e);
        return list;
    }

    /** What the episodes cost together: their rent coins when rent, else their coins. */
    private static int coins(List<Episode> list, boolean rent) {
        int n = 0;
        for (Episode e : list) n += rent ? e.rentCoin : e.coin;
        return n;
    }

    /** Every paid episode not yet owned (or, for a rent, not owned or rented) at once. */
    private Reply buyAll(Req r, boolean rent) {
        Comic c = comicParam(r);
        if (c == null) return Reply.json(Json.fail("작품을 찾을 수 없습니다."));
        ObjectNode gate = userGate(r, c);
        if (gate != null) return Reply.json(gate);
        User u = r.user;
        synchronized (store) {
            List<Episode> todo = allPurchase(u, c, rent);
            if (todo.isEmpty()) {
                ObjectNode o = Json.fail(rent ? "대여할 에피소드가 없습니다." : "구매할 에피소드가 없습니다.");
                o.put("code", "error_not_purchase_episode");
                return Reply.json(o);
            }
            return Reply.json(payMany(u, c, todo, coins(todo, rent), rent));
        }
    }

    private ObjectNode payMany(User u, Comic c, List<Episode> todo, int price, boolean rent) {
        if (u.coins < price) return lackCoin(u, c, todo.get(0), price);
        u.coins -= price;
        long rentEnd = System.currentTimeMillis() + c.rentHours * 3600_000L;
        for (Episode e : todo) {
            if (rent) u.rented.put(c.idx + ":" + e.id, rentEnd);
            else u.owned.add(c.idx + ":" + e.id);
        }
        store.addCoinUse(u, c, null, price, rent, "");
        ObjectNode o = Json.ok();
        o.put("code", "");
        paymentInfo(o, u, c, todo.get(0));
        o.put("res_coins", String.valueOf(u.coins));
        return o;
    }

    private Reply buyPackage(Req r, boolean rent) {
        Comic c = comicParam(r);
        if (c == null || c.pkg == null || !String.valueOf(c.pkg.idx).equals(r.p("package_idx"))) {
            return Reply.json(Json.fail("패키지를 찾을 수 없습니다."));
        }
        ObjectNode gate = userGate(r, c);
        if (gate != null) return Reply.json(gate);
        User u = r.user;
        synchronized (store) {
            List<Episode> todo = new ArrayList<>();
            for (String id : c.pkg.episodes) {
                Episode e = c.episode(id);
                if (e == null || u.owns(c, e) || (rent && u.renting(c, e))) continue;
                todo.add(e);
            }
            if (todo.isEmpty() || (rent && c.pkg.rentCoin == 0)) {
                ObjectNode o = Json.fail(rent ? "대여할 에피소드가 없습니다." : "이미 모두 소장하고 있습니다.");
                o.put("code", "error_not_purchase_episode");
                return Reply.json(o);
            }
            return Reply.json(payMany(u, c, todo, rent ? c.pkg.rentCoin : c.pkg.purchaseCoin, rent));
        }
    }

    /* Favourite, alarm, like, opinion */

    private Reply favorite(Req r) {
        Comic c = store.comic(r.rest);
        if (c == null) return Reply.json(Json.fail("작품을 찾을 수 없습니다."));
        if (r.user == null) return Reply.json(Json.needLogin());
        boolean on = "on".equals(r.p("is_favorite"));
        synchronized (store) {
            // the app turns the comic's update alarm on and off with a favourite
            if (on) {
                r.user.favorites.add(c.idx);
                r.user.hiddenFavorite.remove(c.idx);
                r.user.push.add(c.idx);
            } else {
                r.user.favorites.remove(c.idx);
                r.user.push.remove(c.idx);
            }
        }
        ObjectNode o = Json.ok();
        o.put("result", "true");
        o.put("is_favorite", on);
        return Reply.json(o);
    }

    private Reply push(Req r) {
        Comic c = store.comic(r.rest);
        if (c == null) return Reply.json(Json.fail("작품을 찾을 수 없습니다."));
        if (r.user == null) return Reply.json(Json.needLogin());
        boolean on = "on".equals(r.p("is_push"));
        synchronized (store) {
            if (on) r.user.push.add(c.idx);
            else r.user.push.remove(c.idx);
        }
        ObjectNode o = Json.ok();
        o.put("result", "true");
        o.put("is_push", on ? "on" : "off");
        return Reply.json(o);
    }

    /** /api/comic/setLikeComicEpisode/{comic}/{episode} with is_like on/off. */
    private Reply like(Req r) {
        String[] parts = r.rest.split("/");
        Comic c = store.comic(parts[0]);
        Episode e = c == null || parts.length < 2 ? null : c.episode(parts[1]);
        if (e == null) return Reply.json(Json.fail("에피소드를 찾을 수 없습니다."));
        if (r.user == null) return Reply.json(Json.needLogin());
        synchronized (store) {
            if ("on".equals(r.p("is_like"))) r.user.likes.add(c.idx + ":" + e.id);
            else r.user.likes.remove(c.idx + ":" + e.id);
        }
        ObjectNode o = Json.ok();
        o.put("result", "true");
        return Reply.json(o);
    }

    private Reply opinion(Req r) {
        if (r.p("opinion").trim().isEmpty()) return Reply.json(Json.fail("의견을 입력해 주세요."));
        synchronized (store) {
            store.logs.add("opinion " + r.p("comic_id") + "/" + r.p("episode_idx") + " user "
                    + (r.user == null ? 0 : r.user.idx) + ": " + r.p("opinion"));
        }
        ObjectNode o = Json.ok();
        o.put("message", "소중한 의견 감사합니다.<br>검토 후 반영하겠습니다.");
        return Reply.json(o);
    }

    /* Comments */

    /** The comic's comments not removed, of one episode or (episode_id "") of every episode. */
    private List<Comment> comments(Comic c, String episodeId) {
        List<Comment> list = new ArrayList<>();
        for (Comment m : store.comments) {
            if (m.comicIdx == c.idx && !m.removed && (episodeId.isEmpty() || episodeId.equals(m.episodeId))) list.add(m);
        }
        return list;
    }

    /** CommentResponseVO data for the comic (episode_id "" = every episode), 50 a page. */
    private ObjectNode commentData(Req r, Comic c, String episodeId) {
        ObjectNode d = Json.obj();
        synchronized (store) {
            List<Comment> list = comments(c, episodeId);
            if ("good".equals(r.p("sort"))) list.sort((a, b) -> b.good - a.good);
            else list.sort((a, b) -> b.date.compareTo(a.date));
            int best = 0;
            for (Comment m : list) best = Math.max(best, m.good);
            d.put("total_comments_count", list.size());
            d.put("img_url", Views.thumb(r, c, "thumb"));
            d.put("comic_name", c.name);
            ObjectNode names = d.putObject("episode_names");
            for (Episode e : c.episodes) names.put(e.id, e.title);
            ArrayNode a = d.putArray("comments");
            int offset = Math.max(0, r.intP("offset", 0));
            for (int i = offset; i < Math.min(list.size(), offset + 50); i++) {
                Comment m = list.get(i);
                User w = store.user(m.userIdx);
                ObjectNode o = a.addObject();
                o.put("idx", m.idx);
                o.put("content", m.content);
                o.put("date", m.date);
                o.put("good", String.valueOf(m.good));
                o.put("user_id", w == null ? "" : mask(w.userId));
                o.put("user_idx", String.valueOf(m.userIdx));
                o.put("user_profile", w == null ? "" : w.name);
                o.put("is_mine", r.user != null && r.user.idx == m.userIdx);
                o.put("is_block", false);
                o.put("user_thumbnail", r.url("/img/u/" + m.userIdx + ".png"));
                o.put("emoticon_url", m.emoticon.isEmpty() ? "" : emoticonUrl(r, m.emoticon));
                o.put("episode_id", m.episodeId);
                o.put("is_best", best > 0 && m.good == best);
                o.put("is_report", r.user != null && r.user.reportedComments.contains(m.idx));
                o.put("is_approval", false);
                o.put("emoticon_image_full_url", m.emoticon.isEmpty() ? "" : emoticonUrl(r, m.emoticon));
                o.put("is_good", r.user != null && r.user.goodComments.contains(m.idx));
            }
        }
        return d;
    }

    private static String emoticonUrl(Req r, String code) {
        String[] p = code.split("_");
        return p.length == 2 ? r.url("/img/e/" + p[0] + "/" + p[1] + ".png") : "";
    }

    private static String mask(String id) {
        int at = id.indexOf('@');
        String name = at > 0 ? id.substring(0, at) : id;
        return name.length() <= 3 ? name + "***" : name.substring(0, 3) + "***";
    }

    private Reply commentList(Req r) {
        Comic c = comicParam(r);
        if (c == null) return Reply.json(Json.fail("작품을 찾을 수 없습니다."));
        ObjectNode o = Json.ok();
        o.set("data", commentData(r, c, r.p("episode_id")));
        return Reply.json(o);
    }

    private Reply commentRegist(Req r) {
        Comic c = comicParam(r);
        if (c == null) return Reply.json(Json.fail("작품을 찾을 수 없습니다."));
        if (r.user == null) return Reply.json(Json.needLogin());
        String text = r.p("content").trim();
        if (text.isEmpty() && r.p("emo_info").isEmpty()) return Reply.json(Json.fail("댓글 내용을 입력해 주세요."));
        synchronized (store) {
            Comment m = new Comment();
            m.idx = store.nextCommentIdx();
            m.comicIdx = c.idx;
            m.episodeId = r.p("episode_id");
            m.userIdx = r.user.idx;
            m.content = text;
            m.emoticon = r.p("emo_info");
            m.date = StandInStore.now();
            store.comments.add(m);
        }
        ObjectNode o = Json.ok();
        o.set("data", commentData(r, c, r.p("episode_id")));
        return Reply.json(o);
    }

    private Comment commentParam(Req r) {
        int idx = r.intP("comment_idx", -1);
        for (Comment m : store.comments) if (m.idx == idx && !m.removed) return m;
        return null;
    }

    private Reply commentGood(Req r) {
        if (r.user == null) return Reply.json(Json.needLogin());
        synchronized (store) {
            Comment m = commentParam(r);
            if (m == null) return Reply.json(Json.fail("댓글을 찾을 수 없습니다."));
            boolean on = "on".equals(r.p("is_good"));
            if (on && r.user.goodComments.add(m.idx)) m.good++;
            if (!on && r.user.goodComments.remove(m.idx)) m.good--;
        }
        return Reply.json(Json.ok());
    }

    private Reply commentReport(Req r) {
        if (r.user == null) return Reply.json(Json.needLogin());
        synchronized (store) {
            Comment m = commentParam(r);
            if (m == null) return Reply.json(Json.fail("댓글을 찾을 수 없습니다."));
            if (!r.user.reportedComments.add(m.idx)) return Reply.json(Json.fail("이미 신고한 댓글입니다."));
        }
        ObjectNode o = Json.ok();
        o.put("message", "신고가 접수되었습니다.");
        return Reply.json(o);
    }

    private Reply commentRemove(Req r) {
        if (r.user == null) return Reply.json(Json.needLogin());
        synchronized (store) {
            Comment m = commentParam(r);
            if (m == null) return Reply.json(Json.fail("댓글을 찾을 수 없습니다."));
            if (m.userIdx != r.user.idx) return Reply.json(Json.fail("본인의 댓글만 삭제할 수 있습니다."));
            m.removed = true;
        }
        ObjectNode o = Json.ok();
        o.put("message", "삭제되었습니다.");
        return Reply.json(o);
    }
}
