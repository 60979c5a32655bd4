package com.belnerix.bomtoon.stubs.server;

import com.belnerix.bomtoon.stubs.server.StandInServer.Json;
import com.belnerix.bomtoon.stubs.server.StandInServer.Reply;
import com.belnerix.bomtoon.stubs.server.StandInServer.Req;
import com.belnerix.bomtoon.stubs.server.StandInStore.Alarm;
import com.belnerix.bomtoon.stubs.server.StandInStore.Comic;
import com.belnerix.bomtoon.stubs.server.StandInStore.Episode;
import com.belnerix.bomtoon.stubs.server.StandInStore.Gift;
import com.belnerix.bomtoon.stubs.server.StandInStore.User;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's API server: login (id and AES-encrypted password, SNS), logout and the
 * session check, user info and coins, join with SMS codes, password recovery, the my page,
 * library and secret folder, notification settings, mileage, history, gifts, alarms, coupons
 * and the payment calls. Nothing here adds coins for a purchase: the in-app payment report and
 * the automatic charges are refused.
 */
class AccountRoutes {
    private final StandInStore store;
    private final Views views;

    private AccountRoutes(StandInStore store) {
        this.store = store;
        this.views = new Views(store);
    }

    static void register(StandInServer s, StandInStore store) {
        AccountRoutes h = new AccountRoutes(store);
        s.route("/api/login/app_login_proc", h::login);
        s.route("/api/login/app_login_sns_proc", h::snsLogin);
        s.route("/api/login/logout", h::logout);
        s.route("/api/login/check_session", h::checkSession);
        s.route("/api/login/usercoin_proc", h::userCoin);
        s.route("/api/my/get_my_info", h::myInfo);
        s.route("/api/join/auth_mobile_proc", h::sendSmsCode);
        s.route("/api/join/auth_mobile_pw", h::checkSmsCode);
        s.route("/api/join/join_auth_proc", h::join);
        s.route("/api/login/find_pwd_email_proc", h::findPasswordByEmail);
        s.route("/api/login/change_pwd_proc", h::changePassword);

        s.route("/api/my/index_mobile", h::myIndex);
        s.route("/api/my/library", h::library);
        s.route("/api/my/secret_library", h::secretLibrary);
        s.route("/api/my/check_secret_library", h::checkSecretLibrary);
        s.route("/api/my/set_secret_lib_pwd_proc", h::setSecretPassword);
        s.route("/api/my/set_my_secret_proc", h::setSecret);
        s.route("/api/my/remove_my_favorite_proc", r -> h.removeFromList(r, true));
        s.route("/api/my/remove_my_recent_proc", r -> h.removeFromList(r, false));
        s.route("/api/my/my_noti_proc", h::notiSetting);
        s.route("/api/my/change_show_status", h::changeShowStatus);
        s.route("/api/my/check_mileage", h::checkMileage);
        s.route("/api/my/trans_mileage", h::transMileage);
        s.route("/api/my/get_my_use_info_more", h::historyMore);
        s.route("/api/my/get_my_present_cnt", h::presentCount);

        s.route("/api/present", h::gifts);
        s.route("/api/present/recvPresentComic", h::receiveGift);
        s.route("/api/present/recv_present_comic_all", h::receiveAllGifts);
        s.route("/api/Alarm", h::alarms);
        s.prefix("/api/alarm/update_alarm_go/", h::alarmRead);

        s.route("/api/coupon", h::coupon);
        s.route("/api/coupon/refreshCaptcha", h::coupon);
        s.route("/api/coupon/insertCoupon", h::insertCoupon);
        s.route("/api/coupon/list", h::couponList);

        s.route("/api/payment/check_my_smart_auto", h::checkSmartAuto);
        s.route("/api/payment/my_multi_smart_auto", h::refuseAutoCharge);
        s.route("/api/payment/auto_payment/activate", h::refuseAutoCharge);
        s.route("/api/payment/and_payment_proc", h::refusePayment);
        s.route("/api/etc/set_log_pre_payment", h::log);
        s.route("/log", h::log);
    }

    /* Login and session */

    /** A successful login: a new session, its key also set as a cookie. */
    private Reply loggedIn(User u) {
        String key = store.openSession(u);
        ObjectNode o = Json.ok();
        synchronized (store) {
            o.put("user_idx", u.idx);
            o.put("auth_key", key);
            o.put("user_id", u.userId);
            o.put("user_nm", u.name);
            o.put("adult", u.adult);
            o.put("adult_auth", u.adultAuth);
            o.put("coins", u.coins);
            o.put("point", u.point);
        }
        Reply reply = Reply.json(o);
        reply.headers.put("Set-Cookie", StandInServer.SESSION_COOKIE + "=" + key + "; Path=/; HttpOnly");
        return reply;
    }

