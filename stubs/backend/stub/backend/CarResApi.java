package stub.backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.LongBinaryOperator;

/**
 * CarResService (CarRes/*): drivers' cars on the market, and a shipper contacting one. A driver
 * has one car, made from the driver profile (type, plate, size) on first use; "接活"
 * (PublishCar) puts it on the market at the given place, which also becomes the driver's last
 * position (Store.Account.location, kept up to date by Driver/ReSetCarLocation). Also answers
 * PlatOrder/GetOrderCarLocation from that position.
 * <p>
 * For other areas: car(driverId), carById(carId), Car.plateNum()/typeName()/driver(), km(...),
 * and the hook orderDriver that the orders area sets.
 */
public final class CarResApi {
    /** A driver's car. Its size and plate are the driver profile's (Store.DriverProfile). */
    public static final class Car {
        public final long id = Store.newId();
        public final long driverId;
        /** When it was last put on the market (PublishCar), or null while it is not. */
        public Date publishDt;

        Car(long driverId) {
            this.driverId = driverId;
        }

        public Store.Account driver() {
            return Store.account(driverId);
        }

        public String plateNum() {
            Store.DriverProfile p = driver().driver;
            return AccountApi.trim(p.PlateNumPre) + AccountApi.trim(p.PlateNumCode);
        }

        public String typeName() {
            String name = Dicts.carTypeName(driver().driver.CarType);
            return name == null ? "" : name;
        }
    }

    /**
     * Set by the orders area: (order id, caller's account id) → the order's driver account id, or
     * 0 when there is no such order or the caller is not one of its parties.
     */
    public static LongBinaryOperator orderDriver = (orderId, callerId) -> 0;

    /** Cars by driver account id. */
    private static final Map<Long, Car> cars = new LinkedHashMap<Long, Car>();

    private CarResApi() {
    }

    static void register(Routes r) {
        r.get("CarRes/GetPlatCarCriteria", CarResApi::getPlatCarCriteria);
        r.post("CarRes/GetPlatCars", CarResApi::getPlatCars);
        r.get("CarRes/MatchingCars", CarResApi::matchingCars);
        r.post("CarRes/PublishCar", CarResApi::publishCar);
        r.post("CarRes/SetCarrierRead", CarResApi::setCarrierRead);
        r.post("CarRes/CreateCarrier", CarResApi::createCarrier);
        r.get("PlatOrder/GetOrderCarLocation", CarResApi::getOrderCarLocation);
    }

    /** The driver's car, made on first ask; null when the account is not a driver. */
    public static Car car(long driverId) {
        Store.Account a = Store.account(driverId);
        if (a == null || !a.isDriver()) {
            return null;
        }
        return cars.computeIfAbsent(driverId, Car::new);
    }

    /** The car with this id, or null. */
    public static Car carById(long carId) {
        for (Car c : cars.values()) {
            if (c.id == carId) {
                return c;
            }
        }
        return null;
    }

    /** Great-circle distance in km, to 0.1 km. */
    public static double km(double lat1, double lng1, double lat2, double lng2) {
        double sinLat = Math.sin(Math.toRadians(lat2 - lat1) / 2);
        double sinLng = Math.sin(Math.toRadians(lng2 - lng1) / 2);
        double h = sinLat * sinLat + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * sinLng * sinLng;
        return Math.round(2 * 6371 * Math.asin(Math.sqrt(h)) * 10) / 10.0;
    }

    /** Whether a point was given: the app sends 0/0 or nothing when it has no location. */
    static boolean given(BigDecimal lat, BigDecimal lng) {
        return lat != null && lng != null && (lat.signum() != 0 || lng.signum() != 0);
    }

    /** Cars on the market with a known position. */
    private static List<Car> published() {
        List<Car> list = new ArrayList<Car>();
        for (Car c : cars.values()) {
            if (c.publishDt != null && c.driver().location != null) {
                list.add(c);
            }
        }
        return list;
    }

    private static double kmTo(Car c, double lat, double lng) {
        Store.Location l = c.driver().location;
        return km(lat, lng, l.Lat, l.Lng);
    }

    /** GetPlatCarsResponse.PlatCar / MatchingCarsResponse.PlatCar; distance in km, or 0 unknown. */
    private static Map<String, Object> platCar(Car c, double distance) {
        Store.Account d = c.driver();
        Store.DriverProfile p = d.driver;
        Store.Location l = d.location;
        return Json.obj("Id", c.id, "DriverId", d.id, "Telphone", p.Telephone == null ? d.cellphone : p.Telephone,
                "CurPlace", AccountApi.trim(l.CityName) + AccountApi.trim(l.AreaName) + AccountApi.trim(l.StreetName),
                "Name", d.realName, "PlateNum", c.plateNum(), "CarTypeName", c.typeName(),
                "CarLoad", p.CarLoad, "CarWidth", p.CarWidth, "CarLength", p.CarLength, "Distance", distance);
    }

    /** Whether the driver's car meets the cargo's limits: car type, and at least its length and width. */
    static boolean fits(CargoResApi.Cargo cargo, Store.DriverProfile p) {
        return (cargo.LimCarTypeCode <= 0 || cargo.LimCarTypeCode == p.CarType)
                && p.CarLength.compareTo(cargo.LimCarLength) >= 0
                && p.CarWidth.compareTo(cargo.LimCarWidth) >= 0;
    }

