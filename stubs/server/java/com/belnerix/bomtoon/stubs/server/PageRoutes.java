/*
 * Registers the HTML pages, the placeholder images and the billing check on a StandInServer. Each
 * page handler builds its body from the store's data lists, the comics or the calling user, and
 * passes it through page(), which escapes the title. Solid-colour PNGs are drawn on their first
 * request and then cached by path in the images map. Captcha images are drawn again on every
 * request from store.captchas and never cached. Handlers that read state changed at run time
 * (logs, gifts, coin uses, captchas) lock the store, the same monitor that StandInServer's
 * accessors take.
 */
package com.belnerix.bomtoon.stubs.server;

import com.belnerix.bomtoon.stubs.server.StandInServer.Json;
import com.belnerix.bomtoon.stubs.server.StandInServer.Reply;
import com.belnerix.bomtoon.stubs.server.StandInServer.Req;
import com.belnerix.bomtoon.stubs.server.StandInStore.Comic;
import com.belnerix.bomtoon.stubs.server.StandInStore.Gift;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's API server: the minimal HTML pages the app opens in its WebViews
 * (notice, FAQ, charge, gifts, history, terms, Kakao login, ...), the placeholder PNGs for every
 * image URL the stand-in hands out (a solid colour per comic or banner, captcha digits drawn as
 * bars), and the billing check, which always refuses.
 */
class PageRoutes {
    /** Segments of the digits 0-9: top, upper right, lower right, bottom, lower left, upper left, middle. */
    private static final int[] DIGIT_SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private final StandInStore store;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();

    private PageRoutes(StandInStore store) {
        this.store = store;
    }

    static void register(StandInServer s, StandInStore store) {
        PageRoutes h = new PageRoutes(store);
        s.prefix("/img/", h::image);
        s.route("/app/check_enable.php", h::billingCheck);
        s.route("/api/Notice", h::notices);
        s.prefix("/api/Notice/view/", h::notice);
        s.route("/api/faq", h::faq);
        s.route("/api/my/my_use_info", h::useInfo);
        s.route("/api/my/present", h::myPresent);
        s.route("/api/payment/payment_charge", h::charge);
        s.route("/api/my/my_auto_charge", r -> h.page(r, "자동충전", "<p>자동충전은 이 서버에서 지원하지 않습니다.</p>"));
        s.route("/api/payment/freebenefit", h::freeBenefit);
        s.route("/api/my/change_pwd_view", r -> h.userPage(r, "비밀번호 변경", "<p>비밀번호는 휴대폰 인증 후 앱에서 변경할 수 있습니다.</p>"));
        s.route("/api/my/profile_change_view", h::profile);
        s.route("/api/my/change_sms_view", h::smsView);
        s.route("/api/my/leave_member_view", r -> h.userPage(r, "회원 탈퇴", "<p>탈퇴하면 보유한 코인과 작품이 모두 사라집니다.</p>"));
        s.route("/api/template/terms", r -> h.page(r, "이용약관", "<p>이 페이지는 시험용 서버의 이용약관입니다.</p>"));
        s.route("/api/template/privacy", r -> h.page(r, "개인정보 처리방침", "<p>시험용 서버는 입력한 정보를 실행 중에만 보관합니다.</p>"));
        s.route("/api/template/propose", r -> h.page(r, "제휴 제안", "<p>제휴 제안은 받지 않습니다.</p>"));
        s.route("/api/event/bom_proposal", r -> h.page(r, "작품 투고", "<p>작품 투고는 받지 않습니다.</p>"));
        s.route("/api/event", h::events);
        s.route("/api/event/howto", r -> h.page(r, "기다리면 무료", "<p>기다리면 무료 작품은 정해진 시간마다 한 화를 무료로 대여할 수 있습니다.</p>"));
        s.route("/api/adult/index_mobile", h::adultIndex);
        s.route("/api/login/app_login_kakao", h::kakaoLogin);
        s.prefix("/comic/ep_list/", h::webEpisodeList);
        s.route("/app/download", r -> h.page(r, "앱 다운로드", "<p>최신 버전: " + Json.esc(store.setting("app_version_name", "")) + "</p>"));
    }

    /* Billing check */

    /** The purchase check always refuses: nothing passes it. */
    private Reply billingCheck(Req r) {
        synchronized (store) {
            store.logs.add("billing check refused: " + r.p("orderid"));
        }
        ObjectNode o = Json.obj();
        o.put("result", false);
        o.put("message", "구매를 확인할 수 없습니다.");
        return Reply.json(o);
    }

    /* Pages */

    private Reply page(Req r, String title, String body) {
        return Reply.html(title, "<h1>" + Json.esc(title) + "</h1>" + body);
    }

    private Reply userPage(Req r, String title, String body) {
        if (r.user == null) return page(r, title, "<p>로그인이 필요합니다.</p>");
        return page(r, title, "<p>" + Json.esc(r.user.userId) + "</p>" + body);
    }