    /** user_pw is AES-encrypted as the app's AesCrypto does it; user_id is the id or the phone of the account. */
    private Reply login(Req r) {
        String password = ComicRoutes.decrypt(r.p("user_pw"));
        User u = store.userById(r.p("user_id").trim());
        if (u == null) u = store.userByPhone(r.p("user_id").replace("-", "").trim());
        if (u == null || password == null || u.password.isEmpty() || !u.password.equals(password)) {
            return Reply.json(Json.fail("아이디 또는 비밀번호가 일치하지 않습니다."));
        }
        return loggedIn(u);
    }

    /** SNS login (type nv/gg/fb/ka): the account of that SNS id, made on its first login. */
    private Reply snsLogin(Req r) {
        String type = r.p("type");
        String id = r.p("user_id").trim();
        if (type.isEmpty() || id.isEmpty()) return Reply.json(Json.fail("로그인 정보가 없습니다."));
        User u;
        synchronized (store) {
            u = store.userBySns(type, id);
            if (u == null) {
                String email = r.p("user_email").trim();
                String userId = !email.isEmpty() && store.userById(email) == null ? email : type + "_" + id;
                u = store.addUser(userId, "", r.p("name").isEmpty() ? userId : r.p("name"), "");
                u.snsType = type;
                u.snsId = id;
                u.tp = type.substring(0, 1);
            }
        }
        return loggedIn(u);
    }

    private Reply logout(Req r) {
        // The app logs out on every exit, logged in or not: without a session there is nothing to close.
        if (r.sessionKey != null) store.closeSession(r.sessionKey);
        Reply reply = Reply.json(Json.ok());
        reply.headers.put("Set-Cookie", StandInServer.SESSION_COOKIE + "=; Path=/; Max-Age=0");
        return reply;
    }

    private Reply checkSession(Req r) {
        ObjectNode o = Json.obj();
        o.put("result", r.user != null);
        o.put("message", "");
        return Reply.json(o);
    }

    /** The 104 reply: coins and point, read by UserData.updateUserInfo. */
    private Reply userCoin(Req r) {
        if (r.user == null) return Reply.json(Json.needLogin());
        ObjectNode o = Json.ok();
        synchronized (store) {
            o.put("coins", r.user.coins);
            o.put("point", r.user.point);
            o.put("b_coins", String.valueOf(r.user.bronzeCoins));
        }
        return Reply.json(o);
    }

    int unreadAlarms(User u) {
        int n = 0;
        for (Alarm a : store.alarms) {
            if ((a.userIdx == 0 || a.userIdx == u.idx) && !u.alarmsRead.contains(a.idx)) n++;
        }
        return n;
    }

    /** UserInfoVO. */
    private ObjectNode userInfo(Req r, User u) {
        synchronized (store) {
            ObjectNode o = Json.obj();
            o.put("u_id", u.userId);
            o.put("u_nm", u.name);
            o.put("u_img", r.url("/img/u/" + u.idx + ".png"));
            o.put("all_coin", u.coins);
            o.put("coins", u.coins);
            o.put("point", u.point);
            o.put("a_c", autoChargeCode(u));
            o.put("fav_cnt", u.favorites.size());
            boolean newCoupon = false;
            for (JsonNode c : store.data("coupons")) {
                if (!u.couponsUsed.contains(c.path("number").asText())) newCoupon = true;
            }
            o.put("has_new_coupon", newCoupon);
            o.set("p_list", StandInServer.MAPPER.valueToTree(u.payments));
            o.set("u_list", StandInServer.MAPPER.valueToTree(u.coinUses));
            o.set("m_list", StandInServer.MAPPER.valueToTree(u.mileages));
            o.put("bronze_date", u.bronzeDate);
            o.put("b_coins", String.valueOf(u.bronzeCoins));
            o.put("tp", u.tp);
            ObjectNode recv = o.putObject("recv_info");
            for (Map.Entry<String, String> n : u.noti.entrySet()) recv.put(n.getKey(), n.getValue());
            recv.put("sms_target", u.phone);
            o.put("a_c_v_s", autoChargeType(u));
            o.put("my_alarm_cnt", unreadAlarms(u));
            o.put("rec_cnt", u.recent.size());
            o.put("lib_cnt", libraryComics(r, u, false).size());
            o.put("my_present_cnt", store.openGifts(u));
            return o;
        }
    }

    /** LeftResponseVO: result and user_info. */
    private Reply myInfo(Req r) {
        if (r.user == null) return Reply.json(Json.needLogin());
        ObjectNode o = Json.ok();
        o.set("user_info", userInfo(r, r.user));
        return Reply.json(o);
    }

