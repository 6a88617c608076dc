package com.jalronix.chuxing.stubs;

import com.google.gson.JsonObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: account balance and ledger, payment settlements with made-up
 * WeChat prepay parameters (paid only when a test calls {@link Store#markPaid}), the deposit
 * ("出行金", costcode 001) with refund applications, real-name authentication, the update check,
 * the two information pages and the picture fallback.
 */
final class AccountEndpoints {
    /** The deposit a member pays, in cents. */
    static final long DEPOSIT_CENTS = 29900;
    /** Server time a real-name review takes. */
    static final long REVIEW_MILLIS = 60 * 1000;

    private static final String APP_ID = "wx5f3c2a1b0d9e8f70";
    private static final String PARTNER_ID = "1500000001";
    private static final String PAY_KEY = "stand-in-key-not-a-real-merchant";
    private static final int[] PLACEHOLDER_COLOURS = {0x9E9E9E, 0x4CAF50, 0x2196F3, 0xFF9800, 0x9C27B0, 0x009688};

    private final Store store;
    /** WeChat prepay id per settlement, made once. */
    private final Map<Long, String> prepayIds = new HashMap<>();
    /** The settlement made for settle_number "0" per memberId/action, the latest. */
    private final Map<String, Store.Settlement> unnumbered = new HashMap<>();
    /** The paid deposit settlement per memberId. */
    private final Map<Long, Store.Settlement> deposits = new HashMap<>();
    /** Deposit refund applications per memberId, oldest first. */
    private final Map<Long, List<RefundApplication>> refunds = new HashMap<>();
    /** When each member's real-name application went under review. */
    private final Map<Long, Long> reviewSince = new HashMap<>();

    private AccountEndpoints(Store store) {
        this.store = store;
    }

    static void register(BackendServer server) {
        AccountEndpoints a = new AccountEndpoints(server.store);
        server.route("/account/find", a::find);
        server.route("/account/detail/find", a::detailFind);
        server.route("/account/detail/create", a::detailCreate);
        server.route("/account/balance/check", a::balanceCheck);
        server.route("/xpay/pay", a::pay);
        server.route("/xpay/confirmpay", a::confirmPay);
        server.route("/deposit/status", a::depositStatus);
        server.route("/deposit/balance/findbymember", a::depositFind);
        server.route("/deposit/detail/create", a::depositCreate);
        server.route("/deposit/detail/refundApply", a::refundApply);
        server.route("/deposit/getRefundApply", a::getRefundApply);
        server.route("/realNameAuth/check", a::realNameCheck);
        server.route("/realNameAuth/apply", a::realNameApply);
        server.route("/download/chuxingupdate.php", a::update);
        server.fallback(a::page);
        server.store.onPaid(a::paid);
    }

    // ---- account -------------------------------------------------------------------------

    private Object find(Req req) {
        Store.Member m = store.auth(req);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("accBalance", m.balance);
        return Resp.ok(data);
    }

    /** The ledger, newest first, paged by offset/limit. */
    private Object detailFind(Req req) {
        Store.Member m = store.auth(req);
        int offset = (int) req.num("offset", 0);
        int limit = (int) req.num("limit", 20);
        List<Map<String, Object>> lines = new ArrayList<>();
        for (int i = m.ledger.size() - 1 - offset; i >= 0 && lines.size() < limit; i--) {
            Store.LedgerLine l = m.ledger.get(i);
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("detailRemark", l.remark);
            // a database timestamp: the app cuts the last two characters off
            line.put("createTime", Store.time(l.time) + ".0");
            line.put("detailOccurrence", l.cents);
            lines.add(line);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", lines);
        return Resp.ok(data);
    }

    /** A settlement for an amount in yuan; data is its detailid. */
    private Object detailCreate(Req req) {
        Store.Member m = store.auth(req);
        double occ = yuan(req, "occ");
        String action = req.need("action");
        if (!action.matches("[1-4]")) {
            throw new Resp.Refused("支付类型错误");
        }
        return Resp.ok(String.valueOf(store.newSettlement(m, occ, action).detailid));
    }

    private Object balanceCheck(Req req) {
        Store.Member m = store.auth(req);
        boolean enough = m.balance >= Math.round(yuan(req, "occ") * 100);
        return Resp.envelope(0, enough ? "成功" : "余额不足，请先充值", enough);
    }

    // ---- payment -------------------------------------------------------------------------

    /** The WeChat pay parameters for a settlement (flat: the app parses the whole body). */
    private Object pay(Req req) {
        Store.Member m = store.auth(req);
        Store.Settlement s = settlement(m, req);
        if (s.paid) {
            throw new Resp.Refused("该账单已支付");
        }
        String prepayId = prepayIds.get(s.detailid);
        if (prepayId == null) {
            prepayId = "wx" + Store.time(store.now()).replaceAll("\\D", "") + MemberEndpoints.hex(8);
            prepayIds.put(s.detailid, prepayId);
        }
        String nonce = MemberEndpoints.hex(16);
        String timestamp = String.valueOf(store.now() / 1000);
        Map<String, Object> out = Resp.envelope(0, "成功", null);
        out.remove("data");
        out.put("appid", APP_ID);
        out.put("partnerid", PARTNER_ID);
        out.put("prepayid", prepayId);
        // WeChat's name is "package"; the app's PayJsonBean reads it as "packageX"
        out.put("package", "Sign=WXPay");
        out.put("packageX", "Sign=WXPay");
        out.put("noncestr", nonce);
        out.put("timestamp", timestamp);
        out.put("sign", md5("appid=" + APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + PARTNER_ID
                + "&prepayid=" + prepayId + "&timestamp=" + timestamp + "&key=" + PAY_KEY));
        return out;
    }

    /** Paid only once a test marked the settlement paid; then data.transaction_id. */
    private Object confirmPay(Req req) {
        Store.Member m = store.auth(req);
        Store.Settlement s = settlement(m, req);
        if (!s.paid) {
            return Resp.fail(1, "未支付");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("transaction_id", s.transactionId);
        return Resp.ok(data);
    }

    /** What a paid top-up or deposit does; the other actions belong to other listeners. */
    private void paid(Store.Settlement s) {
        Store.Member m = byMemberId(s.memberId);
        if ("3".equals(s.action)) {
            store.book(m, Math.round(s.amount * 100), "账户充值");
        } else if ("4".equals(s.action)) {
            m.depositPaid = true;
            deposits.put(m.memberId, s);
        }
    }

    private Store.Settlement settlement(Store.Member m, Req req) {
        String number = req.need("settle_number");
        Store.Settlement s = number.matches("\\d{1,18}") ? store.settlements.get(Long.parseLong(number)) : null;
        if ("0".equals(number)) { // a bill paid without detail/create: pay makes it, or finds the open one
            String key = m.memberId + "/" + req.need("action");
            s = unnumbered.get(key);
            if (req.p("total_fee") != null && (s == null || s.paid || Math.abs(s.amount - yuan(req, "total_fee")) >= 0.005)) {
                s = store.newSettlement(m, yuan(req, "total_fee"), req.need("action"));
                unnumbered.put(key, s);
            }
        }
        if (s == null || s.memberId != m.memberId) {
            throw new Resp.Refused("账单不存在");
        }
        return s;
    }

    // ---- deposit -------------------------------------------------------------------------

    private Object depositStatus(Req req) {
        Store.Member m = store.auth(req);
        costcode(req);
        return Resp.ok(m.depositPaid);
    }

    /** The paid deposit as [{detailid, balance}]; null while a refund application is open. */
    private Object depositFind(Req req) {
        Store.Member m = store.auth(req);
        costcode(req);
        if (openRefund(m) != null) {
            return Resp.ok(null);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        Store.Settlement s = deposits.get(m.memberId);
        if (m.depositPaid && s != null) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("detailid", String.valueOf(s.detailid));
            d.put("balance", Math.round(s.amount * 100));
            list.add(d);
        }
        return Resp.ok(list);
    }

    /** A deposit settlement (action 4) for the member to pay. */
    private Object depositCreate(Req req) {
        Store.Member m = store.auth(req);
        costcode(req);
        if (m.depositPaid) {
            throw new Resp.Refused("押金已缴纳");
        }
        Store.Settlement s = store.newSettlement(m, DEPOSIT_CENTS / 100.0, "4");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("actualamount", DEPOSIT_CENTS);
        data.put("detailid", String.valueOf(s.detailid));
        return Resp.ok(data);
    }

    /** Applies for the deposit back: an application under review (2); data is its id. */
    private Object refundApply(Req req) {
        Store.Member m = store.auth(req);
        costcode(req);
        Store.Settlement s = deposits.get(m.memberId);
        if (!m.depositPaid || s == null || !String.valueOf(s.detailid).equals(req.need("detailid"))) {
            throw new Resp.Refused("没有可退的押金");
        }
        if (openRefund(m) != null) {
            throw new Resp.Refused("退款申请审核中");
        }
        RefundApplication a = new RefundApplication(store.nextId(), m.mobile, Math.round(s.amount * 100),
                Store.time(store.now()));
        refunds.computeIfAbsent(m.memberId, k -> new ArrayList<>()).add(a);
        return Resp.ok(a.id);
    }

    /** The member's refund applications, newest first. */
    private Object getRefundApply(Req req) {
        Store.Member m = store.auth(req);
        costcode(req);
        List<Map<String, Object>> list = new ArrayList<>();
        List<RefundApplication> mine = refunds.containsKey(m.memberId) ? refunds.get(m.memberId)
                : new ArrayList<RefundApplication>();
        for (int i = mine.size() - 1; i >= 0; i--) {
            RefundApplication a = mine.get(i);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("status", a.status);
            d.put("phone", a.phone);
            d.put("actualamount", a.cents);
            d.put("createtime", a.createtime);
            list.add(d);
        }
        return Resp.ok(list);
    }

    private RefundApplication openRefund(Store.Member m) {
        List<RefundApplication> mine = refunds.get(m.memberId);
        if (mine != null) {
            for (RefundApplication a : mine) {
                if (a.status == 0 || a.status == 2) {
                    return a;
                }
            }
        }
        return null;
    }

    private static void costcode(Req req) {
        if (!"001".equals(req.need("costcode"))) {
            throw new Resp.Refused("费用类型错误");
        }
    }

    // ---- real-name authentication ------------------------------------------------------------

    /** The member's state (0 verified, 1 under review, 2 rejected, 3 expired, 4 not verified). */
    private Object realNameCheck(Req req) {
        Store.Member m = store.auth(req);
        Long since = reviewSince.get(m.memberId);
        if (m.realName == 1 && since != null && store.now() - since >= REVIEW_MILLIS) {
            m.realName = 0;
            reviewSince.remove(m.memberId);
        }
        return Resp.ok(m.realName);
    }

    /** The four photos (ID front, back, hand-held, driving licence) and numbers: under review. */
    private Object realNameApply(Req req) {
        Store.Member m = store.auth(req);
        req.need("idCardNumber");
        req.need("idCardExpiryDate");
        req.need("drivingLicenceNumber");
        req.need("drivingLicenceExpiryDate");
        if (m.realName == 0) {
            throw new Resp.Refused("已通过实名认证");
        }
        if (m.realName == 1) {
            throw new Resp.Refused("实名认证审核中");
        }
        if (req.files.size() < 4) {
            throw new Resp.Refused("请上传4张证件照片");
        }
        for (byte[] photo : req.files.values()) {
            store.saveUpload(photo);
        }
        m.realName = 1;
        reviewSince.put(m.memberId, store.now());
        return Resp.ok(null);
    }

    // ---- update, pages, pictures -----------------------------------------------------------

    /** The seed's "update" record as it is (tests may replace it in store.seed). */
    private Object update(Req req) {
        return store.seed.get("update").toString();
    }

    /** Paths without a route: the two pages, the update's apk, pictures. */
    private Object page(Req req) {
        if (!"GET".equals(req.method)) {
            return Resp.fail(404, "无此接口");
        }
        if (req.path.equals("/index.html")) {
            return html("出行资讯", "<h1>出行资讯</h1><p>新能源汽车分时租赁与充电服务。</p>"
                    + "<p>扫码充电、就近取还车，费用按实际使用结算。</p>");
        }
        if (req.path.equals("/building.html")) {
            return html("我要买车", "<h1>我要买车</h1><p>新能源车型试驾与购车咨询。</p>"
                    + "<p>购车服务正在建设中，敬请期待。</p>");
        }
        JsonObject update = store.seed.getAsJsonObject("update");
        if (req.path.equals(URI.create(update.get("apkUrl").getAsString()).getPath())) {
            byte[] apk = new byte[(int) update.get("fileLength").getAsLong()];
            apk[0] = 'P';
            apk[1] = 'K';
            return apk;
        }
        String lower = req.path.toLowerCase();
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")) {
            byte[] upload = store.upload(req.path);
            if (upload != null) {
                return upload;
            }
            // one colour per kind of picture: the directory it is in
            String kind = req.path.substring(0, req.path.lastIndexOf('/') + 1);
            return Png.solid(64, 48, PLACEHOLDER_COLOURS[(kind.hashCode() & 0x7fffffff) % PLACEHOLDER_COLOURS.length]);
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
    }

    // ---- helpers -------------------------------------------------------------------------

    private Store.Member byMemberId(long memberId) {
        for (Store.Member m : store.members) {
            if (m.memberId == memberId) {
                return m;
            }
        }
        throw new IllegalStateException("no member " + memberId);
    }

    /** A positive amount in yuan. */
    private static double yuan(Req req, String name) {
        req.need(name);
        double v = req.num(name, 0);
        if (v <= 0) {
            throw new Resp.Refused("金额错误");
        }
        return v;
    }

    private static String md5(String text) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                s.append(String.format("%02X", b));
            }
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A deposit refund application: 0 approved unpaid, 1 approved paid, 2 under review, 3 refunded. */
    private static final class RefundApplication {
        final long id;
        final String phone;
        final long cents;
        final String createtime;
        int status = 2;

        RefundApplication(long id, String phone, long cents, String createtime) {
            this.id = id;
            this.phone = phone;
            this.cents = cents;
            this.createtime = createtime;
        }
    }
}