    /** The caller's open cargoes, to pick one for the shown car (no envelope). */
    private static Object getPlatCarCriteria(Req req) {
        Store.Account a = req.account();
        List<Object> cargoes = new ArrayList<Object>();
        for (CargoResApi.Cargo c : CargoResApi.ofPublisher(a.id)) {
            cargoes.add(Json.obj("Id", c.Id, "TypeCode", c.TypeCode, "StrTypeCode", c.strTypeCode(),
                    "SubTypeName", c.SubTypeName, "TotalMileage", c.TotalMileage));
        }
        List<Object> types = new ArrayList<Object>();
        for (int i = 0; i < Dicts.CAR_TYPES.length; i++) {
            types.add(Json.obj("Code", i + 1, "Name", Dicts.CAR_TYPES[i]));
        }
        return Json.obj("CarTypeDicts", types, "CargoDicts", cargoes);
    }

    /** Cars on the market, nearest to the given point first (newest first without a point). */
    private static Object getPlatCars(Req req) {
        List<Car> all = published();
        boolean at = given(req.decimal("Lat"), req.decimal("Lng"));
        List<Object> items = new ArrayList<Object>();
        if (at) {
            double lat = req.decimal("Lat").doubleValue();
            double lng = req.decimal("Lng").doubleValue();
            all.sort(Comparator.comparingDouble(c -> kmTo(c, lat, lng)));
            for (Car c : Req.page(all, req.integer("Skip"), req.integer("Take"))) {
                items.add(platCar(c, kmTo(c, lat, lng)));
            }
        } else {
            all.sort(Comparator.comparing((Car c) -> c.publishDt).reversed());
            for (Car c : Req.page(all, req.integer("Skip"), req.integer("Take"))) {
                items.add(platCar(c, 0));
            }
        }
        return Json.ok("Total", all.size(), "PlatCars", items);
    }

    /** Cars on the market within CargoResApi.MATCH_KM of the cargo's source that fit it, nearest first. */
    private static Object matchingCars(Req req) {
        Store.Account a = req.account();
        CargoResApi.Cargo cargo = CargoResApi.own(a, req.qLong("cargoId"));
        if (cargo == null) {
            return Json.refuse("货源不存在");
        }
        double lat = cargo.SrcLat.doubleValue();
        double lng = cargo.SrcLng.doubleValue();
        List<Car> all = new ArrayList<Car>();
        for (Car c : published()) {
            if (kmTo(c, lat, lng) <= CargoResApi.MATCH_KM && fits(cargo, c.driver().driver)) {
                all.add(c);
            }
        }
        all.sort(Comparator.comparingDouble(c -> kmTo(c, lat, lng)));
        List<Object> items = new ArrayList<Object>();
        for (Car c : req.page(all)) {
            items.add(platCar(c, kmTo(c, lat, lng)));
        }
        return Json.ok("Total", all.size(), "PlatCars", items);
    }

    /** 接活: the caller's car goes on the market at the given place (or the last reported one). */
    private static Object publishCar(Req req) {
        Store.Account a = req.account();
        if (!a.isDriver()) {
            return Json.refuse("只有车主才能发布车源");
        }
        if (a.driver.Status == 0) {
            return Json.refuse("请先完善您的车辆资料");
        }
        if (given(req.decimal("Lat"), req.decimal("Lng"))) {
            Store.Location l = req.body(Store.Location.class);
            l.Time = new Date();
            a.location = l;
        } else if (a.location == null) {
            return Json.refuse("未能获取您的位置，请稍后再试");
        }
        car(a.id).publishDt = new Date();
        return Json.done("车源发布成功");
    }

    /** The shipper has seen the contacts on its cargoes. */
    private static Object setCarrierRead(Req req) {
        Store.Account a = req.account();
        for (CargoResApi.Cargo c : CargoResApi.ofPublisher(a.id)) {
            for (CargoResApi.Carrier k : c.carriers) {
                k.unreadByPublisher = false;
            }
        }
        for (Store.Notification n : a.notifications) {
            if (n.typeCode == Store.NOTIFY_CONTACT) {
                n.readStatus = 1;
            }
        }
        return Json.done("已读");
    }

    /** A shipper contacts a car, about one of its cargoes (cargoId 0: about none). */
    private static Object createCarrier(Req req) {
        Store.Account a = req.account();
        Car car = carById(req.qLong("carId"));
        if (car == null) {
            return Json.refuse("车源不存在");
        }
        if (car.driverId == a.id) {
            return Json.refuse("不能联系自己的车");
        }
        long cargoId = req.qLong("cargoId");
        CargoResApi.Cargo cargo = null;
        if (cargoId != 0) {
            cargo = CargoResApi.own(a, cargoId);
            if (cargo == null) {
                return Json.refuse("货源不存在");
            }
        }
        CargoResApi.contact(cargo, a, car.driver(), CargoResApi.CALL_BY_PUBLISHER);
        return Json.done("已联系车主");
    }

    /** The last reported position of the order's driver. */
    private static Object getOrderCarLocation(Req req) {
        Store.Account a = req.account();
        Store.Account driver = Store.account(orderDriver.applyAsLong(req.qLong("id"), a.id));
        if (driver == null) {
            return Json.refuse("订单不存在");
        }
        if (driver.location == null) {
            return Json.refuse("暂时无法获取车辆位置");
        }
        return Json.ok("Lat", driver.location.Lat, "Lng", driver.location.Lng,
                "PlateNum", car(driver.id).plateNum(), "LocationType", 1);
    }
}