    /* Join and passwords */

    /** sms_type "join" (number not yet used) or "find_pw" (number of an account). */
    private Reply sendSmsCode(Req r) {
        String phone = r.p("user_id").replace("-", "").trim();
        if (!phone.matches("01\\d{8,9}")) return Reply.json(Json.fail("휴대폰 번호를 확인해 주세요."));
        boolean known = store.userByPhone(phone) != null || store.userById(phone) != null;
        if ("join".equals(r.p("sms_type")) && known) return Reply.json(Json.fail("이미 가입된 번호입니다."));
        if ("find_pw".equals(r.p("sms_type")) && !known) return Reply.json(Json.fail("가입되지 않은 번호입니다."));
        store.issueSmsCode(phone);
        ObjectNode o = Json.ok();
        o.put("message", "인증번호가 발송되었습니다.");
        return Reply.json(o);
    }

    private Reply checkSmsCode(Req r) {
        String phone = r.p("user_id").replace("-", "").trim();
        if (!store.confirmSmsCode(phone, r.p("auth_code_check").trim())) {
            return Reply.json(Json.fail("인증번호가 일치하지 않습니다."));
        }
        ObjectNode o = Json.ok();
        o.put("message", "인증되었습니다.");
        return Reply.json(o);
    }

    /** auth_type "email" (user_id an e-mail address) or "sms" (user_id a confirmed phone). */
    private Reply join(Req r) {
        String id = r.p("user_id").trim();
        String password = r.p("user_pw");
        boolean sms = "sms".equals(r.p("auth_type"));
        synchronized (store) {
            if (sms) {
                id = id.replace("-", "");
                if (!store.confirmedPhones.contains(id)) return Reply.json(Json.fail("휴대폰 인증을 먼저 해 주세요."));
            } else if (!id.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return Reply.json(Json.fail("이메일 주소를 확인해 주세요."));
            }
            if (password.length() < 6) return Reply.json(Json.fail("비밀번호는 6자 이상이어야 합니다."));
            if (store.userById(id) != null || (sms && store.userByPhone(id) != null)) {
                return Reply.json(Json.fail("이미 가입된 아이디입니다."));
            }
            User u = store.addUser(id, password, id.contains("@") ? id.substring(0, id.indexOf('@')) : id, sms ? id : "");
            u.receiveMarketing = "Y".equals(r.p("receive"));
            u.noti.put("event_noti_yn", u.receiveMarketing ? "Y" : "N");
            store.confirmedPhones.remove(id);
        }
        ObjectNode o = Json.ok();
        o.put("message", "가입되었습니다.");
        return Reply.json(o);
    }

    private Reply findPasswordByEmail(Req r) {
        User u = store.userById(r.p("user_id").trim());
        if (u == null || !u.snsType.isEmpty()) return Reply.json(Json.fail("가입되지 않은 이메일입니다."));
        synchronized (store) {
            // Unlike the server it imitates, no reset mail goes out here: the reply below says one
            // was sent, but the only effect is a line added to the store's log.
            store.logs.add("password mail to " + u.userId);
        }
        ObjectNode o = Json.ok();
        o.put("message", "비밀번호 재설정 메일을 보냈습니다.");
        return Reply.json(o);
    }

    /** type=find_phone: the phone confirmed with its SMS code sets a new password. */
    private Reply changePassword(Req r) {
        String phone = r.p("sms_target").replace("-", "").trim();
        synchronized (store) {
            String code = store.smsCodes.get(phone);
            if (code == null || !code.equals(r.p("auth_code_check").trim()) || !store.confirmedPhones.contains(phone)) {
                return Reply.json(Json.fail("휴대폰 인증을 먼저 해 주세요."));
            }
            if (!r.p("new_pwd").equals(r.p("new_cfm_pwd"))) return Reply.json(Json.fail("비밀번호가 서로 다릅니다."));
            if (r.p("new_pwd").length() < 6) return Reply.json(Json.fail("비밀번호는 6자 이상이어야 합니다."));
            User u = store.userByPhone(phone);
            if (u == null) u = store.userById(phone);
            if (u == null) return Reply.json(Json.fail("가입되지 않은 번호입니다."));
            u.password = r.p("new_pwd");
            store.smsCodes.remove(phone);
            store.confirmedPhones.remove(phone);
            ObjectNode o = Json.ok();
            o.put("message", "비밀번호가 변경되었습니다.");
            o.put("user_id", u.userId);
            return Reply.json(o);
        }
    }

    /* My page and library */

