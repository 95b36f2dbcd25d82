package stub.backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * PlatOrderService (PlatOrder/*, all but GetOrderCarLocation, which CarResApi answers through its
 * hook orderDriver, set here): orders a cargo's publisher makes for a driver's car, their states
 * and the money they move. Every step tells the other side (an order notification).
 * <p>
 * States: 待支付 (the cargo owner pays) → 待确认 (the driver confirms and pays his part, or
 * rejects; the owner may cancel until then) → 运输中 / 待装货 → 已完成, or 已取消; an appeal
 * sets 申诉中 (left to the service staff). A transport order is finished when the cargo owner
 * confirms arrival (the driver may urge him first), an information order when the driver
 * confirms loading. A finished order is assessed once by each side (AssessmentApi).
 * <p>
 * Money, by kind: 货运交易: the owner pays the freight, which goes to the driver when he confirms
 * and pays his 诚意金 (returned to him on completion). 货运诚信: the owner pays the freight; the
 * platform holds it until completion. 信息交易: the driver pays the information fee, which goes to
 * the owner at once. 信息诚信: the driver pays the information fee and 诚意金; the platform holds
 * them until completion (fee to the owner, 诚意金 back to the driver). Cancelling returns what
 * the owner paid.
 * <p>
 * Fills InsuranceApi's order hooks: the order's owner may insure its cargo.
 */
public final class PlatOrderApi {
    static final String[] TYPE_NAMES = {"", "货运交易", "货运诚信", "信息交易", "信息诚信"};

    static final int TO_PAY = 1;
    static final int TO_CONFIRM = 2;
    static final int CONFIRMED = 3;
    static final int DONE = 5;
    static final int CANCELLED = 6;
    static final int APPEALED = 7;

    /** A pass-by point, named as the requests' OrderNode. */
    public static final class Node {
        public int Sequence;
        public String ProvinceName;
        public String CityName;
        public String AreaName;
        public String StreetName;
        public BigDecimal Lng;
        public BigDecimal Lat;
    }

    /** An invoice title, named as ReceiptContent (and GetInvoicesResponse.Invoice). */
    public static final class Receipt {
        public long Id;
        public int TypeCode;
        public String TitleName;
        public String TinCode;
        public String BankName;
        public String BankCode;
        public String RegTelephone;
        public String RegAddress;
        public String ReceiveAddress;
        public String ReceiverName;
        public String ReceiverPhone;
        public String Comment;
    }

    /** An order; the fields the app sends are named as the Create*Request DTOs. */
    public static final class Order {
        public long CargoId;
        public long CarId;
        public String SenderCompany;
        public String SenderName;
        public String SenderPhone;
        public String Comment;
        public String SrcProvinceName;
        public String SrcCityName;
        public String SrcAreaName;
        public String SrcStreetName;
        public String DestProvinceName;
        public String DestCityName;
        public String DestAreaName;
        public String DestStreetName;
        public BigDecimal SrcLat;
        public BigDecimal SrcLng;
        public BigDecimal DestLat;
        public BigDecimal DestLng;
        public BigDecimal TotalAmount;
        public BigDecimal TotalMileage;
        public BigDecimal CreditAmount;
        public BigDecimal InfoAmount;
        public BigDecimal CargoCount;
        public String CargoCountUnit;
        /** The picked load date (null when none). */
        public Date LoadingDt;
        public int UnloadingLim;
        public boolean NeedReceipt;
        /** The chosen invoice title (null when none). */
        public Receipt ReceiptInfo;
        public List<Node> Nodes;

        public transient long id;
        public transient String code;
        /** 1 货运交易, 2 货运诚信, 3 信息交易, 4 信息诚信. */
        public transient int typeCode;
        public transient Date createDt;
        public transient long ownerId;
        public transient long driverId;
        public transient int progress;
        /** What the owner and the driver have paid into it. */
        public transient BigDecimal ownerPaid;
        public transient BigDecimal driverPaid;
        public transient boolean urged;
        /** Its cargo policy is paid (InsuranceApi). */
        public transient boolean insured;
        public transient boolean ownerAssessed;
        public transient boolean driverAssessed;

        public boolean transport() {
            return typeCode <= 2;
        }

        /** The 诚意金 the driver pays (货运交易 and 信息诚信). */
        BigDecimal credit() {
            return typeCode == 1 || typeCode == 4 ? CreditAmount : BigDecimal.ZERO;
        }

        BigDecimal ownerDue() {
            return transport() ? TotalAmount : BigDecimal.ZERO;
        }

        BigDecimal driverDue() {
            return transport() ? credit() : InfoAmount.add(credit());
        }

        public String strProgress() {
            switch (progress) {
                case TO_PAY: return "待支付";
                case TO_CONFIRM: return "待确认";
                case CONFIRMED: return transport() ? "运输中" : "待装货";
                case DONE: return "已完成";
                case CANCELLED: return "已取消";
                default: return "申诉中";
            }
        }

        public boolean finished() {
            return progress == DONE || progress == CANCELLED;
        }

        public Store.Account owner() {
            return Store.account(ownerId);
        }

        public Store.Account driver() {
            return Store.account(driverId);
        }

        public CargoResApi.Cargo cargo() {
            return CargoResApi.cargo(CargoId);
        }

        public String srcName() {
            return AccountApi.trim(SrcCityName) + AccountApi.trim(SrcAreaName);
        }

        public String destName() {
            return AccountApi.trim(DestCityName) + AccountApi.trim(DestAreaName);
        }
    }

    private static final Map<Long, Order> orders = new LinkedHashMap<Long, Order>();

    private PlatOrderApi() {
    }

    static void register(Routes r) {
        CarResApi.orderDriver = (id, callerId) -> {
            Order o = orders.get(id);
            return o == null || (callerId != o.ownerId && callerId != o.driverId) ? 0 : o.driverId;
        };
        InsuranceApi.orderPrefill = (a, id) -> {
            Order o = orders.get(id);
            return o == null || o.ownerId != a.id ? null : insurancePrefill(o);
        };
        InsuranceApi.orderInsured = (a, id) -> orders.get(id).insured = true;
        r.get("PlatOrder/InitOrder", PlatOrderApi::initOrder);
        r.post("PlatOrder/CreateTransportDeal", req -> create(req, 1));
        r.post("PlatOrder/CreateTransportGuarantee", req -> create(req, 2));
        r.post("PlatOrder/CreateInfoDeal", req -> create(req, 3));
        r.post("PlatOrder/CreateInfoGuarantee", req -> create(req, 4));
        r.get("PlatOrder/GetOrders", req -> list(req, false));
        r.get("PlatOrder/GetHistoryOrders", req -> list(req, true));
        r.get("PlatOrder/GetPlatOrderDetail", PlatOrderApi::detail);
        r.get("PlatOrder/GetPlatOrderWaitPayInfo", req -> payInfo(req, true));
        r.get("PlatOrder/PreConfirmPlatOrder", req -> payInfo(req, false));
        r.post("PlatOrder/PublisherPayOrder", req -> pay(req, true));
        r.post("PlatOrder/ConfirmPlatOrder", req -> pay(req, false));
        r.post("PlatOrder/CancelPlatOrder", PlatOrderApi::cancel);
        r.post("PlatOrder/CompletePlatOrder", PlatOrderApi::complete);
        r.post("PlatOrder/AppealPlatOrder", PlatOrderApi::appeal);
        r.post("PlatOrder/UrgesPlatOrder", PlatOrderApi::urge);
    }

    /** The order if the account is one of its two sides, else null. */
    static Order ofParty(Store.Account a, long id) {
        Order o = orders.get(id);
        return o != null && (o.ownerId == a.id || o.driverId == a.id) ? o : null;
    }

    /** Tells the account something about the order. */
    static void tell(long accountId, Order o, String title, String content) {
        Store.notify(accountId, Store.NOTIFY_PLATORDER, title, "订单" + o.code + "：" + content,
                Json.obj("TypeCode", Store.NOTIFY_PLATORDER, "Id", o.id, "Code", o.code));
    }

    private static String money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static boolean positive(BigDecimal d) {
        return d != null && d.signum() > 0;
    }

    /** What GetInitInsurance fills in from the order (its owner insures the cargo). */
    private static Map<String, Object> insurancePrefill(Order o) {
        StringBuilder pass = new StringBuilder();
        for (Node n : o.Nodes) {
            pass.append(pass.length() == 0 ? "" : "，").append(AccountApi.trim(n.CityName)).append(AccountApi.trim(n.StreetName));
        }
        Store.DriverProfile p = o.driver().driver;
        CarResApi.Car car = CarResApi.car(o.driverId);
        return Json.obj("SrcPlace", o.srcName() + AccountApi.trim(o.SrcStreetName),
                "DestPlace", o.destName() + AccountApi.trim(o.DestStreetName), "PassNode", pass.toString(),
                "CarLoad", p.CarLoad.stripTrailingZeros().toPlainString(), "CarType", car.typeName(),
                "CargoName", o.cargo().SubTypeName, "CargoCount", o.CargoCount.stripTrailingZeros().toPlainString()
                        + AccountApi.trim(o.CargoCountUnit), "PlateNum", car.plateNum());
    }

    /** Prefills a new order from the caller's cargo and the driver's car. */
    private static Object initOrder(Req req) {
        CargoResApi.Cargo c = CargoResApi.own(req.account(), req.qLong("cargoId"));
        if (c == null) {
            return Json.refuse("货源不存在");
        }
        CarResApi.Car car = CarResApi.car(req.qLong("driverId"));
        if (car == null) {
            return Json.refuse("该司机不存在");
        }
        Store.Account d = car.driver();
        List<Object> units = new ArrayList<Object>();
        for (int i = 0; i < CargoResApi.COUNT_UNITS.length; i++) {
            units.add(Json.obj("Code", i + 1, "Name", CargoResApi.COUNT_UNITS[i]));
        }
        return Json.ok("CargoTypeCode", c.TypeCode, "StrCargoTypeCode", c.strTypeCode(), "CargoId", c.Id,
                "CargoSubTypeName", c.SubTypeName, "CargoCount", c.MaxCount, "CargoCountUnit", c.CountUnit,
                "LoadDt", c.LoadingDt, "CargoCountUnitDicts", units,
                "SrcProvinceName", c.SrcProvince, "SrcCityName", c.SrcCity, "SrcAreaName", c.SrcArea,
                "SrcStreetName", c.SrcStreet, "SrcLat", c.SrcLat, "SrcLng", c.SrcLng,
                "DestProvinceName", c.DestProvince, "DestCityName", c.DestCity, "DestAreaName", c.DestArea,
                "DestStreetName", c.DestStreet, "DestLat", c.DestLat, "DestLng", c.DestLng,
                "Receipts", new ArrayList<Object>(), "DriverId", d.id, "DriverName", d.realName,
                "CarId", car.id, "CarTypeName", car.typeName(), "CarPlateNum", car.plateNum(),
                "CarLength", d.driver.CarLength, "CarWidth", d.driver.CarWidth, "CarLoad", d.driver.CarLoad);
    }

    private static Object create(Req req, int typeCode) {
        Store.Account a = req.account();
        Order o = req.body(Order.class);
        CargoResApi.Cargo c = CargoResApi.own(a, o.CargoId);
        if (c == null) {
            return Json.refuse("货源不存在");
        }
        CarResApi.Car car = CarResApi.carById(o.CarId);
        if (car == null) {
            return Json.refuse("车辆不存在");
        }
        if (!CarResApi.given(o.SrcLat, o.SrcLng)) {
            return Json.refuse("请填写启运城市");
        }
        if (!CarResApi.given(o.DestLat, o.DestLng)) {
            return Json.refuse("请填写到达城市");
        }
        if (!positive(o.TotalAmount)) {
            return Json.refuse("请填写正确的运费");
        }
        if (typeCode >= 3 && !positive(o.InfoAmount)) {
            return Json.refuse("请填写正确的信息费");
        }
        o.typeCode = typeCode;
        if ((typeCode == 1 || typeCode == 4) && !positive(o.CreditAmount)) {
            return Json.refuse("请填写正确的诚意金");
        }
        if (o.NeedReceipt && (o.ReceiptInfo == null || AccountApi.trim(o.ReceiptInfo.TitleName).isEmpty())) {
            return Json.refuse("你选择需要开发票，请填写发票信息");
        }
        if (typeCode != 2) {
            o.NeedReceipt = false;
            o.ReceiptInfo = null;
        }
        if (typeCode >= 3 || o.Nodes == null) {
            o.Nodes = new ArrayList<Node>();
        }
        o.Nodes.sort(Comparator.comparingInt(n -> n.Sequence));
        o.InfoAmount = typeCode >= 3 ? o.InfoAmount : BigDecimal.ZERO;
        o.CreditAmount = o.credit();
        o.TotalMileage = o.TotalMileage == null ? BigDecimal.ZERO : o.TotalMileage;
        o.CargoCount = o.CargoCount == null ? BigDecimal.ZERO : o.CargoCount;
        o.id = Store.newId();
        o.createDt = new Date();
        o.code = new SimpleDateFormat("yyyyMMdd").format(o.createDt) + String.format("%06d", o.id);
        o.ownerId = a.id;
        o.driverId = car.driverId;
        o.ownerPaid = BigDecimal.ZERO;
        o.driverPaid = BigDecimal.ZERO;
        boolean needPay = positive(o.ownerDue());
        o.progress = needPay ? TO_PAY : TO_CONFIRM;
        orders.put(o.id, o);
        tell(o.driverId, o, "新订单", String.format("%s给您下了%s订单（%s→%s），%s。", a.realName, TYPE_NAMES[typeCode],
                o.srcName(), o.destName(), needPay ? "货主支付后请确认" : "请确认订单"));
        return Json.ok("Msg", "订单已生成", "OrderId", o.id, "OrderCode", o.code, "IsNeedPay", needPay);
    }

    /** The caller's orders as either side, newest first: unfinished ones, or finished ones. */
    private static Object list(Req req, boolean history) {
        Store.Account a = req.account();
        List<Order> all = new ArrayList<Order>();
        for (Order o : orders.values()) {
            if ((o.ownerId == a.id || o.driverId == a.id) && o.finished() == history) {
                all.add(0, o);
            }
        }
        List<Object> items = new ArrayList<Object>();
        for (Order o : req.page(all)) {
            items.add(Json.obj("Id", o.id, "Code", o.code, "CargoSubTypeName", o.cargo().SubTypeName,
                    "CargoCount", o.CargoCount.stripTrailingZeros().toPlainString() + AccountApi.trim(o.CargoCountUnit),
                    "PublisherName", o.owner().realName, "DriverName", o.driver().realName, "DestPlace", o.destName(),
                    "TotalMileage", o.TotalMileage, "StrTypeCode", TYPE_NAMES[o.typeCode],
                    "StrCreateDt", Json.display(o.createDt), "TotalAmount", o.TotalAmount, "CreateDt", o.createDt,
                    "TypeCode", o.typeCode, "ProgressCode", o.progress, "StrProgressCode", o.strProgress(),
                    "StrTotalMileage", o.TotalMileage.stripTrailingZeros().toPlainString() + "公里",
                    "StrTotalAmount", money(o.TotalAmount) + "元"));
        }
        return Json.ok("Total", all.size(), "PlatOrders", items);
    }

    private static Map<String, Object> contact(String name, String phone) {
        return Json.obj("Name", name, "Phone", phone);
    }

    /** The whole order as the caller sees it; the handle flags say what the caller may do now. */
    private static Object detail(Req req) {
        Store.Account a = req.account();
        Order o = ofParty(a, req.qLong("id"));
        if (o == null) {
            return Json.refuse("订单不存在");
        }
        boolean owner = o.ownerId == a.id;
        boolean driver = o.driverId == a.id;
        int p = o.progress;
        boolean open = p == TO_PAY || p == TO_CONFIRM;
        CargoResApi.Cargo c = o.cargo();
        Store.Account own = o.owner();
        Store.Account drv = o.driver();
        CarResApi.Car car = CarResApi.car(o.driverId);
        boolean sender = !AccountApi.trim(o.SenderName).isEmpty();
        Map<String, Object> m = Json.ok("Id", o.id, "Status", p, "Code", o.code, "TypeCode", o.typeCode,
                "StrTypeCode", TYPE_NAMES[o.typeCode], "TotalAmount", o.TotalAmount, "InfoAmount", o.InfoAmount,
                "TaxAmount", BigDecimal.ZERO, "CarCreditAmount", o.CreditAmount, "CargoCreditAmount", BigDecimal.ZERO,
                "Comment", o.Comment, "LoadingDt", o.LoadingDt,
                "StrLoadingDt", o.LoadingDt == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(o.LoadingDt),
                "UnloadLim", o.UnloadingLim, "ProgressCode", p, "StrProgressCode", o.strProgress(),
                "Logs", new ArrayList<Object>(), "Nodes", o.Nodes,
                "CargoInfo", Json.obj("Id", c.Id, "MemberId", own.id, "TypeCode", c.TypeCode, "StrTypeCode", c.strTypeCode(),
                        "SubTypeName", c.SubTypeName, "TotalMileage", o.TotalMileage, "Count", o.CargoCount,
                        "CountUnit", o.CargoCountUnit, "RequireCode", c.RequireCode, "SrcName", o.srcName(),
                        "DestName", o.destName(), "SrcNameDetail", o.SrcStreetName, "DestNameDetail", o.DestStreetName,
                        "SrcLat", o.SrcLat, "SrcLng", o.SrcLng, "DestLat", o.DestLat, "DestLng", o.DestLng),
                "CarInfo", Json.obj("Id", car.id, "MemberId", drv.id, "TypeName", car.typeName(), "PlateNum", car.plateNum(),
                        "CarLength", drv.driver.CarLength, "CarWidth", drv.driver.CarWidth, "CarLoad", drv.driver.CarLoad),
                "SenderContact", sender ? contact(o.SenderName, o.SenderPhone) : contact(own.realName, own.cellphone),
                "CreatorContact", contact(own.realName, own.cellphone),
                "DriverContact", contact(drv.realName, drv.cellphone), "ReciverContacts", new ArrayList<Object>(),
                "CargoHandleInfo", Json.obj("PayHandle", owner && p == TO_PAY, "CancelHandle", owner && open,
                        "ConfirmHandle", owner && p == CONFIRMED && o.transport(),
                        "AppealHandle", owner && p == CONFIRMED, "AppraiseHandle", owner && p == DONE && !o.ownerAssessed,
                        "PayInsuranceHandle", owner && (p == TO_CONFIRM || p == CONFIRMED) && !o.insured),
                "CarHandleInfo", Json.obj("ConfirmHandle", driver && p == TO_CONFIRM, "RejectHandle", driver && open,
                        "ConfirmLoadHandle", driver && p == CONFIRMED && !o.transport(),
                        "UrgesHandle", driver && p == CONFIRMED && o.transport() && !o.urged,
                        "AppealHandle", driver && p == CONFIRMED, "AppraiseHandle", driver && p == DONE && !o.driverAssessed),
                "AssistantInfo", Json.obj("LocationCarHandle", owner && (p == CONFIRMED || p == APPEALED),
                        "NavSrcHandle", driver && !o.finished(), "NavDestHandle", driver && !o.finished(),
                        "CallCargoHandle", driver && p != CANCELLED, "CallCarHandle", owner && p != CANCELLED),
                "NeedReceipt", o.NeedReceipt, "ReceiptInfo", owner ? o.ReceiptInfo : null, "IsPayInsurance", o.insured,
                "IsCarAppraised", o.driverAssessed, "IsCarUrged", o.urged, "IsCargoAppraised", o.ownerAssessed,
                "VisitorType", owner ? 1 : 2);
        return m;
    }

    /** What the cargo owner (owner true) or the driver has to pay for the order now. */
    private static Object payInfo(Req req, boolean owner) {
        Store.Account a = req.account();
        Order o = ofParty(a, req.qLong("id"));
        if (o == null || (owner ? o.ownerId : o.driverId) != a.id) {
            return Json.refuse("订单不存在");
        }
        if (o.progress != (owner ? TO_PAY : TO_CONFIRM)) {
            return Json.refuse(owner ? "该订单无需支付" : "该订单无需确认");
        }
        BigDecimal due = owner ? o.ownerDue() : o.driverDue();
        boolean shortOf = a.balance.compareTo(due) < 0;
        String msg = owner ? (o.typeCode == 1 ? "运费将在司机确认订单后支付给司机" : "运费由平台保管，订单完成后支付给司机")
                : o.typeCode == 3 ? "信息费将支付给货主" : due.signum() > 0 ? "平台将暂时保管您的支出，订单完成后结算" : "本订单无需支付，输入支付密码确认订单";
        return Json.ok("OrderId", o.id, "OrderCode", o.code, "TotalAmount", o.TotalAmount, "NeedPayAmount", due,
                "TotalPayAmount", due, "AccountBalance", a.balance, "NeedRecharge", shortOf,
                "PayMsg", shortOf ? "您的余额不足，请先充值" : msg, "HasCashPwd", a.payPwd != null);
    }

    /** PublisherPayOrder (owner true) and ConfirmPlatOrder: pays the caller's part with the pay password. */
    private static Object pay(Req req, boolean owner) {
        Store.Account a = req.account();
        Order o = ofParty(a, req.json().has("Id") ? req.json().get("Id").getAsLong() : 0);
        if (o == null || (owner ? o.ownerId : o.driverId) != a.id) {
            return Json.refuse("订单不存在");
        }
        if (o.progress != (owner ? TO_PAY : TO_CONFIRM)) {
            return Json.refuse(owner ? "该订单无需支付" : "该订单无需确认");
        }
        if (a.payPwd == null) {
            return Json.refuse("请先设置支付密码");
        }
        if (!a.payPwd.equals(req.str("PayPwd"))) {
            return Json.refuse("支付密码错误");
        }
        BigDecimal due = owner ? o.ownerDue() : o.driverDue();
        if (a.balance.compareTo(due) < 0) {
            return Json.refuse("您的余额不足，请先充值");
        }
        if (due.signum() > 0) {
            Store.changeBalance(a, due.negate(), "订单支付", "订单" + o.code + (owner ? "运费" : o.transport() ? "诚意金" : "信息费等"));
        }
        if (owner) {
            o.ownerPaid = due;
            o.progress = TO_CONFIRM;
            tell(o.driverId, o, "货主已支付", "货主已支付订单，请确认订单。");
            return Json.done("支付成功，等待司机确认");
        }
        o.driverPaid = due;
        o.progress = CONFIRMED;
        if (o.typeCode == 1) {
            Store.changeBalance(a, o.TotalAmount, "订单收入", "订单" + o.code + "运费");
        } else if (o.typeCode == 3) {
            Store.changeBalance(o.owner(), o.InfoAmount, "订单收入", "订单" + o.code + "信息费");
        }
        tell(o.ownerId, o, "司机已确认", a.realName + "已确认订单。");
        return Json.done("订单已确认");
    }

    /** The owner cancels, or the driver rejects, an order not yet confirmed; what the owner paid goes back. */
    private static Object cancel(Req req) {
        Store.Account a = req.account();
        Order o = ofParty(a, req.qLong("id"));
        if (o == null) {
            return Json.refuse("订单不存在");
        }
        if (o.progress != TO_PAY && o.progress != TO_CONFIRM) {
            return Json.refuse("订单已确认，不能取消");
        }
        o.progress = CANCELLED;
        if (o.ownerPaid.signum() > 0) {
            Store.changeBalance(o.owner(), o.ownerPaid, "订单退款", "订单" + o.code + "已取消，退还运费");
        }
        boolean owner = o.ownerId == a.id;
        tell(owner ? o.driverId : o.ownerId, o, owner ? "订单已取消" : "订单被拒绝", (owner ? "货主取消了订单。" : "司机拒绝了订单。"));
        return Json.done(owner ? "订单已取消" : "已拒绝订单");
    }

    /** The owner confirms arrival (transport) or the driver loading (information): the order is settled. */
    private static Object complete(Req req) {
        Store.Account a = req.account();
        Order o = ofParty(a, req.qLong("id"));
        if (o == null) {
            return Json.refuse("订单不存在");
        }
        long finisher = o.transport() ? o.ownerId : o.driverId;
        if (o.progress != CONFIRMED || finisher != a.id) {
            return Json.refuse(o.transport() ? "现在不能确认收货" : "现在不能确认装货");
        }
        o.progress = DONE;
        String c = "订单" + o.code;
        if (o.typeCode == 2) {
            Store.changeBalance(o.driver(), o.TotalAmount, "订单收入", c + "运费");
        } else if (o.typeCode == 4) {
            Store.changeBalance(o.owner(), o.InfoAmount, "订单收入", c + "信息费");
        }
        if (o.credit().signum() > 0) {
            Store.changeBalance(o.driver(), o.credit(), "诚意金返还", c + "诚意金");
        }
        o.owner().cargoDealCount++;
        o.driver().carDealCount++;
        tell(o.transport() ? o.driverId : o.ownerId, o, "订单已完成",
                (o.transport() ? "货主已确认收货" : "司机已确认装货") + "，订单已完成，请评价对方。");
        return Json.done(o.transport() ? "已确认收货，订单已完成" : "已确认装货，订单已完成");
    }

    private static Object appeal(Req req) {
        Store.Account a = req.account();
        Order o = ofParty(a, req.qLong("id"));
        if (o == null) {
            return Json.refuse("订单不存在");
        }
        if (o.progress != CONFIRMED) {
            return Json.refuse("该订单现在不能申诉");
        }
        o.progress = APPEALED;
        tell(o.ownerId == a.id ? o.driverId : o.ownerId, o, "订单申诉", a.realName + "对订单提出了申诉，服务专员将与您联系。");
        return Json.done("申诉已提交，服务专员将尽快与您联系");
    }

    /** The driver asks the owner to confirm arrival, once. */
    private static Object urge(Req req) {
        Store.Account a = req.account();
        Order o = ofParty(a, req.qLong("id"));
        if (o == null || o.driverId != a.id) {
            return Json.refuse("订单不存在");
        }
        if (o.progress != CONFIRMED || !o.transport() || o.urged) {
            return Json.refuse("现在不能申请到货");
        }
        o.urged = true;
        tell(o.ownerId, o, "司机申请到货", "货物已送达，请确认收货。");
        return Json.done("已通知货主确认收货");
    }
}
