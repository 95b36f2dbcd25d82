package stub.backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * DriverService (Driver/*): a driver's profile with the pick-lists DriverInfoActivity needs, and
 * the car's current position. Review rule of this stand-in: a document counts as authenticated
 * (IsAuth) as soon as its photo has been uploaded here and saved in the profile (ID card →
 * IdCardIsAuth, driving licence → DrivingLicIsAuth, car front → CarIsAuth, car licence →
 * CarLicIsAuth).
 */
final class DriverApi {
    private DriverApi() {
    }

    static void register(Routes r) {
        r.get("Driver/GetDriver", DriverApi::getDriver);
        r.post("Driver/UpdateDriver", DriverApi::updateDriver);
        r.post("Driver/ReSetCarLocation", DriverApi::reSetCarLocation);
    }

    private static Object getDriver(Req req) {
        Store.Account a = req.account();
        if (!a.isDriver()) {
            return Json.refuse("只有车主才有车辆资料");
        }
        Map<String, Object> m = Json.ok();
        m.putAll(Json.fields(a.driver));
        // No name while no type is chosen: the screen then offers the first entry of CarTypeDicts.
        m.put("CarTypeName", Dicts.carTypeName(a.driver.CarType));
        List<Object> types = new ArrayList<Object>();
        for (int i = 0; i < Dicts.CAR_TYPES.length; i++) {
            types.add(Json.obj("TypeCode", i + 1, "TypeName", Dicts.CAR_TYPES[i]));
        }
        List<Object> pres = new ArrayList<Object>();
        for (String p : Dicts.PLATE_PROVINCES) {
            pres.add(Json.obj("Code", p));
        }
        List<Object> lengths = new ArrayList<Object>();
        for (String l : Dicts.CAR_LENGTHS) {
            lengths.add(Json.obj("Code", new BigDecimal(l), "Name", Dicts.carLengthName(l)));
        }
        List<Object> widths = new ArrayList<Object>();
        for (String w : Dicts.CAR_WIDTHS) {
            widths.add(Json.obj("Code", new BigDecimal(w), "Name", Dicts.carWidthName(w)));
        }
        m.put("CarTypeDicts", types);
        m.put("PlateNumPreDicts", pres);
        m.put("CarLengthDicts", lengths);
        m.put("CarWidthDicts", widths);
        return m;
    }

    private static Object updateDriver(Req req) {
        Store.Account a = req.account();
        if (!a.isDriver()) {
            return Json.refuse("只有车主才有车辆资料");
        }
        Store.DriverProfile p = req.body(Store.DriverProfile.class);
        if (AccountApi.trim(p.RealName).isEmpty()) {
            return Json.refuse("请填写姓名");
        }
        if (AccountApi.trim(p.PlateNumCode).isEmpty()) {
            return Json.refuse("请填写车牌号");
        }
        if (Dicts.carTypeName(p.CarType) == null) {
            return Json.refuse("请选择车辆类型");
        }
        p.RealName = p.RealName.trim();
        p.PlateNumPre = AccountApi.trim(p.PlateNumPre);
        p.CarLoad = p.CarLoad == null ? BigDecimal.ZERO : p.CarLoad;
        p.CarLength = p.CarLength == null ? BigDecimal.ZERO : p.CarLength;
        p.CarWidth = p.CarWidth == null ? BigDecimal.ZERO : p.CarWidth;
        p.IdCardIsAuth = Store.isUploaded(p.IdCardPath);
        p.DrivingLicIsAuth = Store.isUploaded(p.DrivingLicPath);
        p.CarIsAuth = Store.isUploaded(p.CarPhotoPath);
        p.CarLicIsAuth = Store.isUploaded(p.CarLicPath);
        p.Status = 1;
        a.driver = p;
        a.realName = p.RealName;
        return Json.done("信息已更新至服务器，请等待我们的审核！");
    }

    /** Keeps the driver's last position (read by the order's car-location and the car lists). */
    private static Object reSetCarLocation(Req req) {
        Store.Account a = req.account();
        if (!a.isDriver()) {
            return Json.refuse("只有车主才能上报车辆位置");
        }
        Store.Location l = req.body(Store.Location.class);
        l.Time = new Date();
        a.location = l;
        return Json.done("位置已更新");
    }
}
