package stub.backend;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RechargeService (Recharge/*): a recharge is saved as a pending trade whose PaySign the app signs
 * and hands to the payment service (WePay); the balance grows only when the payment service
 * reports the trade paid on its notify URL (Recharge/WePayNotify). Also the capital records.
 */
final class RechargeApi {
    static final String NOTIFY_URL = "http://api.freight-app.example/Recharge/WePayNotify";
    static final String MERCHANT_NUM = "M0001";

    /** A trade waiting for the payment service, by trade number. */
    private static final class Trade {
        long accountId;
        long fen;
        boolean paid;
    }

    private static final Map<String, Trade> TRADES = new HashMap<String, Trade>();

    private RechargeApi() {
    }

    static void register(Routes r) {
        r.post("Recharge/SavePreRecharge_App", RechargeApi::savePreRecharge);
        r.post("Recharge/WePayNotify", RechargeApi::wePayNotify);
        r.get("Recharge/GetCapitalRecords", RechargeApi::getCapitalRecords);
    }

    private static Object savePreRecharge(Req req) {
        Store.Account a = req.account();
        BigDecimal amount = req.decimal("Amount");
        if (amount == null || amount.signum() <= 0 || amount.stripTrailingZeros().scale() > 2) {
            return Json.refuse("请填写正确的充值金额");
        }
        Trade t = new Trade();
        t.accountId = a.id;
        t.fen = amount.movePointRight(2).longValue();
        long rechargeId = Store.newId();
        String tradeNum = "R" + rechargeId;
        TRADES.put(tradeNum, t);
        Map<String, Object> sign = Json.obj("tradeNum", tradeNum, "tradeName", "钱包充值", "currency", "CNY",
                "tradeAmount", String.valueOf(t.fen), "tradeTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()),
                "tradeDescription", "账户" + a.code + "充值" + amount.toPlainString() + "元", "version", "1.0",
                "notifyUrl", NOTIFY_URL, "successCallbackUrl", "", "failCallbackUrl", "",
                "merchantNum", MERCHANT_NUM, "merchantRemark", "", "merchantSign", Store.randomToken(),
                "token", Store.randomToken());
        return Json.ok("RechargeId", rechargeId, "PaySign", sign);
    }

    /** Called by the payment service: credits a pending trade once, when it is reported paid. */
    private static Object wePayNotify(Req req) {
        Trade t = TRADES.get(req.str("tradeNum"));
        if (t == null || !MERCHANT_NUM.equals(req.str("merchantNum"))) {
            return Json.refuse("交易不存在");
        }
        if (t.paid || req.integer("resultStatus") != 1) {
            return Json.done("已处理");
        }
        if (req.decimal("tradeAmount").longValue() != t.fen) {
            return Json.refuse("交易金额不符");
        }
        t.paid = true;
        Store.changeBalance(Store.account(t.accountId), BigDecimal.valueOf(t.fen, 2), "充值", "钱包充值");
        return Json.done("已入账");
    }

    private static Object getCapitalRecords(Req req) {
        Store.Account a = req.account();
        List<Object> records = new ArrayList<Object>();
        for (Store.CapitalRecord c : req.page(a.capitalRecords)) {
            records.add(Json.obj("CreateDt", c.createDt, "Amount", c.amount, "ActType", c.actType(),
                    "StrActType", c.actType() == 1 ? "收入" : "支出", "ActSubTypeName", c.typeName,
                    "Balance", c.balance, "Comment", c.comment));
        }
        return Json.ok("Balance", a.balance, "Total", a.capitalRecords.size(), "Records", records);
    }
}