    private Reply notices(Req r) {
        StringBuilder sb = new StringBuilder("<ul>");
        for (JsonNode n : store.data("notices")) {
            sb.append("<li><a href=\"/api/Notice/view/").append(n.path("idx").asInt()).append("\">")
                    .append(Json.esc(n.path("title").asText())).append("</a> ")
                    .append(Json.esc(n.path("date").asText())).append("</li>");
        }
        return page(r, "공지사항", sb.append("</ul>").toString());
    }

    private Reply notice(Req r) {
        for (JsonNode n : store.data("notices")) {
            if (n.path("idx").asText().equals(r.rest)) {
                return page(r, n.path("title").asText(), "<p>" + Json.esc(n.path("date").asText()) + "</p><p>"
                        + Json.esc(n.path("content").asText()) + "</p>");
            }
        }
        Reply reply = page(r, "공지사항", "<p>공지를 찾을 수 없습니다.</p>");
        reply.status = 404;
        return reply;
    }

    private Reply faq(Req r) {
        StringBuilder sb = new StringBuilder("<dl>");
        for (JsonNode f : store.data("faq")) {
            sb.append("<dt>").append(Json.esc(f.path("q").asText())).append("</dt><dd>")
                    .append(Json.esc(f.path("a").asText())).append("</dd>");
        }
        return page(r, "자주 묻는 질문", sb.append("</dl>").toString());
    }

    /** JSON history for the app's history screens (they send "pc"), a page otherwise. */
    private Reply useInfo(Req r) {
        if (r.params.containsKey("pc")) {
            return AccountRoutes.history(store, r);
        }
        if (r.user == null) return page(r, "이용내역", "<p>로그인이 필요합니다.</p>");
        StringBuilder sb = new StringBuilder("<h2>코인 사용</h2><ul>");
        synchronized (store) {
            for (Map<String, String> row : r.user.coinUses) {
                sb.append("<li>").append(Json.esc(row.get("dt"))).append(" ").append(Json.esc(row.get("c_nm")))
                        .append(" ").append(Json.esc(row.get("e_tt"))).append(" -").append(Json.esc(row.get("c_p"))).append("</li>");
            }
        }
        return page(r, "이용내역", sb.append("</ul>").toString());
    }

    private Reply myPresent(Req r) {
        if (r.user == null) return page(r, "선물함", "<p>로그인이 필요합니다.</p>");
        StringBuilder sb = new StringBuilder("<ul>");
        synchronized (store) {
            for (Gift g : store.gifts) {
                if (g.userIdx != r.user.idx) continue;
                Comic c = store.comic(g.comicIdx);
                sb.append("<li>").append(Json.esc(c == null ? "" : c.name)).append(" ")
                        .append(g.rent ? "대여권 " : "소장권 ").append(g.count).append("장")
                        .append(g.received ? " (받음)" : "").append("</li>");
            }
        }
        return page(r, "선물함", sb.append("</ul>").toString());
    }

    /** The charge page lists the items; paying goes through the store's billing, not here. */
    private Reply charge(Req r) {
        StringBuilder sb = new StringBuilder();
        if (r.user != null) sb.append("<p>보유 코인: ").append(r.user.coins).append("</p>");
        sb.append("<ul>");
        for (JsonNode i : store.data("charge_items")) {
            sb.append("<li>").append(i.path("coins").asInt()).append("코인 - ").append(i.path("price").asInt()).append("원</li>");
        }
        return page(r, "코인 충전", sb.append("</ul><p>결제는 스토어 결제로만 진행됩니다.</p>").toString());
    }

    private Reply freeBenefit(Req r) {
        return page(r, "무료 코인", "<p>무료 충전소는 이 서버에서 운영하지 않습니다.</p>");
    }

    private Reply profile(Req r) {
        if (r.user == null) return page(r, "프로필", "<p>로그인이 필요합니다.</p>");
        return page(r, "프로필", "<p>" + Json.esc(r.user.name) + " (" + Json.esc(r.user.userId) + ")</p>"
                + "<img src=\"/img/u/" + r.user.idx + ".png\" width=\"64\" height=\"64\">");
    }

    private Reply smsView(Req r) {
        if (r.user == null) return page(r, "휴대폰 번호", "<p>로그인이 필요합니다.</p>");
        String phone = r.user.phone.isEmpty() ? "등록된 번호가 없습니다." : r.user.phone;
        return page(r, "휴대폰 번호", "<p>" + Json.esc(phone) + "</p>");
    }

    private Reply events(Req r) {
        StringBuilder sb = new StringBuilder("<ul>");
        for (JsonNode b : store.data("banners")) {
            if ("popup".equals(b.path("place").asText()) || "floating".equals(b.path("place").asText())) {
                sb.append("<li>").append(Json.esc(b.path("title").asText())).append("</li>");
            }
        }
        return page(r, "이벤트", sb.append("</ul>").toString());
    }

