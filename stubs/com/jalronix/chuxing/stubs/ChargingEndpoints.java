package com.jalronix.chuxing.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: charging. Stations, piles, ports, fee policies and QR codes come
 * from the seed; a member has at most one charging session, which runs by the server clock:
 * 2 starting (10 s), 1 charging (energy grows with the pile's power until the battery is full or
 * the advance is used up), 4 stopping (5 s after chargeStop), 5 ended and still plugged (the car is
 * unplugged 60 s later, inside the 10 free minutes), then it is settled from the balance into a
 * history record (left unpaid when the balance no longer covers it; a paid WeChat settlement with
 * action 1 pays it) and reported once as 6.
 */
final class ChargingEndpoints {
    static final long STARTING_MILLIS = 10 * 1000;
    static final long STOPPING_MILLIS = 5 * 1000;
    static final long UNPLUG_MILLIS = 60 * 1000;
    static final long FREE_DELAY_MILLIS = 10 * 60 * 1000;
    /** A car arrives with 30% of a 50 kWh battery. */
    static final double BATTERY_KWH = 50;
    static final int ARRIVAL_PERCENT = 30;
    /** listByLatLng answers the stations within this distance. */
    static final double NEAR_KM = 50;

    private static final ZoneId SHANGHAI = ZoneId.of("Asia/Shanghai");

    private final Store store;
    private final Gson gson;
    private final List<Station> stations = new ArrayList<>();
    /** The member's session by memberId, until it has been reported as 6. */
    private final Map<Long, Session> sessions = new HashMap<>();
    /** Settled charges, oldest first, in the ChargeDetailBean shape (plus memberId). */
    private final List<Map<String, Object>> history = new ArrayList<>();

    private ChargingEndpoints(Store store, Gson gson) {
        this.store = store;
        this.gson = gson;
        Collections.addAll(stations, new Gson().fromJson(store.seed.get("stations"), Station[].class));
    }

    static void register(BackendServer server) {
        ChargingEndpoints c = new ChargingEndpoints(server.store, server.gson());
        server.route("/chargegw/charingStation/listByLatLng", c::listByLatLng);
        server.route("/chargegw/charingStation/listByCondition", c::listByCondition);
        server.route("/chargegw/charingStation/findById", c::findStation);
        server.route("/chargegw/scanQrCode", c::scanQrCode);
        server.route("/chargegw/chargePile/isOwner", c::isOwner);
        server.route("/chargegw/chargeStart", c::chargeStart);
        server.route("/chargegw/chargeStop", c::chargeStop);
        server.route("/session/getChargeSession", c::getChargeSession);
        server.route("/chargegw/charingHis/findByCondition", c::findHistory);
        server.route("/chargegw/charingHis/findById", c::findHistoryById);
        server.store.onTick(c::settleDue);
        server.store.onPaid(c::paid);
    }

    // ---- stations ------------------------------------------------------------------------

    /** Stations near the position, nearest first, with their distance in km. */
    private Object listByLatLng(Req req) {
        double lat = req.num("latitude", Double.NaN);
        double lng = req.num("longitude", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            throw new Resp.Refused("缺少位置信息");
        }
        return Resp.ok(list(null, lat, lng));
    }

    /** Stations whose name or address holds the search key; nearest first when a position is sent. */
    private Object listByCondition(Req req) {
        String key = req.p("searchKey");
        return Resp.ok(list(key == null ? "" : key.trim(), req.num("latitude", Double.NaN), req.num("longitude", Double.NaN)));
    }

    private List<JsonObject> list(String key, final double lat, final double lng) {
        final boolean located = !Double.isNaN(lat) && !Double.isNaN(lng);
        List<Station> found = new ArrayList<>();
        for (Station s : stations) {
            if (key == null ? distance(s, lat, lng) <= NEAR_KM
                    : s.charingstationname.contains(key) || s.charingstationaddres.contains(key)) {
                found.add(s);
            }
        }
        if (located) {
            found.sort(Comparator.comparingDouble(s -> distance(s, lat, lng)));
        }
        List<JsonObject> out = new ArrayList<>();
        for (Station s : found) {
            JsonObject o = stationJson(s, false);
            if (located) {
                o.addProperty("distance", Math.round(distance(s, lat, lng) * 100) / 100.0);
            }
            out.add(o);
        }
        return out;
    }