    /** Comics with an owned or rented episode; the secret folder's ones only when secret is true. */
    private List<Comic> libraryComics(Req r, User u, boolean secret) {
        List<Comic> list = new ArrayList<>();
        for (Comic c : views.visible(r, null, null)) {
            if (u.secret.contains(c.idx) != secret) continue;
            for (Episode e : c.episodes) {
                if (u.owns(c, e) || u.rented.containsKey(c.idx + ":" + e.id)) {
                    list.add(c);
                    break;
                }
            }
        }
        return list;
    }

    private List<Comic> favoriteComics(Req r, User u) {
        List<Comic> list = new ArrayList<>();
        for (Comic c : views.visible(r, null, null)) {
            if (u.favorites.contains(c.idx) && !u.hiddenFavorite.contains(c.idx) && !u.secret.contains(c.idx)) list.add(c);
        }
        return list;
    }

    /** MyResponseVO at the top level. */
    private Reply myIndex(Req r) {
        ObjectNode o = Json.ok();
        o.set("bonuscoin_popup_banner", views.bonusCoins(r.user));
        User u = r.user;
        if (u == null) {
            o.set("for_u_comic_list", views.comics(r, Views.byRank(views.visible(r, "webtoon", null))));
            return Reply.json(o);
        }
        synchronized (store) {
            List<Comic> fav = favoriteComics(r, u);
            List<Comic> recent = views.recentComics(r, null, true);
            o.set("my_fav_list", views.comics(r, fav));
            o.put("my_fav_list_cnt", fav.size());
            o.set("my_lib_list", views.comics(r, libraryComics(r, u, false)));
            o.set("my_recent_list", views.comics(r, recent));
            o.set("fav_com_auh_list", views.comics(r, sameAuthors(r, fav)));
            o.set("recent_com_auth_list", views.comics(r, sameAuthors(r, recent)));
            List<Comic> forU = views.visible(r, "webtoon", c -> !u.favorites.contains(c.idx) && !u.recent.containsKey(c.idx));
            o.set("for_u_comic_list", views.comics(r, Views.byRank(forU)));
            o.put("my_alarm_cnt", unreadAlarms(u));
            int gifts = store.openGifts(u);
            o.put("my_present_cnt", gifts);
            o.put("my_new_present_cnt", gifts);
            ObjectNode info = o.putObject("my_info");
            info.put("all_coin", String.valueOf(u.coins));
            info.put("a_c", autoChargeCode(u));
            info.put("a_c_v_s", autoChargeType(u));
            info.put("u_id", u.userId);
            info.put("u_img", r.url("/img/u/" + u.idx + ".png"));
            info.put("u_nm", u.name);
            info.put("tp", u.tp);
        }
        return Reply.json(o);
    }

    private List<Comic> sameAuthors(Req r, List<Comic> of) {
        return views.visible(r, null, c -> {
            if (of.contains(c)) return false;
            for (Comic x : of) {
                for (String a : x.authors) if (c.authors.contains(a)) return true;
            }
            return false;
        });
    }

    /** LibraryListData: my_lib_list, my_fav_list, my_recent_list, my_secret_use. */
    private Reply library(Req r) {
        if (r.user == null) return Reply.json(Json.needLogin());
        ObjectNode o = Json.ok();
        synchronized (store) {
            o.set("my_lib_list", views.comics(r, sorted(r.user, libraryComics(r, r.user, false), r.p("l_s"), List.of())));
            o.set("my_fav_list", views.comics(r, sorted(r.user, favoriteComics(r, r.user), r.p("f_s"), r.user.favorites)));
            o.set("my_recent_list", views.comics(r, sorted(r.user, views.recentComics(r, null, true), r.p("r_s"), r.user.recent.keySet())));
            o.put("my_secret_use", !r.user.secretPassword.isEmpty());
        }
        return Reply.json(o);
    }

    /**
     * The library's sort codes: "1" title, "0" latest update first, "2" latest registered first
     * (registered holds the comic idxs in the order the user added them), "3" most unread
     * episodes first, "4" latest bought or rented first (the user's coin use history).
     */
    private static List<Comic> sorted(User u, List<Comic> list, String code, Collection<Integer> registered) {
        List<Comic> out = new ArrayList<>(list);
        if ("1".equals(code)) {
            out.sort(Comparator.comparing((Comic c) -> c.name));
        } else if ("0".equals(code)) {
            out.sort(Comparator.comparing((Comic c) -> c.updDate == null ? "" : c.updDate).reversed());
        } else if ("2".equals(code)) {
            List<Integer> added = new ArrayList<>(registered);
            out.sort(Comparator.comparingInt((Comic c) -> added.indexOf(c.idx)).reversed());
        } else if ("3".equals(code)) {
            out.sort(Comparator.comparingLong((Comic c) -> c.episodes.stream().filter(e -> !u.viewed.contains(c.idx + ":" + e.id)).count()).reversed());
        } else if ("4".equals(code)) {
            List<String> bought = new ArrayList<>();
            for (Map<String, String> row : u.coinUses) bought.add(row.get("c_nm"));
            out.sort(Comparator.comparingInt((Comic c) -> bought.contains(c.name) ? bought.indexOf(c.name) : Integer.MAX_VALUE));
        }
        return out;
    }

