package stub.backend;

import java.util.Date;

/**
 * SecurityService (Security/*): login and logout with the account cookie, the device cookie, and
 * the login and pay passwords (changed with the old one, or reset with an SMS code).
 */
final class SecurityApi {
    private SecurityApi() {
    }

    static void register(Routes r) {
        r.post("Security/Login_APP", SecurityApi::login);
        r.post("Security/Logout_APP", SecurityApi::logout);
        r.post("Security/DeviceLogin", SecurityApi::deviceLogin);
        r.post("Security/ModifyLoginPwd", SecurityApi::modifyLoginPwd);
        r.post("Security/SetLoginPwdWithSms", SecurityApi::setLoginPwdWithSms);
        r.post("Security/SetPayPwd", SecurityApi::setPayPwd);
        r.post("Security/SetPayPwdWithSms", SecurityApi::setPayPwdWithSms);
    }

    /** Code is the registered phone; answers the whole account and sets the account cookie. */
    private static Object login(Req req) {
        Store.Account a = Store.accountByCode(AccountApi.trim(req.str("Code")));
        if (a == null || !a.pwd.equals(req.str("Pwd"))) {
            return Json.refuse("用户名或密码错误");
        }
        a.loginCount++;
        a.lastLoginDt = new Date();
        Store.endSession(req.cookies.get(Store.ACCOUNT_COOKIE));
        req.setCookie(Store.newSession(a));
        return AccountApi.accountInfo(a);
    }

    private static Object logout(Req req) {
        Store.endSession(req.cookies.get(Store.ACCOUNT_COOKIE));
        return Json.done("您已退出登录");
    }

    /** Registers the device's push token; the DevCookie then comes with every request. */
    private static Object deviceLogin(Req req) {
        String token = AccountApi.trim(req.str("DeviceToken"));
        if (token.isEmpty()) {
            return Json.refuse("缺少设备标识");
        }
        String dev = Store.randomToken();
        Store.devices.put(dev, token);
        Store.Account a = req.accountOrNull();
        if (a != null) {
            Store.deviceAccounts.put(dev, a.id);
        }
        req.setCookie(Store.DEVICE_COOKIE + "=" + dev);
        return Json.done("设备已登记");
    }

    private static Object modifyLoginPwd(Req req) {
        Store.Account a = req.account();
        String newPwd = AccountApi.trim(req.str("NewPwd"));
        if (!a.pwd.equals(req.str("OldPwd"))) {
            return Json.refuse("原密码不正确");
        }
        if (newPwd.isEmpty()) {
            return Json.refuse("请填写新密码");
        }
        a.pwd = newPwd;
        return Json.done("登录密码修改成功");
    }

    private static Object setLoginPwdWithSms(Req req) {
        String phone = AccountApi.trim(req.str("PhoneNum"));
        String pwd = AccountApi.trim(req.str("Pwd"));
        Store.Account a = Store.accountByCode(phone);
        if (a == null) {
            return Json.refuse("该手机号码尚未注册");
        }
        if (pwd.isEmpty()) {
            return Json.refuse("请填写新密码");
        }
        if (!Store.checkSms(phone, UtilApi.SMS_LOGIN_PWD, AccountApi.trim(req.str("ValidCode")))) {
            return Json.refuse("验证码错误");
        }
        a.pwd = pwd;
        return Json.done("登录密码已重置，请用新密码登录");
    }

    /** Sets the first pay password (OldPwd then is ""), or changes it when the old one matches. */
    private static Object setPayPwd(Req req) {
        Store.Account a = req.account();
        String newPwd = AccountApi.trim(req.str("NewPwd"));
        if (a.payPwd != null && !a.payPwd.equals(req.str("OldPwd"))) {
            return Json.refuse("原支付密码不正确");
        }
        if (newPwd.isEmpty()) {
            return Json.refuse("请填写新密码");
        }
        a.payPwd = newPwd;
        return Json.done("支付密码设置成功");
    }

    /** PhoneNum must be the caller's own phone, where CreatePayPwdSmsCode_APP sent the code. */
    private static Object setPayPwdWithSms(Req req) {
        Store.Account a = req.account();
        String phone = AccountApi.trim(req.str("PhoneNum"));
        String pwd = AccountApi.trim(req.str("Pwd"));
        if (!UtilApi.isOwnPhone(a, phone)) {
            return Json.refuse("请输入您账户的手机号码");
        }
        if (pwd.isEmpty()) {
            return Json.refuse("请填写新密码");
        }
        if (!Store.checkSms(phone, UtilApi.SMS_PAY_PWD, AccountApi.trim(req.str("ValidCode")))) {
            return Json.refuse("验证码错误");
        }
        a.payPwd = pwd;
        return Json.done("支付密码已重置");
    }
}