    private Object findStation(Req req) {
        String id = req.need("stationid");
        for (Station s : stations) {
            if (s.charingstationid.equals(id)) {
                return Resp.ok(stationJson(s, true));
            }
        }
        throw new Resp.Refused("充电站不存在");
    }

    /** A station as ListStationBean (list) or ZhanDetailBean (detail, piles with their fee policy). */
    private JsonObject stationJson(Station s, boolean detail) {
        JsonObject o = gson.toJsonTree(s).getAsJsonObject();
        o.remove("feePolicies");
        int fast = 0, slow = 0, freeFast = 0, freeSlow = 0;
        JsonArray piles = new JsonArray();
        for (Pile p : s.piles) {
            JsonObject po = gson.toJsonTree(p).getAsJsonObject();
            po.remove("owner");
            po.remove("postagestandardid");
            JsonArray ports = new JsonArray();
            for (Port port : p.ports) {
                int status = portStatus(p, port);
                if (p.charingpilemode == 0) {
                    slow++;
                    freeSlow += status == 0 ? 1 : 0;
                } else {
                    fast++;
                    freeFast += status == 0 ? 1 : 0;
                }
                JsonObject pt = gson.toJsonTree(port).getAsJsonObject();
                pt.remove("qrcode");
                pt.addProperty("pileportstatus", status);
                if (detail) {
                    pt.remove("createtime");
                    pt.remove("updatetime");
                } else {
                    pt.addProperty("charingpileid", p.charingpileid);
                }
                ports.add(pt);
            }
            po.add("ports", ports);
            if (detail) {
                po.remove("charingpilepower");
                po.remove("charingpileprice");
                po.remove("charingpileunit");
                po.remove("createtime");
                po.remove("updatetime");
                po.add("feePolicy", gson.toJsonTree(policy(s, p)));
                po.addProperty("feePolicyStatus", 1);
            } else {
                po.addProperty("charingstationid", s.charingstationid);
            }
            piles.add(po);
        }
        o.add("piles", piles);
        if (!detail) {
            o.addProperty("fastchargers", fast);
            o.addProperty("slowchargers", slow);
            o.addProperty("availablefastchargers", freeFast);
            o.addProperty("availableslowchargers", freeSlow);
        }
        return o;
    }

    // ---- QR code, owner ------------------------------------------------------------------

    /** Maps the scanned text to its pile, port and fee policy. */
    private Object scanQrCode(Req req) {
        store.auth(req);
        String code = req.need("qrCode").trim();
        for (Station s : stations) {
            for (Pile p : s.piles) {
                for (Port port : p.ports) {
                    if (code.equals(port.qrcode)) {
                        Map<String, Object> pile = new LinkedHashMap<>();
                        pile.put("charingpiledeviceid", p.charingpiledeviceid);
                        pile.put("charingpileid", p.charingpileid);
                        pile.put("charingpilemode", p.charingpilemode);
                        pile.put("updatetime", p.updatetime);
                        pile.put("charingpilestatus", String.valueOf(p.charingpilestatus));
                        pile.put("charingstationid", s.charingstationid);
                        pile.put("postagestandardid", p.postagestandardid);
                        pile.put("createtime", p.createtime);
                        JsonObject policy = gson.toJsonTree(policy(s, p)).getAsJsonObject();
                        policy.addProperty("standardtype", String.valueOf(policy(s, p).standardtype));
                        policy.addProperty("standarddefault", String.valueOf(policy(s, p).standarddefault));
                        Map<String, Object> data = new LinkedHashMap<>();
                        data.put("pileData", pile);
                        data.put("feePolicy", policy);
                        data.put("port", Integer.parseInt(port.pileportnum));
                        return Resp.ok(data);
                    }
                }
            }
        }
        throw new Resp.Refused("无法识别的二维码");
    }

    /** Whether the member (userId = uid) owns the pile: owners charge without an amount. */
    private Object isOwner(Req req) {
        Pile p = pile(req.need("deviceId"));
        Store.Member m = store.byUid(req.need("userId"));
        if (m == null) {
            throw new Resp.Refused("用户不存在");
        }
        return Resp.ok(m.mobile.equals(p.owner));
    }