    /** The secret folder, once its password was checked (or when it has none). */
    private Reply secretLibrary(Req r) {
        if (r.user == null) return Reply.json(Json.needLogin());
        synchronized (store) {
            if (!r.user.secretPassword.isEmpty() && !r.user.secretOpen) {
                return Reply.json(Json.fail("비밀번호를 입력해 주세요."));
            }
            ObjectNode o = Json.ok();
            o.set("my_lib_list", views.comics(r, libraryComics(r, r.user, true)));
            o.put("my_secret_use", !r.user.secretPassword.isEmpty());
            return Reply.json(o);
        }
    }

    private Reply checkSecretLibrary(Req r) {
        if (r.user == null) return Reply.json(Json.needLogin());
        synchronized (store) {
            if (r.user.secretPassword.isEmpty() || !r.user.secretPassword.equals(r.p("secret_pwd"))) {
                return Reply.json(Json.fail("비밀번호가 일치하지 않습니다."));
            }
            r.user.secretOpen = true;
            ObjectNode o = Json.ok();
            o.set("my_lib_list", views.comics(r, libraryComics(r, r.user, true)));
            return Reply.json(o);
        }
    }

    private Reply setSecretPassword(Req r) {
        if (r.user == null) return Reply.json(Json.needLogin());
        String pwd = r.p("new_sec_pwd");
        if (!pwd.matches("\\d{4}")) return Reply.json(Json.fail("비밀번호는 숫자 4자리입니다."));
        if (!pwd.equals(r.p("new_cfm_sec_pwd"))) return Reply.json(Json.fail("비밀번호가 서로 다릅니다."));
        synchronized (store) {
            r.user.secretPassword = pwd;
            r.user.secretOpen = false;
        }
        ObjectNode o = Json.ok();
        o.put("message", "비밀번호가 설정되었습니다.");
        return Reply.json(o);
    }

    private List<Integer> idxs(Req r) {
        List<Integer> list = new ArrayList<>();
        for (String s : r.p("idxs").split(",")) {
            Comic c = store.comic(s.trim());
            if (c != null) list.add(c.idx);
        }
        return list;
    }

    /** tp "1" moves the comics into the secret folder, "0" out of it. */
    private Reply setSecret(Req r) {
        if (r.user == null) return Reply.json(Json.needLogin());
        List<Integer> ids = idxs(r);
        if (ids.isEmpty()) return Reply.json(Json.fail("작품을 선택해 주세요."));
        synchronized (store) {
            if (r.user.secretPassword.isEmpty()) return Reply.json(Json.fail("비밀번호를 먼저 설정해 주세요."));
            if ("1".equals(r.p("tp"))) r.user.secret.addAll(ids);
            else r.user.secret.removeAll(ids);
        }
        ObjectNode o = Json.ok();
        o.put("message", "1".equals(r.p("tp")) ? "비밀 서재로 옮겼습니다." : "서재로 옮겼습니다.");
        return Reply.json(o);
    }

    private Reply removeFromList(Req r, boolean favorite) {
        if (r.user == null) return Reply.json(Json.needLogin());
        List<Integer> ids = idxs(r);
        if (ids.isEmpty()) return Reply.json(Json.fail("작품을 선택해 주세요."));
        synchronized (store) {
            for (Integer i : ids) {
                if (favorite) r.user.favorites.remove(i);
                else r.user.recent.remove(i);
            }
        }
        ObjectNode o = Json.ok();
        o.put("message", "삭제되었습니다.");
        return Reply.json(o);
    }

    /** tp event/comic/wait/night, st 1/0. */
    private Reply notiSetting(Req r) {
        if (r.user == null) return Reply.json(Json.needLogin());
        String key;
        switch (r.p("tp")) {
            case "event": key = "event_noti_yn"; break;
            case "comic": key = "comic_noti_yn"; break;
            case "wait": key = "waitfree_noti_yn"; break;
            case "night": key = "night_noti_yn"; break;
            default: return Reply.json(Json.fail("알 수 없는 설정입니다."));
        }
        synchronized (store) {
            r.user.noti.put(key, "1".equals(r.p("st")) ? "Y" : "N");
        }
        ObjectNode o = Json.obj();
        o.put("result", true);
        o.put("message", "");
        o.put("date", StandInStore.now().substring(0, 10));
        return Reply.json(o);
    }

