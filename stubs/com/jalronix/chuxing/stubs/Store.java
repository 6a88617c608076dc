package com.jalronix.chuxing.stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in for the app's backend: the server's state. It starts from the seed data in
 * stubs/seed.json and keeps the members, their tokens, uploads and the clock; each endpoint group
 * keeps its own further state beside it.
 */
public final class Store {
    /** The token-failure text LocationService looks for. */
    public static final String TOKEN_REFUSED = "token验证不通过";

    public final JsonObject seed;
    public final List<Member> members = new ArrayList<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final List<Consumer<Settlement>> paidListeners = new ArrayList<>();
    /** Settlements by detailid. */
    public final Map<Long, Settlement> settlements = new LinkedHashMap<>();
    /** The SMS inbox of each mobile: the last code it was sent (what the person reads). */
    public final Map<String, String> sms = new LinkedHashMap<>();
    private final List<Runnable> tickers = new ArrayList<>();
    private long nextId = 1000;
    private long clockOffset;

    Store() {
        InputStream in = Store.class.getResourceAsStream("/seed.json");
        if (in == null) {
            throw new IllegalStateException("seed.json is not on the class path");
        }
        seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** A new unique id. */
    public synchronized long nextId() {
        return nextId++;
    }

    /** The server's clock in milliseconds; tests may move it on with {@link #advance}. */
    public long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    public void advance(long millis) {
        clockOffset += millis;
    }

    /** A server time as the app expects it: yyyy-MM-dd HH:mm:ss, Asia/Shanghai. */
    public static String time(long millis) {
        return TIME.format(Instant.ofEpochMilli(millis));
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            .withZone(ZoneId.of("Asia/Shanghai"));

    /** Runs before every request, so work that is due by the server clock gets done. */
    public void onTick(Runnable ticker) {
        tickers.add(ticker);
    }

    void tick() {
        for (Runnable r : tickers) {
            r.run();
        }
    }

    /** The member whose uid and token the request carries; refuses the request otherwise. */
    public Member auth(Req req) {
        String uid = req.query.containsKey("uid") ? req.query.get("uid") : req.p("uid");
        String token = req.query.containsKey("token") ? req.query.get("token") : req.p("token");
        for (Member m : members) {
            if (m.uid.equals(uid) && token != null && m.tokens.contains(token)) {
                return m;
            }
        }
        throw new TokenRefused();
    }

    public Member byMobile(String mobile) {
        for (Member m : members) {
            if (m.mobile.equals(mobile)) {
                return m;
            }
        }
        return null;
    }

    public Member byUid(String uid) {
        for (Member m : members) {
            if (m.uid.equals(uid)) {
                return m;
            }
        }
        return null;
    }

    /** Changes the member's balance by the given cents and writes a ledger line for it. */
    public void book(Member m, long cents, String remark) {
        m.balance += cents;
        m.ledger.add(new LedgerLine(remark, now(), cents));
    }

    /** A new unpaid settlement of the member for an amount in yuan. */
    public Settlement newSettlement(Member m, double amount, String action) {
        Settlement s = new Settlement(nextId(), m.memberId, amount, action);
        settlements.put(s.detailid, s);
        return s;
    }

    /**
     * Marks a settlement paid and tells the onPaid listeners. This is the billing stand-in: there
     * is no real WeChat Pay here, and nothing in the server calls this; only tests mark a
     * settlement paid.
     */
    public synchronized void markPaid(long detailid) {
        Settlement s = settlements.get(detailid);
        if (s == null) {
            throw new IllegalArgumentException("no settlement " + detailid);
        }
        if (!s.paid) {
            s.paid = true;
            s.transactionId = "4200" + String.format("%016d", detailid);
            paid(s);
        }
    }

    /** Keeps an uploaded file and returns the server path the app is given for it. */
    public String saveUpload(byte[] data) {
        String path = "/apps/dat/www/trip/upload/" + nextId() + ".jpg";
        uploads.put(path.replace("/apps/dat/www/trip", ""), data);
        return path;
    }

    /** An uploaded file by the path the app asks for (with or without the server prefix). */
    public byte[] upload(String path) {
        return uploads.get(path.replace("/apps/dat/www/trip", ""));
    }

    /** Called with each settlement once it is paid. */
    public void onPaid(Consumer<Settlement> listener) {
        paidListeners.add(listener);
    }

    public void paid(Settlement s) {
        for (Consumer<Settlement> l : paidListeners) {
            l.accept(s);
        }
    }

    /** A registered member. */
    public static final class Member {
        public final String uid;
        public final long memberId;
        public final String mobile;
        public String pwd;
        public String username;
        /** Active login tokens. */
        public final List<String> tokens = new ArrayList<>();
        /** Account balance in cents. */
        public long balance;
        /** Real-name state: 0 verified, 1 under review, 2 rejected, 3 expired, 4 not verified. */
        public int realName = 4;
        /** Deposit paid and not refunded. */
        public boolean depositPaid;
        /** Account ledger, oldest first. */
        public final List<LedgerLine> ledger = new ArrayList<>();

        public Member(String uid, long memberId, String mobile, String pwd, String username) {
            this.uid = uid;
            this.memberId = memberId;
            this.mobile = mobile;
            this.pwd = pwd;
            this.username = username;
        }
    }

    /**
     * A payment the app asks WeChat to make: created by account/detail/create,
     * deposit/detail/create or xpay/pay for settle_number "0", paid only when a test marks it so.
     */
    public static final class Settlement {
        public final long detailid;
        public final long memberId;
        /** Amount in yuan, as the app sends it. */
        public final double amount;
        public final String action;
        public boolean paid;
        public String transactionId;

        public Settlement(long detailid, long memberId, double amount, String action) {
            this.detailid = detailid;
            this.memberId = memberId;
            this.amount = amount;
            this.action = action;
        }
    }

    /** One line of a member's account ledger. */
    public static final class LedgerLine {
        public final String remark;
        public final long time;
        /** Amount in cents: positive in, negative out. */
        public final long cents;

        public LedgerLine(String remark, long time, long cents) {
            this.remark = remark;
            this.time = time;
            this.cents = cents;
        }
    }

    /** Answered with the token-failure text. */
    public static final class TokenRefused extends RuntimeException {
    }
}
