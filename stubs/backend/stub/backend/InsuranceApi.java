package stub.backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

/**
 * InsuranceService (Insurance/*): cargo policies bought by an account, alone (order id -1) or for
 * one of its orders. The premium is the declared cargo price times the rate of the cargo type
 * (as PiccInsuranceActivity shows it); a policy waits for payment until it is paid from the
 * balance.
 * <p>
 * Orders are kept by PlatOrderApi, which fills the two hooks below; until it does, every order id
 * other than -1 is refused as unknown.
 */
final class InsuranceApi {
    /** Rate by CargoTypeCode: 1 普货, 2 (the app's second cargo type). */
    static final BigDecimal[] RATES = {null, new BigDecimal("0.0004"), new BigDecimal("0.0007")};
    static final int WAIT_PAY = 1;
    static final int PAID = 2;
    static final String[] PROGRESS_NAMES = {"", "待支付", "已支付，等待出单"};

    /**
     * Set by PlatOrderApi: for an order the account may insure, GetInitInsurance's prefill fields
     * taken from the order (keys named as GetInitInsuranceResponse, e.g. SrcPlace, CargoName,
     * PlateNum); null when the account has no such order.
     */
    static BiFunction<Store.Account, Long, Map<String, Object>> orderPrefill = (a, orderId) -> null;

    /** Set by PlatOrderApi: told when the policy of an order has been paid. */
    static BiConsumer<Store.Account, Long> orderInsured = (a, orderId) -> {
    };

    static final class Policy {
        final long id = Store.newId();
        long accountId;
        /** -1 when bought without an order. */
        long orderId;
        String companyName;
        String cargoName;
        BigDecimal price;
        BigDecimal premium;
        int progressCode = WAIT_PAY;
    }

    /** Every policy, newest first. */
    static final List<Policy> POLICIES = new ArrayList<Policy>();

    private InsuranceApi() {
    }

    static void register(Routes r) {
        r.get("Insurance/GetInsurances", InsuranceApi::getInsurances);
        r.get("Insurance/CheckExistInsuranceResponse", InsuranceApi::checkExist);
        r.get("Insurance/GetInitInsurance", InsuranceApi::getInit);
        r.post("Insurance/CreateInsurance", InsuranceApi::create);
        r.get("Insurance/GetPayInsurance", InsuranceApi::getPay);
        r.post("Insurance/PayInsurance", InsuranceApi::pay);
    }

    /** The policy bought for an order, or null. */
    static Policy policyOfOrder(long orderId) {
        for (Policy p : POLICIES) {
            if (orderId > 0 && p.orderId == orderId) {
                return p;
            }
        }
        return null;
    }

    private static Policy own(Store.Account a, long id) {
        for (Policy p : POLICIES) {
            if (p.id == id && p.accountId == a.id) {
                return p;
            }
        }
        return null;
    }

    private static Object getInsurances(Req req) {
        Store.Account a = req.account();
        List<Policy> mine = new ArrayList<Policy>();
        for (Policy p : POLICIES) {
            if (p.accountId == a.id) {
                mine.add(p);
            }
        }
        List<Object> items = new ArrayList<Object>();
        for (Policy p : req.page(mine)) {
            // GetInsurancesResponse: Amount 保额, Rate 运保费
            items.add(Json.obj("Id", p.id, "CompanyName", p.companyName, "Amount", p.price, "Rate", p.premium,
                    "CargoName", p.cargoName, "CargoPrice", p.price, "ProgressCode", p.progressCode,
                    "StrProgressCode", PROGRESS_NAMES[p.progressCode], "NeedPayHandle", p.progressCode == WAIT_PAY));
        }
        return Json.ok("Total", mine.size(), "Insurances", items);
    }

    /** InsuranceId of the order's policy, 0 when it has none. */
    private static Object checkExist(Req req) {
        Store.Account a = req.account();
        long orderId = req.qLong("id");
        if (orderPrefill.apply(a, orderId) == null) {
            return Json.refuse("订单不存在");
        }
        Policy p = policyOfOrder(orderId);
        return Json.ok("InsuranceId", p == null ? 0 : p.id);
    }