    /** ResultResponseVO: st "1" all, "2" all ages, "3" adult only (needs an adult account). */
    private Reply changeShowStatus(Req r) {
        if (r.lapsed) return Reply.json(Json.needLogin());
        String st = r.p("st");
        if (!st.matches("[123]")) return Reply.json(Json.fail("알 수 없는 설정입니다."));
        ObjectNode o;
        if ("3".equals(st) && (r.user == null || !r.user.adult)) {
            o = Json.fail("성인인증이 필요합니다.");
            o.put("need_adult", true);
            return Reply.json(o);
        }
        if (r.user != null) {
            synchronized (store) {
                r.user.showStatus = st;
            }
        }
        o = Json.ok();
        o.put("need_adult", false);
        return Reply.json(o);
    }

    private Reply checkMileage(Req r) {
        if (r.lapsed) return Reply.json(Json.needLogin());
        if (r.user == null) {
            ObjectNode o = Json.fail("로그인이 필요합니다.");
            o.put("need_login", "true");
            return Reply.json(o);
        }
        ObjectNode o = Json.obj();
        o.put("result", "true");
        o.put("need_login", "false");
        o.put("point", String.valueOf(r.user.point));
        o.put("message", "");
        return Reply.json(o);
    }

    /** trans_point mileage becomes coins at the data file's "mileage_per_coin" rate. */
    private Reply transMileage(Req r) {
        if (r.user == null) return Reply.json(Json.needLogin());
        int points = r.intP("trans_point", 0);
        int rate = Math.max(1, store.intSetting("mileage_per_coin", 10));
        synchronized (store) {
            User u = r.user;
            if (points <= 0 || points > u.point) return Reply.json(Json.fail("전환할 마일리지가 부족합니다."));
            if (points % rate != 0) return Reply.json(Json.fail("마일리지는 " + rate + " 단위로 전환할 수 있습니다."));
            u.point -= points;
            u.coins += points / rate;
            store.addMileageOrCoinLog(u, "mileage", "코인 전환", -points);
            ObjectNode o = Json.ok();
            o.put("message", (points / rate) + "코인으로 전환되었습니다.");
            return Reply.json(o);
        }
    }

    /** HistoryResponse "list": tp "c" payments, "u" coin use, "m" mileage; pc rows from page pn. */
    private Reply historyMore(Req r) {
        if (r.user == null) return Reply.json(Json.needLogin());
        synchronized (store) {
            List<Map<String, String>> rows = "u".equals(r.p("tp")) ? r.user.coinUses
                    : "m".equals(r.p("tp")) ? r.user.mileages : r.user.payments;
            int pc = Math.max(1, r.intP("pc", 50));
            // pn counts from 0: page 0 is the first answer of /api/my/my_use_info, so paging asks from 1.
            int pn = Math.max(0, r.intP("pn", 0));
            int from = Math.min(rows.size(), pn * pc);
            ObjectNode o = Json.ok();
            o.set("list", StandInServer.MAPPER.valueToTree(rows.subList(from, Math.min(rows.size(), from + pc))));
            return Reply.json(o);
        }
    }

    /** The first page of the three history lists (the JSON answer of /api/my/my_use_info). */
    static Reply history(StandInStore store, Req r) {
        if (r.user == null) return Reply.json(Json.needLogin());
        synchronized (store) {
            int pc = Math.max(1, r.intP("pc", 50));
            ObjectNode o = Json.ok();
            o.set("my_payment_list", StandInServer.MAPPER.valueToTree(r.user.payments.subList(0, Math.min(pc, r.user.payments.size()))));
            o.set("my_use_coin_list", StandInServer.MAPPER.valueToTree(r.user.coinUses.subList(0, Math.min(pc, r.user.coinUses.size()))));
            o.set("my_mileage_list", StandInServer.MAPPER.valueToTree(r.user.mileages.subList(0, Math.min(pc, r.user.mileages.size()))));
            o.putArray("list");
            return Reply.json(o);
        }
    }

    /* Gifts */

    private Reply presentCount(Req r) {
        ObjectNode o = Json.ok();
        synchronized (store) {
            int gifts = r.user == null ? 0 : store.openGifts(r.user);
            o.put("my_present_cnt", gifts);
            o.put("my_new_present_cnt", gifts);
        }
        return Reply.json(o);
    }

