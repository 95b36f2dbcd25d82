package stub.backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

/**
 * AccountService (Account/*): registration of the three account kinds, which also logs the new
 * user in, the account record, the editable base profile and the public credit profile.
 */
final class AccountApi {
    static final String[] ACCOUNT_TYPE_NAMES = {"", "车主", "货主", "物流企业"};

    private AccountApi() {
    }

    static void register(Routes r) {
        r.get("Account/GetAccount", req -> accountInfo(req.account()));
        r.get("Account/GetAccountBase", AccountApi::getAccountBase);
        r.get("Account/GetAccountCredit", AccountApi::getAccountCredit);
        r.post("Account/RegDriver", req -> register(req, 1));
        r.post("Account/RegCompany", req -> register(req, 2));
        r.post("Account/RegLogisticsCompany", req -> register(req, 3));
        r.post("Account/UpdateAccountBase", AccountApi::updateAccountBase);
    }

    /** GetAccountResponse of a (also the answer of Security/Login_APP). */
    static Map<String, Object> accountInfo(Store.Account a) {
        Map<String, Object> m = Json.ok(
                "Id", a.id, "Code", a.code, "Status", 1, "Cellphone", a.cellphone,
                "LastLoginDt", a.lastLoginDt, "LoginCount", a.loginCount,
                "AccountType", a.accountType, "StrAccountType", ACCOUNT_TYPE_NAMES[a.accountType],
                "LevelCode", a.level(), "CreditScore", a.creditScore(),
                "Coupon", a.coupon, "Balance", a.balance, "RegDt", a.regDt, "BankCardCount", a.bankCardCount,
                "RealName", a.realName, "Sex", a.sex, "StrSex", a.sex == 2 ? "女" : "男", "AvatarPath", a.avatarPath,
                "PraiseCount", a.praiseCount, "MediumCount", a.mediumCount, "BadCount", a.badCount,
                "CarDealCount", a.carDealCount,
                "CarSatisfactionVal", Store.Rating.avg(a.carRating.satisfaction, a.carRating.count),
                "CarResponseVal", Store.Rating.avg(a.carRating.response, a.carRating.count),
                "CarAttitudeVal", Store.Rating.avg(a.carRating.attitude, a.carRating.count),
                "CargoDealCount", a.cargoDealCount,
                "CargoSatisfactionVal", Store.Rating.avg(a.cargoRating.satisfaction, a.cargoRating.count),
                "CargoResponseVal", Store.Rating.avg(a.cargoRating.response, a.cargoRating.count),
                "CargoAttitudeVal", Store.Rating.avg(a.cargoRating.attitude, a.cargoRating.count));
        m.putAll(authFlags(a));
        return m;
    }

    /** The documents' review flags as GetAccountResponse and GetAccountCreditResponse name them. */
    private static Map<String, Object> authFlags(Store.Account a) {
        return Json.obj("IdCardIsAuth", a.idCardIsAuth(),
                "CarPhotoIsAuth", a.isDriver() && a.driver.CarIsAuth,
                "DrivingLicIsAuth", a.isDriver() && a.driver.DrivingLicIsAuth,
                "CarLicIsAuth", a.isDriver() && a.driver.CarLicIsAuth,
                "CompanyIsAuth", !a.isDriver() && a.company.StoreIsAuth,
                "CompanyLicIsAuth", !a.isDriver() && a.company.BizLicIsAuth);
    }

    /** GetAccountBaseResponse has no Result/Msg envelope. */
    private static Object getAccountBase(Req req) {
        Store.Account a = req.account();
        return Json.obj("HasAvatar", a.avatarPath != null && !a.avatarPath.isEmpty(), "Sex", a.sex,
                "SexName", a.sex == 2 ? "女" : "男", "TelPhone", a.cellphone, "QqCode", a.qqCode,
                "Email", a.email, "AvatarPath", a.avatarPath);
    }

