package com.jalronix.chuxing.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend: the rental part (trip host). Parks, cars and price tables come
 * from stubs/seed.json; orders, bills, car telemetry, pictures, violations and accidents are kept
 * here. Rental fees are yuan strings, times yyyy-MM-dd HH:mm:ss.
 */
public final class RentalEndpoints {
    /** Parks searched around a point, in km. */
    private static final double SEARCH_RADIUS_KM = 30;
    /** A car counts as in its return park within this many metres. */
    private static final double IN_PARK_M = 500;
    /** START is refused farther than this from the return park, in metres. */
    private static final double MAX_DISTANCE_M = 100000;
    private static final long CANCEL_WINDOW_MS = 15 * 60 * 1000L;
    private static final long MAX_RENT_MS = 24 * 60 * 60 * 1000L;
    private static final int MAX_RETURN_PARK_CHANGES = 2;
    /** Minimum charge of a trip in yuan. */
    private static final double MIN_AMOUNT = 8;

    private final Store store;
    private final Map<String, JsonObject> parks = new LinkedHashMap<>();
    private final Map<String, RentalCar> cars = new LinkedHashMap<>();
    private final List<RentalOrder> orders = new ArrayList<>();
    private final List<Map<String, Object>> pictures = new ArrayList<>();
    private final Map<Long, List<Map<String, Object>>> peccancies = new LinkedHashMap<>();
    private final List<Map<String, Object>> accidents = new ArrayList<>();

    private RentalEndpoints(Store store) {
        this.store = store;
        for (JsonElement e : store.seed.getAsJsonArray("parks")) {
            parks.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : store.seed.getAsJsonArray("cars")) {
            JsonObject o = e.getAsJsonObject();
            RentalCar car = new RentalCar(o, parks.get(o.get("parkId").getAsString()));
            cars.put(car.id, car);
        }
    }

    public static RentalEndpoints register(BackendServer s) {
        RentalEndpoints r = new RentalEndpoints(s.store);
        s.route("/park/find", r::parkFind);
        s.route("/park/findReturnCarPark", r::findReturnCarPark);
        s.route("/car/findByPark", r::carFindByPark);
        s.route("/car/find", r::carFind);
        s.route("/car/getStatus", r::carStatus);
        s.route("/parkRentCarPrice/find", r::priceFind);
        s.route("/rentCarOrder/predictRentCarOrderAmount", r::predict);
        s.route("/rentCarOrder/order", r::order);
        s.route("/rentCarOrder/findGoing", r::findGoing);
        s.route("/rentCarOrder/findDone", r::findDone);
        s.route("/rentCarOrder/findBill", r::findBill);
        s.route("/rentCarOrder/payOrder", r::findBill);
        s.route("/rentCarOrder/cancelOrder", r::cancelOrder);
        s.route("/rentCarOrder/getCar", r::getCar);
        s.route("/rentCarOrder/carControl", r::carControl);
        s.route("/rentCarOrder/changeReturnParkId", r::changeReturnPark);
        s.route("/rentCarOrder/changeEndTime", r::changeEndTime);
        s.route("/rentCarOrder/carReturn", r::carReturn);
        s.route("/rentCarOrder/returnCar", r::returnCar);
        s.route("/rentCarOrderPic/submit", r::picSubmit);
        s.route("/rentCarOrderPic/findLast", r::picFindLast);
        s.route("/checkCarPic/find", r::checkCarPicFind);
        s.route("/peccancy/find", r::peccancyFind);
        s.route("/peccancy/edit", r::peccancyEdit);
        s.route("/accident/add", r::accidentAdd);
        s.route("/accident/find", r::accidentFind);
        s.store.onPaid(r::paid);
        return r;
    }

    /** Test setup: a dispatch order (orderType -1) of the car in its park, booked for the member now. */
    public String dispatch(Store.Member m, String carId) {
        synchronized (store) {
            RentalCar c = car(carId);
            RentalOrder o = new RentalOrder("" + store.nextId(), m.memberId, c.id, c.modelId, c.parkId, c.parkId,
                    "0", -1, fmt(store.now()));
            o.startTime = o.createTime;
            o.endTime = fmt(store.now() + MAX_RENT_MS);
            o.status = "2";
            orders.add(o);
            c.status = RentalCar.RENTED;
            return o.id;
        }
    }

