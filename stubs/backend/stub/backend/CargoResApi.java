package stub.backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * CargoResService (CargoRes/*): cargo published by cargo owners and logistics companies, the
 * market of it, and its intent carriers: drivers who contacted a cargo, or whom its publisher
 * contacted about it. Contacting tells the other side (a contact notification). Matching: the
 * cargo's source within MATCH_KM of the car, the car of the type asked for and at least as long
 * and wide as asked, nearest first.
 * <p>
 * For other areas: cargo(id) and the public fields and methods of Cargo and Carrier.
 */
public final class CargoResApi {
    /** Cargo kinds; the code of SUB_TYPES[i] is i + 1. */
    static final String[] SUB_TYPES = {"普通货物", "建材", "钢材", "机械设备", "食品饮料", "农副产品", "日用百货", "其他"};
    static final String[] COUNT_UNITS = {"吨", "方", "件", "车"};
    /** TypeCode 1 and 2, as PublishCargoActivity's segments say. */
    static final String[] TYPE_NAMES = {"", "重货", "轻货"};
    /** How far a matched car may be from the cargo's source, in km. */
    static final double MATCH_KM = 100;

    static final int CALL_BY_DRIVER = 1;
    static final int CALL_BY_PUBLISHER = 2;

    /** A published cargo; the fields the app sends are named as PublishCargoRequest. */
    public static final class Cargo {
        public long Id;
        public long PublisherId;
        public Date CreateDt;
        /** Removed by its publisher: off every list, still found by cargo(id). */
        public boolean Removed;
        public String SrcProvince;
        public String SrcCity;
        public String SrcArea;
        public String SrcStreet;
        public String DestProvince;
        public String DestCity;
        public String DestArea;
        public String DestStreet;
        public BigDecimal SrcLat;
        public BigDecimal SrcLng;
        public BigDecimal DestLat;
        public BigDecimal DestLng;
        /** 1 重货, 2 轻货. */
        public int TypeCode;
        public int SubTypeCode;
        public String SubTypeName;
        /** km. */
        public BigDecimal TotalMileage;
        /** 0: any. */
        public BigDecimal LimCarLength;
        public BigDecimal LimCarWidth;
        public int LimCarTypeCode;
        /** Bits: 1 over-length, 2 over-width, 4 over-height, 8 over-weight, 16 round trip. */
        public int RequireCode;
        public BigDecimal MinCount;
        public BigDecimal MaxCount;
        public String CountUnit;
        /** May be null. */
        public Date LoadingDt;
        /** 0: to be agreed. */
        public BigDecimal Price;
        /** Intent carriers, one per driver, latest contact first. */
        public final transient List<Carrier> carriers = new ArrayList<Carrier>();

        /** City and district, e.g. "北京市东城区". */
        public String srcName() {
            return AccountApi.trim(SrcCity).isEmpty() ? AccountApi.trim(SrcProvince) : SrcCity + AccountApi.trim(SrcArea);
        }

        public String destName() {
            return AccountApi.trim(DestCity).isEmpty() ? AccountApi.trim(DestProvince) : DestCity + AccountApi.trim(DestArea);
        }

        public String strTypeCode() {
            return TYPE_NAMES[TypeCode];
        }

        /** "10-20", or one number when there is no range. */
        public String strCount() {
            String max = MaxCount.stripTrailingZeros().toPlainString();
            return MinCount.signum() == 0 || MinCount.compareTo(MaxCount) == 0 ? max
                    : MinCount.stripTrailingZeros().toPlainString() + "-" + max;
        }

        public String strPrice() {
            return Price.signum() > 0 ? Price.stripTrailingZeros().toPlainString() + "元" : "面议";
        }

        public Store.Account publisher() {
            return Store.account(PublisherId);
        }

        /** The driver's entry among the intent carriers, or null. */
        public Carrier carrier(long driverId) {
            for (Carrier k : carriers) {
                if (k.driverId == driverId) {
                    return k;
                }
            }
            return null;
        }
    }

    /** A driver among a cargo's intent carriers. */
    public static final class Carrier {
        public final long id = Store.newId();
        public final long driverId;
        /** CALL_BY_DRIVER or CALL_BY_PUBLISHER: who made the last contact. */
        public int callType;
        /** The price the publisher agreed with this driver, 0 while none. */
        public BigDecimal quote = BigDecimal.ZERO;
        public boolean unreadByPublisher;
        public boolean unreadByDriver;

        Carrier(long driverId) {
            this.driverId = driverId;
        }
    }

    /** All cargo by id, oldest first. */
    private static final Map<Long, Cargo> cargoes = new LinkedHashMap<Long, Cargo>();

    private CargoResApi() {
    }

    static void register(Routes r) {
        r.get("CargoRes/GetInitCargo", CargoResApi::getInitCargo);
        r.post("CargoRes/PublishCargo", CargoResApi::publishCargo);
        r.get("CargoRes/GetShipperCargoes", CargoResApi::getShipperCargoes);
        r.post("CargoRes/RemoveCargo", CargoResApi::removeCargo);
        r.post("CargoRes/GetCargoes", CargoResApi::getCargoes);
        r.get("CargoRes/GetCargoDetails", CargoResApi::getCargoDetails);
        r.get("CargoRes/MatchingCargoes", CargoResApi::matchingCargoes);
        r.post("CargoRes/CreateCarrier", CargoResApi::createCarrier);
        r.get("CargoRes/GetCarrierCargoes", CargoResApi::getCarrierCargoes);
        r.get("CargoRes/ReGetCargoCarriers", CargoResApi::reGetCargoCarriers);
        r.post("CargoRes/UpdateCarrierQuote", CargoResApi::updateCarrierQuote);
        r.post("CargoRes/RemoveCarrier", CargoResApi::removeCarrier);
    }

    /** The cargo with this id (removed ones too), or null. */
    public static Cargo cargo(long id) {
        return cargoes.get(id);
    }

    /** Open cargo, newest first. */
    static List<Cargo> open() {
        List<Cargo> list = new ArrayList<Cargo>();
        for (Cargo c : cargoes.values()) {
            if (!c.Removed) {
                list.add(0, c);
            }
        }
        return list;
    }

    /** The publisher's open cargo, newest first. */
    static List<Cargo> ofPublisher(long publisherId) {
        List<Cargo> list = open();
        list.removeIf(c -> c.PublisherId != publisherId);
        return list;
    }

    /** The caller's open cargo with this id, or null. */
    static Cargo own(Store.Account a, long id) {
        Cargo c = cargoes.get(id);
        return c == null || c.Removed || c.PublisherId != a.id ? null : c;
    }

    /**
     * Records a contact between a cargo's publisher and a driver (cargo null: the publisher
     * called a car about no cargo) and tells the side that was called.
     */
    static void contact(Cargo cargo, Store.Account publisher, Store.Account driver, int callType) {
        Store.Account caller = callType == CALL_BY_DRIVER ? driver : publisher;
        Store.Account called = callType == CALL_BY_DRIVER ? publisher : driver;
        long xId = 0;
        String about = "";
        if (cargo != null) {
            Carrier k = cargo.carrier(driver.id);
            if (k == null) {
                k = new Carrier(driver.id);
            }
            cargo.carriers.remove(k);
            cargo.carriers.add(0, k);
            k.callType = callType;
            k.unreadByPublisher = callType == CALL_BY_DRIVER;
            k.unreadByDriver = callType == CALL_BY_PUBLISHER;
            xId = k.id;
            about = String.format("，货源：%s→%s %s", cargo.srcName(), cargo.destName(), cargo.SubTypeName);
        }
        Store.notify(called.id, Store.NOTIFY_CONTACT, callType == CALL_BY_DRIVER ? "车主联系了您" : "货主联系了您",
                String.format("%s（%s）联系了您%s。", caller.realName, caller.cellphone, about),
                Json.obj("Id", xId, "AccountId", caller.id, "TypeCode", Store.NOTIFY_CONTACT,
                        "CargoId", cargo == null ? 0 : cargo.Id, "CargoPublisherId", publisher.id, "Name", caller.realName));
    }

    /** The fields every cargo DTO shares. */
    private static Map<String, Object> fields(Cargo c) {
        Store.Account p = c.publisher();
        return Json.obj("Id", c.Id, "SrcName", c.srcName(), "DestName", c.destName(), "SubTypeName", c.SubTypeName,
                "TypeCode", c.TypeCode, "StrTypeCode", c.strTypeCode(), "TotalMileage", c.TotalMileage,
                "LimCarLength", c.LimCarLength, "LimCarWidth", c.LimCarWidth, "LimCarTypeCode", c.LimCarTypeCode,
                "LimCarTypeName", Dicts.carTypeName(c.LimCarTypeCode), "RequireCode", c.RequireCode,
                "MinCount", c.MinCount, "MaxCount", c.MaxCount, "CountUnit", c.CountUnit, "StrCount", c.strCount(),
                "CreateDt", c.CreateDt, "StrCreateDt", Json.display(c.CreateDt), "Price", c.Price, "StrPrice", c.strPrice(),
                "PublisherId", p.id, "PublisherName", p.realName, "PublisherPhone", p.cellphone);
    }

    private static double kmFromSrc(Cargo c, double lat, double lng) {
        return CarResApi.km(lat, lng, c.SrcLat.doubleValue(), c.SrcLng.doubleValue());
    }

    private static Object getInitCargo(Req req) {
        List<Object> subTypes = new ArrayList<Object>();
        for (int i = 0; i < SUB_TYPES.length; i++) {
            subTypes.add(Json.obj("Code", i + 1, "Name", SUB_TYPES[i]));
        }
        List<Object> units = new ArrayList<Object>();
        for (int i = 0; i < COUNT_UNITS.length; i++) {
            units.add(Json.obj("Code", i + 1, "Name", COUNT_UNITS[i]));
        }
        List<Object> types = new ArrayList<Object>();
        for (int i = 0; i < Dicts.CAR_TYPES.length; i++) {
            types.add(Json.obj("Code", i + 1, "Name", Dicts.CAR_TYPES[i]));
        }
        List<Object> lengths = new ArrayList<Object>();
        for (String l : Dicts.CAR_LENGTHS) {
            lengths.add(Json.obj("Code", new BigDecimal(l), "Name", Dicts.carLengthName(l)));
        }
        List<Object> widths = new ArrayList<Object>();
        for (String w : Dicts.CAR_WIDTHS) {
            widths.add(Json.obj("Code", new BigDecimal(w), "Name", Dicts.carWidthName(w)));
        }
        return Json.ok("CommAddress", new ArrayList<Object>(), "CargoSubTypeDicts", subTypes, "CountUnitDicts", units,
                "CarTypeDicts", types, "CarLengthDicts", lengths, "CarWidthDicts", widths);
    }

    private static BigDecimal orZero(BigDecimal d) {
        return d == null ? BigDecimal.ZERO : d;
    }

    private static Object publishCargo(Req req) {
        Store.Account a = req.account();
        if (a.isDriver()) {
            return Json.refuse("车主账户不能发布货源");
        }
        Cargo c = req.body(Cargo.class);
        if (!CarResApi.given(c.SrcLat, c.SrcLng)) {
            return Json.refuse("请选择启运城市");
        }
        if (!CarResApi.given(c.DestLat, c.DestLng)) {
            return Json.refuse("请选择到达城市");
        }
        if (c.TypeCode < 1 || c.TypeCode >= TYPE_NAMES.length) {
            return Json.refuse("请选择货物类型");
        }
        if (c.SubTypeCode < 1 || c.SubTypeCode > SUB_TYPES.length) {
            return Json.refuse("请选择子类型");
        }
        c.MinCount = orZero(c.MinCount);
        c.MaxCount = orZero(c.MaxCount);
        if (c.MaxCount.signum() <= 0 || c.MinCount.signum() < 0) {
            return Json.refuse("请填写货物数量");
        }
        if (c.MinCount.compareTo(c.MaxCount) > 0) {
            return Json.refuse("最小数量不能大于最大数量");
        }
        c.Price = orZero(c.Price);
        if (c.Price.signum() < 0) {
            return Json.refuse("请填写正确的价格");
        }
        c.Id = Store.newId();
        c.PublisherId = a.id;
        c.CreateDt = new Date();
        c.Removed = false;
        c.SubTypeName = SUB_TYPES[c.SubTypeCode - 1];
        c.TotalMileage = orZero(c.TotalMileage);
        c.LimCarLength = orZero(c.LimCarLength);
        c.LimCarWidth = orZero(c.LimCarWidth);
        c.LimCarTypeCode = Dicts.carTypeName(c.LimCarTypeCode) == null ? 0 : c.LimCarTypeCode;
        cargoes.put(c.Id, c);
        return Json.done("货源发布成功");
    }

    private static Object getShipperCargoes(Req req) {
        Store.Account a = req.account();
        List<Object> items = new ArrayList<Object>();
        for (Cargo c : ofPublisher(a.id)) {
            Map<String, Object> m = fields(c);
            m.put("Carriers", carriers(c));
            m.put("TotalCarriers", c.carriers.size());
            m.put("HasUnReadContactRecord", c.carriers.stream().anyMatch(k -> k.unreadByPublisher));
            items.add(m);
        }
        return Json.ok("Total", items.size(), "Cargoes", items);
    }

    /** ReGetCargoCarriersResponse.Carrier / GetShipperCargoesResponse.Carrier: Id is the driver's account id. */
    private static List<Object> carriers(Cargo c) {
        List<Object> list = new ArrayList<Object>();
        for (Carrier k : c.carriers) {
            Store.Account d = Store.account(k.driverId);
            list.add(Json.obj("Id", d.id, "Name", d.realName, "Phone", d.cellphone, "Quote", k.quote,
                    "TypeCode", k.callType, "HasUnReadContactRecord", k.unreadByPublisher));
        }
        return list;
    }

    private static Object removeCargo(Req req) {
        Cargo c = own(req.account(), req.qLong("id"));
        if (c == null) {
            return Json.refuse("货源不存在");
        }
        c.Removed = true;
        return Json.done("货源已删除");
    }

    /** The market: open cargo, nearest source to the given point first (newest first without one). */
    private static Object getCargoes(Req req) {
        List<Cargo> all = open();
        List<Object> items = new ArrayList<Object>();
        if (CarResApi.given(req.decimal("SrcLat"), req.decimal("SrcLng"))) {
            double lat = req.decimal("SrcLat").doubleValue();
            double lng = req.decimal("SrcLng").doubleValue();
            all.sort(Comparator.comparingDouble(c -> kmFromSrc(c, lat, lng)));
            for (Cargo c : Req.page(all, req.integer("Skip"), req.integer("Take"))) {
                Map<String, Object> m = fields(c);
                m.put("Distance", kmFromSrc(c, lat, lng));
                items.add(m);
            }
        } else {
            for (Cargo c : Req.page(all, req.integer("Skip"), req.integer("Take"))) {
                items.add(fields(c));
            }
        }
        return Json.ok("Total", all.size(), "Cargoes", items);
    }

    private static Object getCargoDetails(Req req) {
        Cargo c = cargo(req.qLong("id"));
        if (c == null || c.Removed) {
            return Json.refuse("货源不存在");
        }
        Map<String, Object> m = Json.ok();
        m.putAll(fields(c));
        m.putAll(Json.obj("SrcLat", c.SrcLat, "SrcLng", c.SrcLng, "DestLat", c.DestLat, "DestLng", c.DestLng));
        return m;
    }

    /** Open cargo that fits the caller's car, within MATCH_KM of its last position, nearest first. */
    private static Object matchingCargoes(Req req) {
        Store.Account a = req.account();
        if (!a.isDriver()) {
            return Json.refuse("只有车主才能匹配货源");
        }
        if (a.location == null) {
            return Json.refuse("未能获取您的位置，请先发布车源");
        }
        double lat = a.location.Lat;
        double lng = a.location.Lng;
        List<Cargo> all = open();
        all.removeIf(c -> kmFromSrc(c, lat, lng) > MATCH_KM || !CarResApi.fits(c, a.driver));
        all.sort(Comparator.comparingDouble(c -> kmFromSrc(c, lat, lng)));
        List<Object> items = new ArrayList<Object>();
        for (Cargo c : req.page(all)) {
            Map<String, Object> m = fields(c);
            m.put("Distance", kmFromSrc(c, lat, lng));
            items.add(m);
        }
        return Json.ok("Total", all.size(), "Cargoes", items);
    }

    /** A driver contacts a cargo's publisher. */
    private static Object createCarrier(Req req) {
        Store.Account a = req.account();
        Cargo c = cargo(req.qLong("id"));
        if (c == null || c.Removed) {
            return Json.refuse("货源不存在");
        }
        if (!a.isDriver()) {
            return Json.refuse("只有车主才能承运货源");
        }
        contact(c, c.publisher(), a, CALL_BY_DRIVER);
        return Json.done("已联系货主");
    }

    /** Cargo the caller (a driver) is an intent carrier of, newest first; viewing them reads them. */
    private static Object getCarrierCargoes(Req req) {
        Store.Account a = req.account();
        List<Cargo> all = open();
        all.removeIf(c -> c.carrier(a.id) == null);
        all.sort(Comparator.comparingLong((Cargo c) -> c.carrier(a.id).id).reversed());
        List<Object> items = new ArrayList<Object>();
        for (Cargo c : all) {
            Carrier k = c.carrier(a.id);
            Map<String, Object> m = fields(c);
            m.put("CallTypeCode", k.callType);
            m.put("HasUnReadContactRecord", k.unreadByDriver);
            k.unreadByDriver = false;
            items.add(m);
        }
        return Json.ok("Total", items.size(), "Cargoes", items);
    }

    private static Object reGetCargoCarriers(Req req) {
        Cargo c = own(req.account(), req.qLong("id"));
        if (c == null) {
            return Json.refuse("货源不存在");
        }
        return Json.ok("Total", c.carriers.size(), "Carriers", carriers(c));
    }

    /** The body of UpdateCarrierQuoteRequest and RemoveCarrierRequest (CarrierId: the driver's account id). */
    private static final class CarrierRequest {
        long CargoId;
        long CarrierId;
        BigDecimal Quote;
    }

    private static Object updateCarrierQuote(Req req) {
        CarrierRequest r = req.body(CarrierRequest.class);
        Cargo c = own(req.account(), r.CargoId);
        Carrier k = c == null ? null : c.carrier(r.CarrierId);
        if (k == null) {
            return Json.refuse("该承运人不存在");
        }
        if (r.Quote == null || r.Quote.signum() < 0) {
            return Json.refuse("请填写正确的报价");
        }
        k.quote = r.Quote;
        return Json.done("报价已保存");
    }

    private static Object removeCarrier(Req req) {
        CarrierRequest r = req.body(CarrierRequest.class);
        Cargo c = own(req.account(), r.CargoId);
        Carrier k = c == null ? null : c.carrier(r.CarrierId);
        if (k == null) {
            return Json.refuse("该承运人不存在");
        }
        c.carriers.remove(k);
        return Json.done("已删除");
    }
}