    /** The form's prefill: the account as holder, insured and contact, then the order's fields. */
    private static Object getInit(Req req) {
        Store.Account a = req.account();
        long orderId = req.qLong("id");
        Map<String, Object> fromOrder = new LinkedHashMap<String, Object>();
        if (orderId != -1) {
            fromOrder = orderPrefill.apply(a, orderId);
            if (fromOrder == null) {
                return Json.refuse("订单不存在");
            }
        }
        String name = a.isDriver() ? a.realName : AccountApi.trim(a.company.Name).isEmpty() ? a.realName : a.company.Name;
        String code = a.isDriver() ? a.driver.IdCardCode : a.company.IdCardCode;
        String addr = a.isDriver() ? null : a.company.RegAddress;
        Map<String, Object> init = Json.ok("HolderName", name, "HolderCode", code, "HolderAddr", addr,
                "InsurederName", name, "InsurederCode", code, "InsurederNameAddr", addr,
                "ContactName", a.realName, "ContactPhone", a.cellphone);
        init.putAll(fromOrder);
        return init;
    }

    private static Object create(Req req) {
        Store.Account a = req.account();
        long orderId = req.json().has("OrderId") ? req.json().get("OrderId").getAsLong() : -1;
        if (orderId != -1 && orderPrefill.apply(a, orderId) == null) {
            return Json.refuse("订单不存在");
        }
        if (policyOfOrder(orderId) != null) {
            return Json.refuse("该订单已投保");
        }
        for (String key : new String[] {"InsurederName", "InsurederCode", "SrcPlace", "DestPlace", "CargoName", "ContactName", "ContactPhone"}) {
            if (AccountApi.trim(req.str(key)).isEmpty()) {
                return Json.refuse("请填写完整的投保信息");
            }
        }
        int cargoType = req.integer("CargoTypeCode");
        BigDecimal price = req.decimal("Price");
        if (cargoType < 1 || cargoType >= RATES.length) {
            return Json.refuse("货物类型错误");
        }
        BigDecimal premium = price == null ? BigDecimal.ZERO : price.multiply(RATES[cargoType]).setScale(2, RoundingMode.HALF_UP);
        if (premium.signum() <= 0) {
            return Json.refuse("保费错误");
        }
        Policy p = new Policy();
        p.accountId = a.id;
        p.orderId = orderId;
        p.companyName = req.str("CompanyName");
        p.cargoName = req.str("CargoName");
        p.price = price;
        p.premium = premium;
        POLICIES.add(0, p);
        Map<String, Object> out = payInfo(a, p);
        out.put("Msg", "投保成功");
        return out;
    }

    /** Id, Balance, TotalPayAmount (the premium) and NeedPayAmount (what the balance lacks). */
    private static Map<String, Object> payInfo(Store.Account a, Policy p) {
        return Json.ok("Id", p.id, "Balance", a.balance, "TotalPayAmount", p.premium,
                "NeedPayAmount", p.premium.subtract(a.balance).max(BigDecimal.ZERO));
    }

    /** The caller's policy given by the query's id when it waits for payment, else the refusal. */
    private static Object unpaid(Req req) {
        Policy p = own(req.account(), req.qLong("id"));
        if (p == null) {
            return Json.refuse("保单不存在");
        }
        return p.progressCode == WAIT_PAY ? p : Json.refuse("该保单已支付");
    }

    private static Object getPay(Req req) {
        Object p = unpaid(req);
        return p instanceof Policy ? payInfo(req.account(), (Policy) p) : p;
    }

    private static Object pay(Req req) {
        Store.Account a = req.account();
        Object unpaid = unpaid(req);
        if (!(unpaid instanceof Policy)) {
            return unpaid;
        }
        Policy p = (Policy) unpaid;
        if (a.balance.compareTo(p.premium) < 0) {
            return Json.refuse("您的余额不足，请先充值");
        }
        Store.changeBalance(a, p.premium.negate(), "购买保险", p.companyName + "保单" + p.id);
        p.progressCode = PAID;
        Store.notify(a.id, Store.NOTIFY_INSURANCE, "投保成功",
                String.format("您的%s货物保单（%s）已支付保费%s元，等待出单。", p.companyName, p.cargoName, p.premium.toPlainString()),
                Json.obj("TypeCode", Store.NOTIFY_INSURANCE, "Id", p.orderId, "Code", "INS" + p.id));
        if (p.orderId != -1) {
            orderInsured.accept(a, p.orderId);
        }
        return Json.done("支付成功");
    }
}