    /** The public credit profile of any account; the ratings are averages over both roles. */
    private static Object getAccountCredit(Req req) {
        Store.Account a = Store.account(req.qLong("id"));
        if (a == null) {
            return Json.refuse("该会员不存在");
        }
        int count = a.carRating.count + a.cargoRating.count;
        Map<String, Object> m = Json.ok("Level", a.level(), "Status", 1, "CreditScore", a.creditScore(),
                "SatisfactionVal", average(a.carRating.satisfaction + a.cargoRating.satisfaction, count),
                "ResponseVal", average(a.carRating.response + a.cargoRating.response, count),
                "AttitudeVal", average(a.carRating.attitude + a.cargoRating.attitude, count),
                "PraiseCount", a.praiseCount, "MediumCount", a.mediumCount, "BadCount", a.badCount,
                "DealCount", a.carDealCount + a.cargoDealCount);
        m.putAll(authFlags(a));
        return m;
    }

    private static BigDecimal average(int sum, int count) {
        return count == 0 ? BigDecimal.ZERO : BigDecimal.valueOf(sum).divide(BigDecimal.valueOf(count), 1, RoundingMode.HALF_UP);
    }

    /**
     * RegDriver / RegCompany / RegLogisticsCompany: Code is the phone the registration SMS code
     * went to. The new account is logged in at once (Set-Cookie), since the app calls GetAccount
     * next instead of Login.
     */
    private static Object register(Req req, int accountType) {
        String phone = trim(req.str("Code"));
        String pwd = trim(req.str("Pwd"));
        String realName = trim(req.str("RealName"));
        if (phone.isEmpty()) {
            return Json.refuse("请输入手机号码");
        }
        if (Store.accountByCode(phone) != null) {
            return Json.refuse("该手机号码已经注册");
        }
        if (pwd.isEmpty()) {
            return Json.refuse("请填写密码");
        }
        if (realName.isEmpty()) {
            return Json.refuse("请输入您的姓名");
        }
        String companyName = trim(req.str("CompanyName"));
        if (accountType != 1 && companyName.isEmpty()) {
            return Json.refuse("请输入公司名称");
        }
        String plateNum = trim(req.str("PlateNum"));
        if (accountType == 1 && plateNum.isEmpty()) {
            return Json.refuse("请输入车牌号码");
        }
        if (!Store.checkSms(phone, UtilApi.SMS_REG, trim(req.str("ValidCode")))) {
            return Json.refuse("验证码错误");
        }
        Store.Account a = new Store.Account(phone, pwd, accountType);
        a.realName = realName;
        a.sex = req.integer("Sex") == 2 ? 2 : 1;
        if (a.isDriver()) {
            a.driver.RealName = realName;
            a.driver.Telephone = phone;
            // "粤B12345": the province prefix as the app's picker gives it, then the number.
            boolean hasPre = plateNum.codePointAt(0) > 0x7f;
            a.driver.PlateNumPre = hasPre ? plateNum.substring(0, 1) : "";
            a.driver.PlateNumCode = hasPre ? plateNum.substring(1) : plateNum;
        } else {
            a.company.RealName = realName;
            a.company.Name = companyName;
            a.company.Telephone = phone;
            a.companyType = req.integer("CompanyType");
        }
        a.loginCount = 1;
        a.lastLoginDt = a.regDt;
        req.setCookie(Store.newSession(a));
        Store.notify(a.id, Store.NOTIFY_SYSTEM, "欢迎加入",
                "恭喜您已经注册成为云途会员（" + ACCOUNT_TYPE_NAMES[accountType] + "），请完善您的资料。", null);
        return Json.done("注册成功");
    }

    private static Object updateAccountBase(Req req) {
        Store.Account a = req.account();
        int sex = req.integer("Sex");
        if (sex != 1 && sex != 2) {
            return Json.refuse("请选择性别");
        }
        String phone = trim(req.str("TelPhone"));
        if (phone.isEmpty()) {
            return Json.refuse("请填写联系电话");
        }
        String avatar = req.str("AvatarPath");
        if (avatar != null && !avatar.isEmpty() && !avatar.equals(a.avatarPath) && !Store.isUploaded(avatar)) {
            return Json.refuse("头像图片不存在，请重新上传");
        }
        a.sex = sex;
        a.cellphone = phone;
        a.qqCode = req.str("QqCode");
        a.email = req.str("Email");
        if (avatar != null && !avatar.isEmpty()) {
            a.avatarPath = avatar;
        }
        return Json.done("基本信息保存成功");
    }

    static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