    // ---- session -------------------------------------------------------------------------

    private Object chargeStart(Req req) {
        Store.Member m = store.auth(req);
        Pile p = pile(req.need("deviceId"));
        Station s = stationOf(p);
        Port port = null;
        for (Port x : p.ports) {
            if (x.pileportnum.equals(req.need("port"))) {
                port = x;
            }
        }
        if (port == null) {
            throw new Resp.Refused("充电口不存在");
        }
        FeePolicy policy = policy(s, p);
        if (!policy.xchargeid.equals(req.need("feePolicyId"))) {
            throw new Resp.Refused("计费策略已变更，请重新扫码");
        }
        Session current = sessions.get(m.memberId);
        if (current != null && !current.settled) {
            throw new Resp.Refused("您有正在进行的充电");
        }
        if (portStatus(p, port) != 0) {
            throw new Resp.Refused("该充电口暂不可用");
        }
        boolean owner = m.mobile.equals(p.owner);
        double advance = 0;
        if (!owner) {
            advance = req.num("advance", 0);
            if (advance < 5) {
                throw new Resp.Refused("最低消费5元起");
            }
            if (m.balance < Math.round(advance * 100)) {
                throw new Resp.Refused("余额不足，请先充值");
            }
        }
        Session session = new Session(store.nextId(), m, s, p, port, policy, owner, advance, store.now());
        sessions.put(m.memberId, session);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("result", String.valueOf(session.id));
        return Resp.ok(data);
    }

    private Object chargeStop(Req req) {
        Store.Member m = store.auth(req);
        Session s = sessions.get(m.memberId);
        long now = store.now();
        if (s == null || !String.valueOf(s.id).equals(req.need("chargeId")) || s.stopAt > 0
                || (s.status(now) != 1 && s.status(now) != 2)) {
            throw new Resp.Refused("没有正在进行的充电");
        }
        s.stopAt = now;
        return Resp.ok(null);
    }

    /** The member's session (null when there is none); a settled one is reported once as 6. */
    private Object getChargeSession(Req req) {
        Store.Member m = store.auth(req);
        Session s = sessions.get(m.memberId);
        if (s == null) {
            return Resp.ok(null);
        }
        long now = store.now();
        int status = s.status(now);
        Meter meter = meter(s, now);
        Period period = period(s.policy, Math.min(now, s.endAt()));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", req.p("token"));
        data.put("chargeStatus", status);
        data.put("chargingHisId", String.valueOf(s.id));
        data.put("charingSettleHisId", s.settled ? String.valueOf(s.id) : null);
        data.put("total", money(meter.power + meter.service + meter.delay));
        data.put("feePower", String.valueOf(period.periodpower));
        data.put("feeService", String.valueOf(period.periodservice));
        data.put("feeDelay", String.valueOf(period.perioddelay));
        data.put("feePowerTotal", money(meter.power));
        data.put("feeServiceTotal", money(meter.service));
        data.put("feeDelayTotal", money(meter.delay));
        data.put("powerCharged", String.valueOf(Math.round(meter.kwh * 100)));
        data.put("delayInterval", String.valueOf(meter.delayMinutes));
        data.put("delayFeeStartTime", status >= 5 ? Store.time(s.endedAt() + FREE_DELAY_MILLIS) : null);
        data.put("delayFeeStarted", status >= 5 && Math.min(now, s.unplugAt()) >= s.endedAt() + FREE_DELAY_MILLIS);
        data.put("chargePercent", String.valueOf(ARRIVAL_PERCENT + (int) (meter.kwh * 100 / BATTERY_KWH)));
        data.put("timeRemaining", String.valueOf(status == 1 ? (s.autoEnd - now + 59999) / 60000 : 0));
        if (s.settled) {
            sessions.remove(m.memberId);
        }
        return Resp.ok(data);
    }

    /** Settles every session whose car has been unplugged: a history record, paid from the balance. */
    private void settleDue() {
        long now = store.now();
        for (Session s : sessions.values()) {
            if (!s.settled && now >= s.unplugAt()) {
                settle(s);
            }
        }
    }

