package stub.backend;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.reflect.TypeToken;

/**
 * Util/*: SMS codes (kept in an outbox instead of sent, since no SMS gateway can be had), image
 * uploads and the home-page banners; plus the stand-in's own routes under __stub/ that tests and
 * users read: the outbox, and the uploaded and banner images.
 */
final class UtilApi {
    static final String SMS_REG = "reg";
    static final String SMS_LOGIN_PWD = "loginpwd";
    static final String SMS_PAY_PWD = "paypwd";

    /** Uploaded images are served under this URL (the PicPath the app shows and sends back). */
    static final String IMAGE_URL = "http://api.freight-service.example/__stub/images/";

    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    private UtilApi() {
    }

    static void register(Routes r) {
        r.get("Util/CreateRegSmsCode", UtilApi::createRegSmsCode);
        r.post("Util/CreateLoginPwdSmsCode_APP", UtilApi::createLoginPwdSmsCode);
        r.post("Util/CreatePayPwdSmsCode_APP", UtilApi::createPayPwdSmsCode);
        r.post("Util/UploadXiuImage_APP", UtilApi::uploadImage);
        r.get("Util/GetAppBanner", UtilApi::getAppBanner);
        r.get("__stub/sms", UtilApi::lastSms);
        r.get("__stub/images/*", UtilApi::image);
        r.get("__stub/banners/*", UtilApi::bannerImage);
    }

    static boolean isOwnPhone(Store.Account a, String phone) {
        return phone.equals(a.code) || phone.equals(a.cellphone);
    }

    /** Registration code: 4 digits (RegAs*Activity checks for 4), only for a new phone. */
    private static Object createRegSmsCode(Req req) {
        String phone = AccountApi.trim(req.q("phoneNum"));
        if (!PHONE.matcher(phone).matches()) {
            return Json.refuse("请输入正确的手机号码");
        }
        if (Store.accountByCode(phone) != null) {
            return Json.refuse("该手机号码已经注册");
        }
        Store.sendSms(phone, SMS_REG, 4);
        return sent(phone);
    }

    /** Login-password reset code: 4 digits (FindLoginPasswordActivity checks for 4). */
    private static Object createLoginPwdSmsCode(Req req) {
        String phone = AccountApi.trim(req.q("phoneNum"));
        if (Store.accountByCode(phone) == null) {
            return Json.refuse("该手机号码尚未注册");
        }
        Store.sendSms(phone, SMS_LOGIN_PWD, 4);
        return sent(phone);
    }

    /** Pay-password reset code: 6 digits (FindPayPasswordActivity checks for 6), own phone only. */
    private static Object createPayPwdSmsCode(Req req) {
        Store.Account a = req.account();
        String phone = AccountApi.trim(req.str("PhoneNum"));
        if (!isOwnPhone(a, phone)) {
            return Json.refuse("请输入您账户的手机号码");
        }
        Store.sendSms(phone, SMS_PAY_PWD, 6);
        return sent(phone);
    }

    private static Object sent(String phone) {
        return Json.done("验证码已发送到" + phone.substring(0, Math.min(3, phone.length())) + "****"
                + phone.substring(Math.max(phone.length() - 4, 0)) + "，请注意查收");
    }

    /** GET __stub/sms?phone=: the last code sent to that phone, as {Phone, Code}; 404 if none. */
    private static Object lastSms(Req req) {
        String phone = AccountApi.trim(req.q("phone"));
        Store.Sms sms = Store.outbox.get(phone);
        if (sms == null) {
            return Routes.Reply.json(404, Json.obj("Phone", phone, "Msg", "没有发给这个号码的验证码"));
        }
        return Json.obj("Phone", phone, "Code", sms.code);
    }

    /** multipart/form-data with one part "userImage" (a FileSystemResource of a photo). */
    private static Object uploadImage(Req req) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(req.contentType == null ? "" : req.contentType);
        byte[][] part = m.find() ? findPart(req.body, m.group(1), "userImage") : null;
        if (part == null) {
            return Json.refuse("没有收到图片", "PicPath", "");
        }
        Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(new String(part[0], StandardCharsets.UTF_8));
        String ext = fn.find() && fn.group(1).contains(".")
                ? fn.group(1).substring(fn.group(1).lastIndexOf('.')).toLowerCase(Locale.ROOT) : ".jpg";
        String name = Store.randomToken() + ext;
        Store.images.put(name, new Store.Image(contentType(name), part[1]));
        return Json.ok("Msg", "上传成功", "PicPath", IMAGE_URL + name);
    }

    /** The headers and the content of the part named name, or null. */
    private static byte[][] findPart(byte[] body, String boundary, String name) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Pattern named = Pattern.compile("(?i)content-disposition:[^\\r\\n]*;\\s*name=\"" + Pattern.quote(name) + "\"");
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            byte[] headers = Arrays.copyOfRange(body, start, headersEnd);
            if (named.matcher(new String(headers, StandardCharsets.ISO_8859_1)).find()) {
                return new byte[][] {headers, Arrays.copyOfRange(body, headersEnd + 4, next)};
            }
            at = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".gif")) {
            return "image/gif";
        }
        return n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
    }

    private static Object image(Req req) {
        Store.Image img = Store.images.get(req.rest);
        if (img == null) {
            return Routes.Reply.json(404, Json.refuse("图片不存在"));
        }
        return Routes.Reply.bytes(img.contentType, img.bytes);
    }

    /** One entry of banners.json, as GetAppBannerResponse.AppBanner names its fields. */
    static final class Banner {
        String Title;
        String BannerPath;
        String NavPath;
        int TypeCode;
    }

    /** The banners listed in banners.json of the data dir. */
    private static Object getAppBanner(Req req) throws Exception {
        String text = new String(Files.readAllBytes(BackendServer.dataDir.resolve("banners.json")), StandardCharsets.UTF_8);
        List<Banner> banners = Json.GSON.fromJson(text, new TypeToken<List<Banner>>() { }.getType());
        return Json.ok("Total", banners.size(), "AppBanners", banners);
    }

    /** The placeholder banner images in the data dir's banners/. */
    private static Object bannerImage(Req req) throws Exception {
        Path file = BackendServer.dataDir.resolve("banners").resolve(req.rest).normalize();
        if (req.rest.contains("/") || !Files.isRegularFile(file)) {
            return Routes.Reply.json(404, Json.refuse("图片不存在"));
        }
        return Routes.Reply.bytes(contentType(file.getFileName().toString()), Files.readAllBytes(file));
    }
}
