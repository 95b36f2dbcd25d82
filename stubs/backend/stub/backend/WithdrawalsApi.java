package stub.backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WithdrawalsService (Withdrawals/*): what the withdrawal screen needs (balance, cards, whether a
 * pay password is set), and withdrawal requests. A request is confirmed with the pay password; its
 * amount leaves the balance at once (a capital record) and it stays pending, as nothing here pays
 * it out: GetWithdrawals lists the pending requests.
 */
final class WithdrawalsApi {
    /** One request; fields as GetWithdrawalsResponse.Record. Every request stays pending (1). */
    public static final class Withdrawal {
        public String BankName;
        public String CardCode;
        public int ProgressCode = 1;
        public String StrProgressCode = "待处理";
        public String DealResult = "";
        public Date CreateDt = new Date();
    }

    /** Requests by account id, newest first. */
    private static final Map<Long, List<Withdrawal>> WITHDRAWALS = new HashMap<Long, List<Withdrawal>>();

    private WithdrawalsApi() {
    }

    static void register(Routes r) {
        r.get("Withdrawals/GetWithdrawalsInit", WithdrawalsApi::getWithdrawalsInit);
        r.post("Withdrawals/CreateWithdrawals", WithdrawalsApi::createWithdrawals);
        r.get("Withdrawals/GetWithdrawals", WithdrawalsApi::getWithdrawals);
    }

    private static List<Withdrawal> withdrawals(Store.Account a) {
        return WITHDRAWALS.computeIfAbsent(a.id, k -> new ArrayList<Withdrawal>());
    }

    /** AvailableAmount is the balance: the amounts of pending requests have already left it. */
    private static Object getWithdrawalsInit(Req req) {
        Store.Account a = req.account();
        List<Object> cards = new ArrayList<Object>();
        for (BankCardApi.Card c : BankCardApi.cards(a)) {
            cards.add(Json.obj("Id", c.id, "BankName", c.bankName, "CardCode", c.code, "TypeCode", c.typeCode,
                    "StrTypeCode", c.strTypeCode()));
        }
        return Json.ok("Cards", cards, "Balance", a.balance, "AvailableAmount", a.balance,
                "HasPayPwd", a.payPwd != null, "HasBankCard", !cards.isEmpty());
    }

    private static Object createWithdrawals(Req req) {
        Store.Account a = req.account();
        BankCardApi.Card card = null;
        for (BankCardApi.Card c : BankCardApi.cards(a)) {
            if (String.valueOf(c.id).equals(req.str("CardId"))) {
                card = c;
            }
        }
        BigDecimal amount = req.decimal("Amount");
        if (card == null) {
            return Json.refuse("请选择您绑定的银行卡");
        }
        if (amount == null || amount.signum() <= 0 || amount.stripTrailingZeros().scale() > 2) {
            return Json.refuse("请填写正确的提现金额");
        }
        if (a.payPwd == null) {
            return Json.refuse("请先设置支付密码");
        }
        if (!a.payPwd.equals(req.str("PayPwd"))) {
            return Json.refuse("支付密码不正确");
        }
        if (amount.compareTo(a.balance) > 0) {
            return Json.refuse("您的余额不足");
        }
        Withdrawal w = new Withdrawal();
        w.BankName = card.bankName;
        w.CardCode = card.code;
        withdrawals(a).add(0, w);
        Store.changeBalance(a, amount.negate(), "提现", "提现到" + card.bankName + "尾号" + card.code.substring(card.code.length() - 4));
        return Json.done("提现申请已提交，请等待处理");
    }

    private static Object getWithdrawals(Req req) {
        List<Withdrawal> all = withdrawals(req.account());
        List<Object> records = new ArrayList<Object>();
        for (Withdrawal w : req.page(all)) {
            records.add(Json.fields(w));
        }
        return Json.ok("Total", all.size(), "Records", records);
    }
}