    private void settle(Session s) {
        s.settled = true;
        Meter meter = meter(s, s.unplugAt());
        long cents = Math.round((meter.power + meter.service + meter.delay) * 100);
        if (!s.owner) {
            cents = Math.min(cents, Math.round(s.advance * 100));
        }
        // a balance spent meanwhile leaves the bill unpaid (status 0), to be paid through WeChat
        boolean unpaid = cents > 0 && s.member.balance < cents;
        if (cents > 0 && !unpaid) {
            store.book(s.member, -cents, "充电消费");
        }
        Period period = period(s.policy, s.chargeFrom);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("charingstatus", s.manual() ? 5 : 4);
        r.put("status", s.owner ? "免费充电" : unpaid ? "未支付" : "已结算");
        r.put("charinghisenabled", "N");
        r.put("memberid", String.valueOf(s.member.memberId));
        r.put("chargingid", String.valueOf(s.id));
        r.put("charingamountmoney", money(cents / 100.0));
        r.put("charingportid", s.port.pileportid);
        r.put("port", Integer.parseInt(s.port.pileportnum));
        r.put("feepower", String.valueOf(Math.round(period.periodpower * 100)));
        r.put("charinghisid", String.valueOf(s.id));
        r.put("billid", String.valueOf(s.id));
        r.put("charingdate", Store.time(s.startAt).substring(0, 10));
        r.put("feeservice", String.valueOf(Math.round(period.periodservice * 100)));
        r.put("createtime", Store.time(s.startAt));
        r.put("feepolicyid", s.policy.xchargeid);
        r.put("charingstarttime", Store.time(s.chargeFrom));
        r.put("feedelay", String.valueOf(Math.round(period.perioddelay * 100)));
        r.put("charingamount", String.format("%.2f", meter.kwh));
        r.put("delayinterval", String.valueOf(meter.delayMinutes));
        r.put("charingstationid", s.station.charingstationid);
        r.put("feedelaytotal", money(meter.delay));
        r.put("charingendtime", Store.time(Math.max(s.endAt(), s.chargeFrom)));
        r.put("feepowertotal", money(meter.power));
        r.put("chargeinterval", String.valueOf(Math.max(0, s.endAt() - s.chargeFrom) / 60000));
        r.put("charingsettlestatus", s.owner ? 1 : unpaid ? 0 : cents < 1000 ? 9 : 5);
        r.put("charingstationname", s.station.charingstationname);
        r.put("feeservicetotal", money(meter.service));
        r.put("charingpileid", s.pile.charingpileid);
        r.put("charingpilemode", String.valueOf(s.pile.charingpilemode));
        r.put("updatetime", Store.time(store.now()));
        history.add(r);
    }

    /** A paid bill settlement (action 1) pays the member's unpaid charge of that amount. */
    private void paid(Store.Settlement st) {
        if (!"1".equals(st.action)) {
            return;
        }
        for (Map<String, Object> r : history) {
            if (r.get("memberid").equals(String.valueOf(st.memberId)) && r.get("charingsettlestatus").equals(0)
                    && Math.abs(Double.parseDouble((String) r.get("charingamountmoney")) - st.amount) < 0.005) {
                r.put("charingsettlestatus", st.amount < 10 ? 9 : 5);
                r.put("status", "已结算");
                r.put("updatetime", Store.time(store.now()));
                return;
            }
        }
    }

    // ---- history -------------------------------------------------------------------------

    /** The member's settled charges, newest first (offset/limit when sent). */
    private Object findHistory(Req req) {
        Store.Member m = store.auth(req);
        int offset = (int) req.num("offset", 0);
        int limit = (int) req.num("limit", Integer.MAX_VALUE);
        List<Map<String, Object>> out = new ArrayList<>();
        int skipped = 0;
        for (int i = history.size() - 1; i >= 0 && out.size() < limit; i--) {
            Map<String, Object> r = history.get(i);
            if (r.get("memberid").equals(String.valueOf(m.memberId)) && skipped++ >= offset) {
                Map<String, Object> row = new LinkedHashMap<>(r);
                row.remove("charingpilemode");
                out.add(row);
            }
        }
        return Resp.ok(out);
    }

