package stub.backend;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.List;

/**
 * IDCardService (IDCard/*): checks a name against an ID-card number for a fee of 5 yuan from the
 * balance (IdCardInfoActivity states the fee), and lists the caller's past checks. The police
 * database cannot be had; in its place a pair counts as matching when the number is a well-formed
 * 18-character number (a real birth date, the ISO 7064 check character right), the name is a
 * Chinese name, and no profile saved here gives that number to another name.
 */
final class IdCardApi {
    static final BigDecimal FEE = new BigDecimal("5.00");
    static final int MATCH = 2;
    static final int MISMATCH = 1;

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CHARS = "10X98765432";

    private IdCardApi() {
    }

    static void register(Routes r) {
        r.post("IDCard/ValidIdCard", IdCardApi::validIdCard);
        r.get("IDCard/GetValideds", IdCardApi::getValideds);
    }

    /**
     * Result true: the check ran and was charged, ResultCode 2 match / 1 mismatch. Result false
     * with ResultCode 2: the balance does not cover the fee.
     */
    private static Object validIdCard(Req req) {
        Store.Account a = req.account();
        String name = AccountApi.trim(req.str("Name"));
        String code = AccountApi.trim(req.str("Code")).toUpperCase();
        if (name.isEmpty()) {
            return Json.refuse("请填写姓名");
        }
        if (!code.matches("\\d{17}[\\dX]")) {
            return Json.refuse("请填写18位身份证号码");
        }
        if (a.balance.compareTo(FEE) < 0) {
            return Json.refuse("您的余额不足，无法进行查询", "ResultCode", 2);
        }
        Store.IdCheck c = new Store.IdCheck();
        c.name = name;
        c.code = code;
        c.resultCode = matches(name, code) ? MATCH : MISMATCH;
        a.idChecks.add(0, c);
        Store.changeBalance(a, FEE.negate(), "身份证查询", "查询" + name + "的身份证");
        return Json.ok("ResultCode", c.resultCode, "Msg", c.resultCode == MATCH ? "与公安系统数据库一致" : "与公安系统数据库不一致");
    }

    private static boolean matches(String name, String code) {
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (code.charAt(i) - '0') * WEIGHTS[i];
        }
        if (code.charAt(17) != CHECK_CHARS.charAt(sum % 11)) {
            return false;
        }
        try {
            LocalDate birth = LocalDate.parse(code.substring(6, 14), DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            if (birth.isAfter(LocalDate.now()) || birth.getYear() < 1900) {
                return false;
            }
        } catch (RuntimeException e) {
            return false;
        }
        for (Store.Account other : Store.accounts.values()) {
            String codeThere = other.isDriver() ? other.driver.IdCardCode : other.company.IdCardCode;
            String nameThere = other.isDriver() ? other.driver.RealName : other.company.RealName;
            if (code.equalsIgnoreCase(AccountApi.trim(codeThere)) && !AccountApi.trim(nameThere).isEmpty()
                    && !name.equals(AccountApi.trim(nameThere))) {
                return false;
            }
        }
        return true;
    }

    /** The caller's checks, newest first; take 0 means all. */
    private static Object getValideds(Req req) {
        Store.Account a = req.account();
        List<Object> records = new ArrayList<Object>();
        for (Store.IdCheck c : req.page(a.idChecks)) {
            records.add(Json.obj("Name", c.name, "Code", c.code, "ResultCode", c.resultCode,
                    "StrResultCode", c.resultCode == MATCH ? "一致" : "不一致", "CreateDt", c.createDt));
        }
        return Json.ok("Total", a.idChecks.size(), "Records", records);
    }
}