    /** GiftResponseVO: data.gift_list. */
    private Reply gifts(Req r) {
        if (r.user == null) return Reply.json(Json.needLogin());
        ObjectNode o = Json.ok();
        ArrayNode list = o.putObject("data").putArray("gift_list");
        synchronized (store) {
            for (Gift g : store.gifts) {
                if (g.userIdx != r.user.idx) continue;
                Comic c = store.comic(g.comicIdx);
                if (c == null) continue;
                ObjectNode i = list.addObject();
                i.put("present_idx", String.valueOf(g.idx));
                i.put("comic_idx", String.valueOf(c.idx));
                i.put("comic_id", c.id);
                i.put("comic_name", c.name);
                i.put("comic_author", c.authorText());
                i.put("comic_type", String.join("·", c.genres));
                i.put("thumbnail", Views.thumb(r, c, "thumb"));
                i.put("adult_status", c.adult ? "1" : "0");
                i.put("is_rent", g.rent);
                i.put("is_receive", g.received);
                i.put("count", String.valueOf(g.count));
                i.put("end_date", g.endDate);
            }
        }
        return Reply.json(o);
    }

    /** Adds the gift's tickets; adult comics need an adult account (status "402"). */
    private String receive(User u, Gift g) {
        Comic c = store.comic(g.comicIdx);
        if (c.adult && !u.adult) return "402";
        g.received = true;
        (g.rent ? u.rentTickets : u.ownTickets).merge(c.idx, g.count, Integer::sum);
        return "200";
    }

    private Reply receiveGift(Req r) {
        if (r.user == null) return Reply.json(Json.needLogin());
        synchronized (store) {
            for (Gift g : store.gifts) {
                if (String.valueOf(g.idx).equals(r.p("present_idx")) && g.userIdx == r.user.idx) {
                    if (g.received) return Reply.json(Json.fail("이미 받은 선물입니다."));
                    String status = receive(r.user, g);
                    // result true with status "402" asks the app for the adult verification
                    ObjectNode o = Json.ok();
                    o.put("status", status);
                    o.put("message", "200".equals(status) ? "선물을 받았습니다." : "성인인증이 필요합니다.");
                    return Reply.json(o);
                }
            }
        }
        return Reply.json(Json.fail("선물을 찾을 수 없습니다."));
    }

    private Reply receiveAllGifts(Req r) {
        if (r.user == null) return Reply.json(Json.needLogin());
        Comic c = store.comic(r.p("comic_idx"));
        if (c == null) return Reply.json(Json.fail("작품을 찾을 수 없습니다."));
        int own = 0, rent = 0;
        synchronized (store) {
            for (Gift g : store.gifts) {
                if (g.userIdx != r.user.idx || g.comicIdx != c.idx || g.received) continue;
                if ("402".equals(receive(r.user, g))) {
                    ObjectNode o = Json.fail("성인인증이 필요합니다.");
                    o.put("status", "402");
                    return Reply.json(o);
                }
                if (g.rent) rent += g.count;
                else own += g.count;
            }
        }
        if (own + rent == 0) return Reply.json(Json.fail("받을 선물이 없습니다."));
        ObjectNode o = Json.ok();
        StringBuilder sb = new StringBuilder();
        if (rent > 0) sb.append("대여권 ").append(rent).append("장");
        if (own > 0) sb.append(sb.length() > 0 ? ", " : "").append("소장권 ").append(own).append("장");
        o.put("target_txt", sb + "을 받았습니다.");
        return Reply.json(o);
    }

    /* Alarms */

    /** AlarmResponseVO: data.total_cnt and data.message_list, 20 a page from "page" 1. */
    private Reply alarms(Req r) {
        if (r.user == null) return Reply.json(Json.needLogin());
        ObjectNode o = Json.ok();
        ObjectNode d = o.putObject("data");
        ArrayNode list = d.putArray("message_list");
        synchronized (store) {
            List<Alarm> mine = new ArrayList<>();
            for (Alarm a : store.alarms) if (a.userIdx == 0 || a.userIdx == r.user.idx) mine.add(a);
            mine.sort((a, b) -> b.date.compareTo(a.date));
            int page = Math.max(1, r.intP("page", 1));
            for (int i = (page - 1) * 20; i < Math.min(mine.size(), page * 20); i++) {
                Alarm a = mine.get(i);
                Comic c = store.comic(a.comicIdx);
                ObjectNode m = list.addObject();
                m.put("idx", String.valueOf(a.idx));
                m.put("alarm_type", a.type);
                m.put("title", a.title);
                m.put("contents", a.contents);
                m.put("thumbnail", c != null ? Views.thumb(r, c, "thumb") : r.url("/img/a/" + a.idx + ".png"));
                m.put("link_url", a.linkUrl);
                m.put("posting_time", a.date);
                m.put("is_detail_link_btn_show", !a.linkUrl.isEmpty());
                m.put("is_arrow_btn_show", !a.linkUrl.isEmpty() || c != null);
                m.put("is_read", r.user.alarmsRead.contains(a.idx));
            }
            d.put("total_cnt", mine.size());
        }
        return Reply.json(o);
    }