    /** Test setup: someone at the car opens ("1") or shuts ("0") one door, e.g. "frontRightDoor". */
    public void door(String carId, String door, String state) {
        synchronized (store) {
            car(carId).doorStates.put(door, state);
        }
    }

    /**
     * Test setup: the member inspected the car earlier, with this many pictures; a record without
     * pictures is listed without picPath.
     */
    public void inspected(Store.Member m, String carId, String remark, int pictures) {
        synchronized (store) {
            List<String> paths = new ArrayList<>();
            for (int i = 0; i < pictures; i++) {
                paths.add(store.saveUpload(Png.solid(8, 8, 0x808080)));
            }
            picture(m, car(carId), "1", remark, paths);
        }
    }

    // ---------------------------------------------------------------- parks and cars

    private Object parkFind(Req req) {
        double lat = req.num("latitude", Double.NaN);
        double lng = req.num("longitude", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            throw new Resp.Refused("缺少定位信息");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject p : parks.values()) {
            Map<String, Object> m = park(p, lat, lng);
            if ((Double) m.get("distance") <= SEARCH_RADIUS_KM) {
                list.add(m);
            }
        }
        sortByDistance(list);
        return wrapped("data", list);
    }

    /** The given park and the parks its cars may be returned to. */
    private Object findReturnCarPark(Req req) {
        JsonObject rent = park(req.need("id"));
        double lat = req.num("latitude", Double.NaN);
        double lng = req.num("longitude", Double.NaN);
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : returnParks(rent)) {
            list.add(park(parks.get(id), lat, lng));
        }
        if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
            sortByDistance(list);
        }
        return wrapped("data", list);
    }

    private Object carFindByPark(Req req) {
        JsonObject p = park(req.need("parkId"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (RentalCar c : cars.values()) {
            if (c.parkId.equals(p.get("id").getAsString()) && RentalCar.FREE.equals(c.status)) {
                list.add(c.dataCar(p.get("name").getAsString()));
            }
        }
        return wrapped("data", list);
    }

    private Object carFind(Req req) {
        RentalCar c = car(req.need("id"));
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(c.dataCar(parks.get(c.parkId).get("name").getAsString()));
        return wrapped("data_Car", list);
    }

    private Object carStatus(Req req) {
        return Resp.ok(car(req.need("id")).telemetry(fmt(store.now())));
    }

    private Object priceFind(Req req) {
        JsonObject table = priceTable(req.need("parkId"), req.need("carModelId"));
        JsonArray prices = table.getAsJsonArray("prices");
        List<Map<String, Object>> list = new ArrayList<>();
        for (int h = 0; h < 24; h++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("hour", "" + h);
            m.put("price", prices.get(h).getAsString());
            list.add(m);
        }
        return wrapped("data", list);
    }

    // ---------------------------------------------------------------- orders

    /** Fee forecast: minutes × hourly price, km × the car's price, deductible per hour. */
    private Object predict(Req req) {
        store.auth(req);
        RentalCar c = car(req.need("carId"));
        long start = req.p("startTime") == null ? store.now() : parse(req.p("startTime"));
        long end = parse(req.need("endTime"));
        long ret = req.p("returnTime") == null ? end : parse(req.p("returnTime"));
        double km = Math.max(0, req.num("endMileage", 0));
        return Resp.ok(bill(park(req.need("rentParkId")), c.modelId, c, start, end, ret, km,
                "1".equals(req.p("isDeductible"))));
    }

    private Object order(Req req) {
        Store.Member m = store.auth(req);
        JsonObject rentPark = park(req.need("rentParkId"));
        if (m.realName != 0) {
            throw new Resp.Refused("请先完成实名认证");
        }
        if (!m.depositPaid) {
            throw new Resp.Refused("请先缴纳出行金");
        }
        for (RentalOrder o : orders) {
            if (o.memberId == m.memberId && o.going()) {
                throw new Resp.Refused("您有进行中的订单");
            }
            if (o.memberId == m.memberId && "11".equals(o.status)) {
                throw new Resp.Refused("您有未支付的订单");
            }
        }
        RentalCar c = car(req.need("carId"));
        if (!RentalCar.FREE.equals(c.status) || !c.parkId.equals(rentPark.get("id").getAsString())) {
            throw new Resp.Refused("该车辆不可租用");
        }
        long now = store.now();
        long end = parse(req.need("endTime"));
        if (end <= now || end > now + MAX_RENT_MS + 60000) {
            throw new Resp.Refused("还车时间无效");
        }
        String returnParkId = req.p("returnParkId") == null ? rentPark.get("id").getAsString() : req.p("returnParkId");
        if (!returnParks(rentPark).contains(returnParkId)) {
            throw new Resp.Refused("该网点不可还车");
        }
        priceTable(rentPark.get("id").getAsString(), c.modelId);
        RentalOrder o = new RentalOrder("" + store.nextId(), m.memberId, c.id, c.modelId,
                rentPark.get("id").getAsString(), returnParkId, "1".equals(req.p("isDeductible")) ? "1" : "0",
                1, fmt(now));
        o.startTime = fmt(now);
        o.endTime = fmt(end);
        o.status = "2";
        orders.add(o);
        c.status = RentalCar.RENTED;
        return Resp.ok(o.id);
    }

    private Object findGoing(Req req) {
        Store.Member m = store.auth(req);
        List<Map<String, Object>> list = new ArrayList<>();
        for (RentalOrder o : orders) {
            if (o.memberId == m.memberId && o.going()) {
                list.add(listItem(o));
            }
        }
        Map<String, Object> r = Resp.ok(list);
        r.put("timestamp", store.now());
        return r;
    }

    private Object findDone(Req req) {
        Store.Member m = store.auth(req);
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            RentalOrder o = orders.get(i);
            if (o.memberId == m.memberId && !o.going()) {
                all.add(listItem(o));
            }
        }
        return Resp.ok(page(all, req));
    }

    /** findBill and payOrder: the order with its bill. */
    private Object findBill(Req req) {
        RentalOrder o = order(store.auth(req), req);
        return Resp.ok(o.detail(cars.get(o.carId).plateNum));
    }

    private Object cancelOrder(Req req) {
        RentalOrder o = order(store.auth(req), req);
        if (!"2".equals(o.status)) {
            throw new Resp.Refused("订单无法取消");
        }
        long now = store.now();
        if (now - parse(o.startTime) > CANCEL_WINDOW_MS) {
            throw new Resp.Refused("已超过15分钟，无法取消");
        }
        o.status = "0";
        o.cancelTime = fmt(now);
        o.updateTime = o.cancelTime;
        cars.get(o.carId).status = RentalCar.FREE;
        return Resp.envelope(0, "订单已取消", null);
    }

    /** Confirms the pickup. */
    private Object getCar(Req req) {
        RentalOrder o = order(store.auth(req), req);
        if (!"2".equals(o.status)) {
            throw new Resp.Refused("订单状态不可取车");
        }
        RentalCar c = cars.get(o.carId);
        String now = fmt(store.now());
        o.status = "3";
        o.useTime = req.p("useTime") == null ? now : req.p("useTime");
        o.startMileage = "" + c.mileage;
        o.updateTime = now;
        return Resp.envelope(0, "取车成功", null);
    }

    private Object carControl(Req req) {
        RentalOrder o = order(store.auth(req), req);
        String type = req.need("orderType");
        RentalCar c = cars.get(o.carId);
        if (!"3".equals(o.status) && !("SEEK".equals(type) && "2".equals(o.status))) {
            throw new Resp.Refused("订单状态不可控车");
        }
        if ("OPEN".equals(type)) {
            c.lock = "0";
        } else if ("CLOSE".equals(type)) {
            // locking from the app also switches the engine and lights off (the app sends no STOP)
            c.lock = "1";
            c.acc = "0";
            c.lighting = "0";
        } else if ("START".equals(type)) {
            JsonObject p = parks.get(o.returnParkId);
            if (distanceM(c.latitude, c.longitude, p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble()) > MAX_DISTANCE_M) {
                throw new Resp.Refused("车辆超出运营范围");
            }
            c.acc = "2";
        } else if ("STOP".equals(type)) {
            c.acc = "0";
        } else if (!"SEEK".equals(type)) {
            throw new Resp.Refused("未知指令");
        }
        return Resp.envelope(0, "指令已发送", null);
    }

    private Object changeReturnPark(Req req) {
        RentalOrder o = order(store.auth(req), req);
        String parkId = req.need("returnParkId");
        if (!o.going()) {
            return changed(false, "订单已结束");
        }
        if (o.changeReturnPark >= MAX_RETURN_PARK_CHANGES) {
            return changed(false, "还车点最多修改两次");
        }
        if (!returnParks(parks.get(o.rentParkId)).contains(parkId)) {
            return changed(false, "该网点不可还车");
        }
        o.returnParkId = parkId;
        o.changeReturnPark++;
        o.updateTime = fmt(store.now());
        return changed(true, "修改成功");
    }

    private Object changeEndTime(Req req) {
        RentalOrder o = order(store.auth(req), req);
        long end = parse(req.need("endTime"));
        if (!o.going()) {
            return changed(false, "订单已结束");
        }
        if (end <= store.now() || end <= parse(o.endTime)) {
            return changed(false, "续租时间无效");
        }
        if (end > parse(o.startTime) + MAX_RENT_MS + 60000) {
            return changed(false, "最长租用24小时");
        }
        o.endTime = fmt(end);
        o.updateTime = fmt(store.now());
        return changed(true, "续租成功");
    }

    /** Whether the given point is within the order's return park. */
    private Object carReturn(Req req) {
        RentalOrder o = order(store.auth(req), req);
        if (!"3".equals(o.status)) {
            throw new Resp.Refused("订单状态不可还车");
        }
        if (!inReturnPark(o, req)) {
            return Resp.envelope(0, "车辆不在还车点", false);
        }
        return Resp.envelope(0, "车辆已在还车点", true);
    }

    private Object returnCar(Req req) {
        RentalOrder o = order(store.auth(req), req);
        if (!"3".equals(o.status)) {
            throw new Resp.Refused("订单状态不可还车");
        }
        RentalCar c = cars.get(o.carId);
        if (!inReturnPark(o, req)) {
            throw new Resp.Refused("车辆不在还车点");
        }
        if (!"0".equals(c.acc)) {
            throw new Resp.Refused("请先熄火");
        }
        if (!"1".equals(c.lock)) {
            throw new Resp.Refused("请先锁车");
        }
        JsonObject p = parks.get(o.returnParkId);
        double plat = p.get("latitude").getAsDouble();
        double plng = p.get("longitude").getAsDouble();
        // the car was driven at least the straight line from where it stood to the return park
        int km = (int) Math.ceil(distanceM(c.latitude, c.longitude, plat, plng) / 1000);
        if (c.drivingMileage > 0) {
            int left = Math.max(0, c.drivingMileage - km);
            c.electricQuantity = c.electricQuantity * left / c.drivingMileage;
            c.drivingMileage = left;
        }
        c.mileage += km;
        c.latitude = plat;
        c.longitude = plng;
        c.parkId = o.returnParkId;
        c.status = RentalCar.FREE;
        long now = store.now();
        o.returnTime = fmt(now);
        o.endMileage = "" + c.mileage;
        o.status = "11";
        o.updateTime = o.returnTime;
        int driven = c.mileage - Integer.parseInt(o.startMileage);
        Map<String, Object> b = bill(parks.get(o.rentParkId), o.carModelId, c, parse(o.startTime),
                parse(o.endTime), now, driven, "1".equals(o.isDeductible));
        b.put("id", "" + store.nextId());
        b.put("rentCarOrderId", o.id);
        b.put("status", "0");
        b.put("createTime", o.returnTime);
        b.put("updateTime", o.returnTime);
        o.bill = b;
        return Resp.ok(o.detail(c.plateNum));
    }

    /** A paid trip settlement pays the member's unpaid bill (the app sends no order id). */
    private void paid(Store.Settlement s) {
        if (!"2".equals(s.action)) {
            return;
        }
        RentalOrder found = null;
        for (RentalOrder o : orders) {
            if (o.memberId == s.memberId && "11".equals(o.status)) {
                if (Math.abs(Double.parseDouble((String) o.bill.get("amount")) - s.amount) < 0.005) {
                    found = o;
                    break;
                }
                if (found == null) {
                    found = o;
                }
            }
        }
        if (found != null) {
            String now = fmt(store.now());
            found.status = "12";
            found.updateTime = now;
            found.bill.put("status", "1");
            found.bill.put("updateTime", now);
        }
    }

    // ---------------------------------------------------------------- pictures

    private Object picSubmit(Req req) {
        Store.Member m = store.auth(req);
        String type = req.need("type");
        if (!"1".equals(type) && !"2".equals(type)) {
            throw new Resp.Refused("图片类型错误");
        }
        RentalCar c = car(req.need("carId"));
        if (req.files.isEmpty()) {
            throw new Resp.Refused("请上传图片");
        }
        List<String> paths = new ArrayList<>();
        for (byte[] f : req.files.values()) {
            paths.add(store.saveUpload(f));
        }
        Map<String, Object> pic = picture(m, c, type, req.p("remark") == null ? "" : req.p("remark"), paths);
        pic.put("orderId", req.p("orderId"));
        pic.put("parkId", req.p("parkId"));
        return Resp.envelope(0, "上传成功", null);
    }

    /** Keeps a new picture record of the car (type "1" inspection, "2" parking spot). */
    private Map<String, Object> picture(Store.Member m, RentalCar c, String type, String remark, List<String> paths) {
        Map<String, Object> pic = new LinkedHashMap<>();
        pic.put("carId", c.id);
        pic.put("type", type);
        pic.put("remark", remark);
        pic.put("memberId", "" + m.memberId);
        pic.put("createTime", fmt(store.now()));
        pic.put("paths", paths);
        pictures.add(pic);
        return pic;
    }

    /** The car's last parking picture; picPath holds each path followed by "|". */
    private Object picFindLast(Req req) {
        String carId = req.need("carId");
        String type = req.p("type") == null ? "2" : req.p("type");
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = pictures.size() - 1; i >= 0; i--) {
            Map<String, Object> pic = pictures.get(i);
            if (carId.equals(pic.get("carId")) && type.equals(pic.get("type"))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("picPath", joinPaths(pic, "|"));
                m.put("remark", pic.get("remark"));
                list.add(m);
                break;
            }
        }
        return Resp.ok(list);
    }

    /** Earlier inspection pictures of the car, newest first; each path followed by ",". */
    private Object checkCarPicFind(Req req) {
        String carId = req.need("carId");
        String type = req.p("type") == null ? "1" : req.p("type");
        List<Map<String, Object>> all = new ArrayList<>();
        for (int i = pictures.size() - 1; i >= 0; i--) {
            Map<String, Object> pic = pictures.get(i);
            if (carId.equals(pic.get("carId")) && type.equals(pic.get("type"))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("memberId", pic.get("memberId"));
                m.put("createTime", pic.get("createTime"));
                m.put("remark", pic.get("remark"));
                m.put("picPath", ((List<?>) pic.get("paths")).isEmpty() ? null : joinPaths(pic, ","));
                all.add(m);
            }
        }
        return wrapped("data", page(all, req).get("data"));
    }

    // ---------------------------------------------------------------- violations and accidents

    private Object peccancyFind(Req req) {
        Store.Member m = store.auth(req);
        return Resp.ok(page(peccancies(m), req));
    }

    /** Proof for a pending violation: it goes under review. */
    private Object peccancyEdit(Req req) {
        Store.Member m = store.auth(req);
        String id = req.need("id");
        for (Map<String, Object> p : peccancies(m)) {
            if (id.equals(p.get("id"))) {
                if (!"0".equals(p.get("state"))) {
                    throw new Resp.Refused("该违章无需处理");
                }
                if (req.files.isEmpty()) {
                    throw new Resp.Refused("请上传凭证");
                }
                List<String> proof = new ArrayList<>();
                for (byte[] f : req.files.values()) {
                    proof.add(store.saveUpload(f));
                }
                p.put("proof", proof);
                p.put("state", "2");
                return Resp.ok(1);
            }
        }
        throw new Resp.Refused("违章记录不存在");
    }

    private Object accidentAdd(Req req) {
        Store.Member m = store.auth(req);
        String orderId = req.need("rentCarOrderId");
        order(m, orderId);
        List<String> images = new ArrayList<>();
        for (byte[] f : req.files.values()) {
            images.add(store.saveUpload(f));
        }
        long id = store.nextId();
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", "" + id);
        a.put("memberId", "" + m.memberId);
        a.put("rentCarOrderId", orderId);
        a.put("type", req.need("type"));
        a.put("desc", req.p("desc") == null ? "" : req.p("desc"));
        a.put("images", images);
        a.put("createTime", fmt(store.now()));
        accidents.add(a);
        return Resp.ok(id);
    }

    private Object accidentFind(Req req) {
        Store.Member m = store.auth(req);
        List<Map<String, Object>> mine = new ArrayList<>();
        for (int i = accidents.size() - 1; i >= 0; i--) {
            if (("" + m.memberId).equals(accidents.get(i).get("memberId"))) {
                mine.add(accidents.get(i));
            }
        }
        return Resp.ok(page(mine, req));
    }

    /** The member's violations; two are recorded when first asked, one pending and one handled. */
    private List<Map<String, Object>> peccancies(Store.Member m) {
        List<Map<String, Object>> list = peccancies.get(m.memberId);
        if (list == null) {
            list = new ArrayList<>();
            String plate = cars.isEmpty() ? "" : cars.values().iterator().next().plateNum;
            long day = 24 * 60 * 60 * 1000L;
            list.add(peccancy("0", plate, store.now() - 3 * day, "东长安街与南池子大街路口", "违反禁止标线指示", "3", "200"));
            list.add(peccancy("1", plate, store.now() - 20 * day, "西单北大街", "违规停车", "0", "150"));
            peccancies.put(m.memberId, list);
        }
        return list;
    }

    private Map<String, Object> peccancy(String state, String plate, long time, String site, String behavior,
                                         String score, String forfeit) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("id", "" + store.nextId());
        p.put("state", state);
        p.put("plateNum", plate);
        p.put("peccancyTime", fmt(time));
        p.put("site", site);
        p.put("behavior", behavior);
        p.put("score", score);
        p.put("forfeit", forfeit);
        return p;
    }

    // ---------------------------------------------------------------- helpers

    /** The bill (or forecast) as RequestOrderDetailBean.Data.Bill. */
    private Map<String, Object> bill(JsonObject rentPark, String modelId, RentalCar car, long start, long end,
                                     long ret, double km, boolean deductible) {
        JsonObject table = priceTable(rentPark.get("id").getAsString(), modelId);
        int intime = minutes(Math.min(ret, end) - start);
        int overtime = minutes(ret - end);
        double intimeFee = timeFee(table, start, intime);
        double overtimeFee = timeFee(table, end, overtime);
        int hours = (int) Math.ceil((intime + overtime) / 60.0);
        double deductibleFee = deductible ? hours * table.get("deductiblePrice").getAsDouble() : 0;
        double mileageFee = km * Double.parseDouble(car.mileagePrice);
        double sum = intimeFee + overtimeFee + deductibleFee + mileageFee;
        String amount = money(Math.max(sum, MIN_AMOUNT));
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("intime", "" + intime);
        b.put("overtime", "" + overtime);
        b.put("intimeFee", money(intimeFee));
        b.put("overtimeFee", money(overtimeFee));
        b.put("mileage", km == Math.floor(km) ? "" + (long) km : "" + km);
        b.put("mileageFee", money(mileageFee));
        b.put("deductibleTime", "" + (deductible ? hours : 0));
        b.put("deductibleFee", money(deductibleFee));
        b.put("amount", amount);
        b.put("actualAmount", amount);
        return b;
    }

    /** The price of each started minute is its hour's price / 60. */
    private static double timeFee(JsonObject table, long from, int minutes) {
        JsonArray prices = table.getAsJsonArray("prices");
        Calendar cal = Calendar.getInstance();
        double fee = 0;
        for (int i = 0; i < minutes; i++) {
            cal.setTimeInMillis(from + i * 60000L);
            fee += prices.get(cal.get(Calendar.HOUR_OF_DAY)).getAsDouble() / 60;
        }
        return fee;
    }

    private static int minutes(long ms) {
        return ms <= 0 ? 0 : (int) ((ms + 59999) / 60000);
    }

    private static String money(double yuan) {
        return String.format(Locale.US, "%.2f", yuan);
    }

    private JsonObject priceTable(String parkId, String modelId) {
        for (JsonElement e : store.seed.getAsJsonArray("prices")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("parkId").getAsString().equals(parkId) && t.get("carModelId").getAsString().equals(modelId)) {
                return t;
            }
        }
        throw new Resp.Refused("暂无该车型价格");
    }

    private boolean inReturnPark(RentalOrder o, Req req) {
        JsonObject p = parks.get(o.returnParkId);
        double lat = req.num("latitude", Double.NaN);
        double lng = req.num("longitude", Double.NaN);
        return !Double.isNaN(lat) && !Double.isNaN(lng)
                && distanceM(lat, lng, p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble()) <= IN_PARK_M;
    }

    /** The park itself first, then the parks listed in its returnParks. */
    private Set<String> returnParks(JsonObject park) {
        Set<String> ids = new LinkedHashSet<>();
        ids.add(park.get("id").getAsString());
        if (park.has("returnParks")) {
            for (JsonElement e : park.getAsJsonArray("returnParks")) {
                if (parks.containsKey(e.getAsString())) {
                    ids.add(e.getAsString());
                }
            }
        }
        return ids;
    }

    /** A park as CarSiteNewBean.DataBean.Data, with its free cars and distance in km (0 without a point). */
    private Map<String, Object> park(JsonObject p, double lat, double lng) {
        String id = p.get("id").getAsString();
        int free = 0;
        for (RentalCar c : cars.values()) {
            if (c.parkId.equals(id) && RentalCar.FREE.equals(c.status)) {
                free++;
            }
        }
        double plat = p.get("latitude").getAsDouble();
        double plng = p.get("longitude").getAsDouble();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("name", p.get("name").getAsString());
        m.put("address", p.get("address").getAsString());
        m.put("latitude", plat);
        m.put("longitude", plng);
        m.put("carCount", free);
        m.put("distance", Double.isNaN(lat) || Double.isNaN(lng) ? 0.0
                : Math.round(distanceM(lat, lng, plat, plng) / 10) / 100.0);
        return m;
    }

    private static void sortByDistance(List<Map<String, Object>> list) {
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Double.compare((Double) a.get("distance"), (Double) b.get("distance"));
            }
        });
    }

    private JsonObject park(String id) {
        JsonObject p = parks.get(id);
        if (p == null) {
            throw new Resp.Refused("网点不存在");
        }
        return p;
    }

    private RentalCar car(String id) {
        RentalCar c = cars.get(id);
        if (c == null) {
            throw new Resp.Refused("车辆不存在");
        }
        return c;
    }

    private RentalOrder order(Store.Member m, Req req) {
        return order(m, req.need("id"));
    }

    private RentalOrder order(Store.Member m, String id) {
        for (RentalOrder o : orders) {
            if (o.id.equals(id) && o.memberId == m.memberId) {
                return o;
            }
        }
        throw new Resp.Refused("订单不存在");
    }

    private Map<String, Object> listItem(RentalOrder o) {
        return o.listItem(parks.get(o.rentParkId).get("name").getAsString(),
                parks.get(o.returnParkId).get("name").getAsString());
    }

    /** {data:[...]} with the offset/limit of the request. */
    private static Map<String, Object> page(List<Map<String, Object>> all, Req req) {
        int offset = (int) req.num("offset", 0);
        int limit = (int) req.num("limit", all.size());
        List<Map<String, Object>> part = new ArrayList<>();
        for (int i = Math.max(0, offset); i < all.size() && part.size() < limit; i++) {
            part.add(all.get(i));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("data", part);
        return m;
    }

    /** The answer for beans whose list sits in a "dataBean" wrapper. */
    private static Map<String, Object> wrapped(String key, Object list) {
        Map<String, Object> inner = new LinkedHashMap<>();
        inner.put(key, list);
        Map<String, Object> r = Resp.ok(null);
        r.put("dataBean", inner);
        return r;
    }

    /** The ChangePlaceResult answer: code 0, data tells whether the change was made. */
    private Map<String, Object> changed(boolean done, String mes) {
        Map<String, Object> r = Resp.envelope(0, mes, done);
        r.put("timestamp", store.now());
        return r;
    }

    private static String joinPaths(Map<String, Object> pic, String separator) {
        StringBuilder sb = new StringBuilder();
        for (Object p : (List<?>) pic.get("paths")) {
            sb.append(p).append(separator);
        }
        return sb.toString();
    }

    private static double distanceM(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String fmt(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    private static long parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            throw new Resp.Refused("时间格式错误");
        }
    }
}