    private Object findHistoryById(Req req) {
        Store.Member m = store.auth(req);
        String id = req.need("charinghisid");
        for (Map<String, Object> r : history) {
            if (r.get("charinghisid").equals(id) && r.get("memberid").equals(String.valueOf(m.memberId))) {
                Map<String, Object> detail = new LinkedHashMap<>(r);
                detail.remove("status");
                detail.remove("charinghisenabled");
                detail.remove("memberid");
                detail.put("charingsettlestatus", String.valueOf(r.get("charingsettlestatus")));
                return Resp.ok(detail);
            }
        }
        Session s = sessions.get(m.memberId);
        throw new Resp.Refused(s != null && String.valueOf(s.id).equals(id) ? "充电尚未结算" : "充电记录不存在");
    }

    // ---- rules ---------------------------------------------------------------------------

    /** The port's state: from the member's session while one runs on it, else as seeded. */
    private int portStatus(Pile p, Port port) {
        long now = store.now();
        for (Session s : sessions.values()) {
            if (s.port == port && !s.settled) {
                switch (s.status(now)) {
                    case 2:
                        return 1;
                    case 5:
                        return 3;
                    default:
                        return 2;
                }
            }
        }
        return port.pileportstatus;
    }

    /** Energy and fees from the start of charging until t; owners charge free. */
    private Meter meter(Session s, long t) {
        Meter m = new Meter();
        int pay = s.owner ? 0 : 1;
        double kw = Double.parseDouble(s.pile.charingpilepower);
        long end = Math.min(t, s.endAt());
        for (long a = s.chargeFrom; a < end; a += 60000) {
            double e = kw * (Math.min(end, a + 60000) - a) / 3600000.0;
            Period p = period(s.policy, a);
            m.kwh += e;
            m.power += pay * e * p.periodpower;
            m.service += pay * e * p.periodservice;
        }
        long delayFrom = s.endedAt() + FREE_DELAY_MILLIS;
        for (long a = delayFrom; a + 60000 <= Math.min(t, s.unplugAt()); a += 60000) {
            m.delayMinutes++;
            m.delay += pay * period(s.policy, a).perioddelay;
        }
        return m;
    }

    /**
     * When charging ends by itself: the battery is full, or (not for owners) power and service
     * fees have used up the advance.
     */
    private static long autoEnd(Pile pile, FeePolicy policy, boolean owner, double advance, long from) {
        double kw = Double.parseDouble(pile.charingpilepower);
        double kwh = 0;
        double cost = 0;
        for (long a = from; ; a += 60000) {
            Period p = period(policy, a);
            double price = p.periodpower + p.periodservice;
            double left = BATTERY_KWH * (100 - ARRIVAL_PERCENT) / 100 - kwh;
            if (!owner) {
                left = Math.min(left, (advance - cost) / price);
            }
            double e = kw / 60;
            if (e >= left) {
                return a + (long) (left / kw * 3600000);
            }
            kwh += e;
            cost += e * price;
        }
    }

    /** The fee period holding the instant (Asia/Shanghai, start inclusive, end exclusive). */
    private static Period period(FeePolicy policy, long millis) {
        ZonedDateTime t = Instant.ofEpochMilli(millis).atZone(SHANGHAI);
        int minute = t.getHour() * 60 + t.getMinute();
        for (Period p : policy.billPeriods) {
            if (minutes(p.periodstart) <= minute && minute < minutes(p.periodend)) {
                return p;
            }
        }
        throw new IllegalStateException("fee policy " + policy.xchargeid + " has no period for " + t);
    }

    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    private Pile pile(String deviceId) {
        for (Station s : stations) {
            for (Pile p : s.piles) {
                if (p.charingpiledeviceid.equals(deviceId)) {
                    return p;
                }
            }
        }
        throw new Resp.Refused("充电桩不存在");
    }

    private Station stationOf(Pile pile) {
        for (Station s : stations) {
            if (s.piles.contains(pile)) {
                return s;
            }
        }
        throw new IllegalStateException("pile without station");
    }

    private static FeePolicy policy(Station s, Pile p) {
        for (FeePolicy f : s.feePolicies) {
            if (f.standardid.equals(p.postagestandardid)) {
                return f;
            }
        }
        throw new IllegalStateException("pile " + p.charingpileid + " has no fee policy");
    }

