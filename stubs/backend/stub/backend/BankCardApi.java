package stub.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BankCardService (BankCard/*): the caller's bank cards, and adding one (BankCardActivity). The
 * account's BankCardCount follows the cards. RemoveCard is left out: nothing in the app calls it.
 */
final class BankCardApi {
    /** One bound card; TypeCode 1 debit, 2 credit. */
    static final class Card {
        final long id = Store.newId();
        String bankName;
        String holderName;
        String code;
        int typeCode;

        String strTypeCode() {
            return typeCode == 2 ? "信用卡" : "借记卡";
        }
    }

    /** Cards by account id, in the order bound. */
    private static final Map<Long, List<Card>> CARDS = new HashMap<Long, List<Card>>();

    private BankCardApi() {
    }

    static void register(Routes r) {
        r.get("BankCard/GetBankCards", BankCardApi::getBankCards);
        r.post("BankCard/AddCard", BankCardApi::addCard);
    }

    static List<Card> cards(Store.Account a) {
        return CARDS.computeIfAbsent(a.id, k -> new ArrayList<Card>());
    }

    private static Object getBankCards(Req req) {
        List<Object> cards = new ArrayList<Object>();
        for (Card c : cards(req.account())) {
            cards.add(Json.obj("Id", c.id, "Code", c.code, "TypeCode", c.typeCode, "StrTypeCode", c.strTypeCode(),
                    "BankName", c.bankName));
        }
        return Json.ok("Total", cards.size(), "Cards", cards);
    }

    /** A card number is 12 to 19 digits and can be bound once per account. */
    private static Object addCard(Req req) {
        Store.Account a = req.account();
        Card c = new Card();
        c.holderName = AccountApi.trim(req.str("HolderName"));
        c.bankName = AccountApi.trim(req.str("BankName"));
        c.code = AccountApi.trim(req.str("CardCode"));
        c.typeCode = req.integer("TypeCode") == 2 ? 2 : 1;
        if (c.holderName.isEmpty()) {
            return Json.refuse("请填写开户姓名");
        }
        if (c.bankName.isEmpty()) {
            return Json.refuse("请填写开户银行");
        }
        if (!c.code.matches("\\d{12,19}")) {
            return Json.refuse("请填写正确的银行卡号");
        }
        List<Card> cards = cards(a);
        for (Card other : cards) {
            if (other.code.equals(c.code)) {
                return Json.refuse("这张银行卡已经绑定过了");
            }
        }
        cards.add(c);
        a.bankCardCount = cards.size();
        return Json.done("银行卡已绑定");
    }
}