    private Reply alarmRead(Req r) {
        if (r.user == null) return Reply.json(Json.needLogin());
        synchronized (store) {
            for (Alarm a : store.alarms) {
                if (String.valueOf(a.idx).equals(r.rest) && (a.userIdx == 0 || a.userIdx == r.user.idx)) {
                    r.user.alarmsRead.add(a.idx);
                    return Reply.json(Json.ok());
                }
            }
        }
        return Reply.json(Json.fail("알림을 찾을 수 없습니다."));
    }

    /* Coupons */

    /** CouponResponseVO: a new captcha (image URL and idx); status "401" without a login. */
    private Reply coupon(Req r) {
        if (r.user == null) return Reply.json(Json.needLogin());
        String idx = store.issueCaptcha();
        ObjectNode o = Json.ok();
        o.put("captcha", r.url("/img/captcha/" + idx + ".png"));
        o.put("idx", idx);
        return Reply.json(o);
    }

    /** number, captcha (the text of captcha idx); a coupon gives its coins once per user. */
    private Reply insertCoupon(Req r) {
        if (r.user == null) return Reply.json(Json.needLogin());
        synchronized (store) {
            String expected = store.captchas.remove(r.p("idx"));
            if (expected == null || !expected.equals(r.p("captcha").trim())) {
                return Reply.json(Json.fail("자동입력 방지 문자가 일치하지 않습니다."));
            }
            String number = r.p("number").trim().toUpperCase();
            for (JsonNode c : store.data("coupons")) {
                if (!c.path("number").asText().equals(number)) continue;
                if (!r.user.couponsUsed.add(number)) return Reply.json(Json.fail("이미 사용한 쿠폰입니다."));
                int coins = c.path("coins").asInt();
                r.user.coins += coins;
                store.addMileageOrCoinLog(r.user, "coupon", "쿠폰 " + number, coins);
                ObjectNode o = Json.ok();
                o.put("message", coins + "코인이 지급되었습니다.");
                o.put("coins", r.user.coins);
                return Reply.json(o);
            }
        }
        return Reply.json(Json.fail("존재하지 않는 쿠폰입니다."));
    }

    private Reply couponList(Req r) {
        if (r.user == null) return Reply.json(Json.needLogin());
        ObjectNode o = Json.ok();
        ArrayNode list = o.putArray("list");
        synchronized (store) {
            for (String n : r.user.couponsUsed) list.addObject().put("number", n).put("used", true);
        }
        return Reply.json(o);
    }

    /* Payments: nothing is charged here */

    /** The user info's a_c: 1 monthly auto-charge, 6 smart auto-charge, 0 neither. */
    static int autoChargeCode(User u) {
        return u.autoCharge ? 1 : u.smartAuto ? 6 : 0;
    }

    /** The user info's a_c_v_s: "5" monthly, "6" smart, "" neither. */
    static String autoChargeType(User u) {
        return u.autoCharge ? "5" : u.smartAuto ? "6" : "";
    }

    /** Automatic charging is off for every account; the secret folder list rides along. */
    private Reply checkSmartAuto(Req r) {
        if (r.user == null) return Reply.json(Json.needLogin());
        ObjectNode o = Json.ok();
        o.put("a_c", 0);
        o.put("is_smart_auto", false);
        synchronized (store) {
            if (r.user.secretPassword.isEmpty() || r.user.secretOpen) {
                o.set("my_lib_list", views.comics(r, libraryComics(r, r.user, true)));
            } else {
                o.putArray("my_lib_list");
            }
        }
        return Reply.json(o);
    }

    private Reply refuseAutoCharge(Req r) {
        if (r.user == null) return Reply.json(Json.needLogin());
        synchronized (store) {
            store.logs.add("auto charge refused: user " + r.user.idx + " " + r.params);
        }
        ObjectNode o = Json.fail("자동충전이 설정되어 있지 않습니다.");
        o.put("code", "error_non_activate_smart_auto");
        return Reply.json(o);
    }

    /** A payment report is never taken as paid: no coins without a verified purchase. */
    private Reply refusePayment(Req r) {
        synchronized (store) {
            store.logs.add("payment refused: user " + (r.user == null ? 0 : r.user.idx) + " " + r.params);
        }
        ObjectNode o = Json.fail("결제를 확인할 수 없습니다.");
        o.put("code", "error_payment");
        return Reply.json(o);
    }

    private Reply log(Req r) {
        synchronized (store) {
            store.logs.add(r.path + " " + r.params);
        }
        return Reply.json(Json.ok());
    }
}