    /** Great-circle distance in km. */
    private static double distance(Station s, double lat, double lng) {
        double dLat = Math.toRadians(s.charingstationlatitude - lat);
        double dLng = Math.toRadians(s.charingstationlongitude - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(s.charingstationlatitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String money(double yuan) {
        return String.format("%.2f", yuan);
    }

    // ---- state ---------------------------------------------------------------------------

    /** One member's charge, timed by the server clock. */
    private static final class Session {
        final long id;
        final Store.Member member;
        final Station station;
        final Pile pile;
        final Port port;
        final FeePolicy policy;
        final boolean owner;
        /** The amount the member set aside, in yuan (0 for owners). */
        final double advance;
        final long startAt;
        final long chargeFrom;
        final long autoEnd;
        /** When chargeStop came; 0 before. */
        long stopAt;
        boolean settled;

        Session(long id, Store.Member member, Station station, Pile pile, Port port, FeePolicy policy,
                boolean owner, double advance, long now) {
            this.id = id;
            this.member = member;
            this.station = station;
            this.pile = pile;
            this.port = port;
            this.policy = policy;
            this.owner = owner;
            this.advance = advance;
            this.startAt = now;
            this.chargeFrom = now + STARTING_MILLIS;
            this.autoEnd = autoEnd(pile, policy, owner, advance, chargeFrom);
        }

        boolean manual() {
            return stopAt > 0 && stopAt < autoEnd;
        }

        /** When energy stopped flowing. */
        long endAt() {
            return manual() ? Math.max(stopAt, chargeFrom) : autoEnd;
        }

        /** When the session reached 5 (ended, still plugged). */
        long endedAt() {
            return manual() ? stopAt + STOPPING_MILLIS : autoEnd;
        }

        long unplugAt() {
            return endedAt() + UNPLUG_MILLIS;
        }

        int status(long now) {
            if (settled || now >= unplugAt()) {
                return 6;
            }
            if (now >= endedAt()) {
                return 5;
            }
            if (manual() && now >= stopAt) {
                return 4;
            }
            return now < chargeFrom ? 2 : 1;
        }
    }

    private static final class Meter {
        double kwh;
        double power;
        double service;
        double delay;
        int delayMinutes;
    }

    // ---- seed shapes (field names as the app's station beans) ------------------------------

    private static final class Station {
        String charingstationid;
        String charingstationno;
        String charingstationname;
        String charingstationaddres;
        double charingstationlatitude;
        double charingstationlongitude;
        String charingstationlinkman;
        String charingstationlinkphone;
        String charingstationphone;
        int charingstationstatus;
        int charingstationtype;
        String createtime;
        String updatetime;
        List<FeePolicy> feePolicies;
        List<Pile> piles;
    }

    private static final class Pile {
        String charingpileid;
        String charingpileno;
        String charingpiledeviceid;
        int charingpilestatus;
        /** 0 slow, 1 fast. */
        int charingpilemode;
        String charingpileprice;
        /** kW. */
        String charingpilepower;
        String charingpileunit;
        String charingpileino;
        String charingpileqrcode;
        /** The standardid of the pile's fee policy. */
        String postagestandardid;
        /** Mobile of the member who owns the pile, if any. */
        String owner;
        String createtime;
        String updatetime;
        List<Port> ports;
    }

    private static final class Port {
        String pileportid;
        String pileportnum;
        int hasparkinglock;
        /** As seeded: -2 offline, -1 disabled, 0 free, 4 bay taken, 5 out of order. */
        int pileportstatus;
        int batterycharged;
        String pileporttime;
        /** The text of the QR code on this port. */
        String qrcode;
        String createtime;
        String updatetime;
    }

    private static final class FeePolicy {
        String standardid;
        String xchargeid;
        int standardtype;
        int standarddefault;
        String standardtitle;
        String standardsubject;
        String stationid;
        String siteid;
        String createtime;
        String updatetime;
        List<Period> billPeriods;
    }

    private static final class Period {
        String periodid;
        String standardid;
        /** HH:mm, Asia/Shanghai. */
        String periodstart;
        String periodend;
        /** yuan per kWh. */
        double periodpower;
        double periodservice;
        /** yuan per minute. */
        double perioddelay;
        String createtime;
        String updatetime;
    }
}