    private Reply adultIndex(Req r) {
        if (r.user == null || !r.user.adult) return page(r, "성인", "<p>성인인증이 필요합니다.</p>");
        StringBuilder sb = new StringBuilder("<ul>");
        for (Comic c : store.comics) {
            if (c.adult) sb.append("<li>").append(Json.esc(c.name)).append("</li>");
        }
        return page(r, "성인", sb.append("</ul>").toString());
    }

    /**
     * The Kakao login page: the account entered here goes back to the app through
     * android.setKakaoLoginResult as JSON with id, email and name.
     */
    private Reply kakaoLogin(Req r) {
        String body = "<h1>카카오 로그인</h1>"
                + "<p><input id=\"id\" placeholder=\"카카오 회원번호\"></p>"
                + "<p><input id=\"email\" placeholder=\"이메일\"></p>"
                + "<p><input id=\"name\" placeholder=\"이름\"></p>"
                + "<p><button id=\"login\" onclick=\"send()\">로그인</button></p>"
                + "<script>function send(){var d={id:document.getElementById('id').value,"
                + "email:document.getElementById('email').value,name:document.getElementById('name').value};"
                + "if(!d.id){alert('회원번호를 입력해 주세요.');return;}"
                + "if(window.android){window.android.setKakaoLoginResult(JSON.stringify(d));}}</script>";
        return Reply.html("카카오 로그인", body);
    }

    private Reply webEpisodeList(Req r) {
        Comic c = store.comic(r.rest);
        if (c == null) {
            Reply reply = page(r, "작품", "<p>작품을 찾을 수 없습니다.</p>");
            reply.status = 404;
            return reply;
        }
        StringBuilder sb = new StringBuilder("<p>" + Json.esc(c.authorText()) + "</p><ol>");
        for (StandInStore.Episode e : c.episodes) {
            sb.append("<li>").append(Json.esc(e.title)).append(e.coin == 0 ? " (무료)" : " (" + e.coin + "코인)").append("</li>");
        }
        return page(r, c.name, sb.append("</ol>").toString());
    }

    /* Images */

    private Reply image(Req r) throws IOException {
        byte[] png = images.get(r.rest);
        if (png == null) {
            png = r.rest.startsWith("captcha/") ? captcha(r.rest) : solid(r.rest);
            if (png == null) {
                Reply reply = Reply.json(Json.fail("이미지를 찾을 수 없습니다."));
                reply.status = 404;
                return reply;
            }
            if (!r.rest.startsWith("captcha/")) images.put(r.rest, png);
        }
        return Reply.png(png);
    }

    /** A solid PNG: the comic's colour under c/{comic_id}/, the banner's under b/{idx}. */
    private byte[] solid(String path) throws IOException {
        String[] parts = path.split("/");
        Color color = null;
        int w = 240, h = 320;
        if (parts.length >= 2 && "c".equals(parts[0])) {
            Comic c = store.comic(parts[1]);
            if (c == null) return null;
            color = Color.decode(c.color);
            if (parts.length >= 4) {
                w = 720;
                h = 1000;
            } else if (path.contains("clip") || path.contains("share") || path.contains("novel")) {
                w = 720;
                h = 405;
            }
        } else if (parts.length >= 2 && "b".equals(parts[0])) {
            String idx = parts[1].replaceAll("\\D.*", "");
            for (JsonNode b : store.data("banners")) {
                if (b.path("idx").asText().equals(idx)) color = Color.decode(b.path("color").asText("#CCCCCC"));
            }
            if (color == null) return null;
            w = 720;
            h = 300;
        }
        if (color == null) {
            int hash = path.hashCode();
            color = new Color(128 + (hash & 0x7F), 128 + ((hash >> 8) & 0x7F), 128 + ((hash >> 16) & 0x7F));
            w = 120;
            h = 120;
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        return encode(img);
    }

    /** The captcha text of captcha/{idx}.png drawn as seven-segment digits (no fonts needed). */
    private byte[] captcha(String path) throws IOException {
        String idx = path.substring("captcha/".length()).replace(".png", "");
        String text;
        synchronized (store) {
            text = store.captchas.get(idx);
        }
        if (text == null) return null;
        BufferedImage img = new BufferedImage(40 * text.length() + 20, 70, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < text.length(); i++) {
            int seg = DIGIT_SEGMENTS[text.charAt(i) - '0'];
            int x = 10 + i * 40, y = 10, sw = 24, sh = 24, t = 4;
            if ((seg & 0x01) != 0) g.fillRect(x, y, sw, t);
            if ((seg & 0x02) != 0) g.fillRect(x + sw - t, y, t, sh);
            if ((seg & 0x04) != 0) g.fillRect(x + sw - t, y + sh, t, sh);
            if ((seg & 0x08) != 0) g.fillRect(x, y + 2 * sh - t, sw, t);
            if ((seg & 0x10) != 0) g.fillRect(x, y + sh, t, sh);
            if ((seg & 0x20) != 0) g.fillRect(x, y, t, sh);
            if ((seg & 0x40) != 0) g.fillRect(x, y + sh - t / 2, sw, t);
        }
        g.dispose();
        return encode(img);
    }

    private static byte[] encode(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
