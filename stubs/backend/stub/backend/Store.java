package stub.backend;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend's state, in memory, shared by all areas. Every handler runs while BackendServer
 * holds LOCK, so handlers and these helpers need no locking of their own.
 */
public final class Store {
    public static final Object LOCK = new Object();

    public static final String ACCOUNT_COOKIE = "VgAccount";
    public static final String DEVICE_COOKIE = "DevCookie";

    /** Notification kinds, as NotificationCenterActivity and NotificationActivity route them. */
    public static final int NOTIFY_SYSTEM = 0;
    public static final int NOTIFY_PLATORDER = 1;
    public static final int NOTIFY_INSURANCE = 2;
    public static final int NOTIFY_WALLET = 3;
    public static final int NOTIFY_CONTACT = 4;
    static final String[] NOTIFY_NAMES = {"系统消息", "订单消息", "保险消息", "钱包消息", "联系消息"};

    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastId;

    public static final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
    /** Account cookie value → account id. */
    static final Map<String, Long> sessions = new HashMap<String, Long>();
    /** Device cookie value → device token (DeviceLogin). */
    static final Map<String, String> devices = new HashMap<String, String>();
    /** Device cookie value → id of the account last seen with it, for pushing to that device. */
    static final Map<String, Long> deviceAccounts = new HashMap<String, Long>();
    /** SMS outbox: phone → the last code sent to it. */
    static final Map<String, Sms> outbox = new HashMap<String, Sms>();
    /** Uploaded images by file name. */
    static final Map<String, Image> images = new HashMap<String, Image>();

    private Store() {
    }

    /** A new id, unique over all kinds of records. */
    public static long newId() {
        return ++lastId;
    }

    public static String randomToken() {
        return new BigInteger(128, RANDOM).toString(36);
    }

    public static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    public static Account account(long id) {
        return accounts.get(id);
    }

    /** The account registered with this phone (its login Code), or null. */
    public static Account accountByCode(String code) {
        for (Account a : accounts.values()) {
            if (a.code.equals(code)) {
                return a;
            }
        }
        return null;
    }

    static Account sessionAccount(String cookieValue) {
        Long id = cookieValue == null ? null : sessions.get(cookieValue);
        return id == null ? null : accounts.get(id);
    }

    /** Opens a session for a; returns the Set-Cookie value. */
    static String newSession(Account a) {
        String token = randomToken();
        sessions.put(token, a.id);
        return ACCOUNT_COOKIE + "=" + token;
    }

    static void endSession(String cookieValue) {
        if (cookieValue != null) {
            sessions.remove(cookieValue);
        }
    }

    // ---- SMS ----

    static final class Sms {
        final String code;
        final String purpose;

        Sms(String code, String purpose) {
            this.code = code;
            this.purpose = purpose;
        }
    }

    /** "Sends" a code of n digits for purpose to phone: keeps it in the outbox. */
    static String sendSms(String phone, String purpose, int digits) {
        String code = randomDigits(digits);
        outbox.put(phone, new Sms(code, purpose));
        return code;
    }

    /** Whether code is the last one sent to phone for purpose; a right code is used up. */
    static boolean checkSms(String phone, String purpose, String code) {
        Sms sms = phone == null ? null : outbox.get(phone);
        if (sms == null || !sms.purpose.equals(purpose) || !sms.code.equals(code)) {
            return false;
        }
        outbox.remove(phone);
        return true;
    }

    // ---- images ----

    static final class Image {
        final String contentType;
        final byte[] bytes;

        Image(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** Whether url is the PicPath of an image uploaded to this server. */
    public static boolean isUploaded(String url) {
        return url != null && url.startsWith(UtilApi.IMAGE_URL) && images.containsKey(url.substring(UtilApi.IMAGE_URL.length()));
    }

    // ---- notifications ----

    public static final class Notification {
        public final long id = newId();
        public final int typeCode;
        public final String title;
        public final String content;
        /** JSON text of the kind's XData class, or null. */
        public final String xdata;
        public final Date createDt = new Date();
        /** 0 unread, 1 read. */
        public int readStatus;

        Notification(int typeCode, String title, String content, String xdata) {
            this.typeCode = typeCode;
            this.title = title;
            this.content = content;
            this.xdata = xdata;
        }
    }

    /**
     * Tells an account something. typeCode is one of the NOTIFY_ kinds; xdata is the object the
     * app parses for that kind (OrderNotificationXData {TypeCode, Id, Code} for 1-3,
     * CargoContactNotificationXData {Id, AccountId, TypeCode, CargoId, CargoPublisherId, Name} for
     * 4, none for 0), written with PascalCase keys, e.g. a Json.obj(...).
     */
    public static Notification notify(long accountId, int typeCode, String title, String content, Object xdata) {
        Notification n = new Notification(typeCode, title, content, xdata == null ? null : Json.GSON.toJson(xdata));
        accounts.get(accountId).notifications.add(0, n);
        return n;
    }

    // ---- balance ----

    public static final class CapitalRecord {
        public final long id = newId();
        public final Date createDt = new Date();
        /** Signed: positive income, negative expense. */
        public final BigDecimal amount;
        /** The kind, e.g. "充值", "身份证查询" (ActSubTypeName). */
        public final String typeName;
        /** Balance after the change. */
        public final BigDecimal balance;
        public final String comment;

        CapitalRecord(BigDecimal amount, String typeName, BigDecimal balance, String comment) {
            this.amount = amount;
            this.typeName = typeName;
            this.balance = balance;
            this.comment = comment;
        }

        /** ActType: 1 income, 2 expense. */
        public int actType() {
            return amount.signum() >= 0 ? 1 : 2;
        }
    }

    /**
     * The only way a balance changes: adds amount (negative to charge), records it newest first
     * and tells the account in a wallet notification. The caller checks that a charge is covered.
     */
    public static CapitalRecord changeBalance(Account a, BigDecimal amount, String typeName, String comment) {
        BigDecimal after = a.balance.add(amount).setScale(2, RoundingMode.HALF_UP);
        if (after.signum() < 0) {
            throw new IllegalStateException("balance of account " + a.id + " would go below zero");
        }
        a.balance = after;
        CapitalRecord r = new CapitalRecord(amount.setScale(2, RoundingMode.HALF_UP), typeName, after, comment);
        a.capitalRecords.add(0, r);
        notify(a.id, NOTIFY_WALLET, typeName,
                String.format("您的账户%s%s元（%s），当前余额%s元。", amount.signum() >= 0 ? "收入" : "支出",
                        r.amount.abs().toPlainString(), comment, after.toPlainString()),
                Json.obj("TypeCode", NOTIFY_WALLET, "Id", r.id, "Code", "CR" + r.id));
        return r;
    }

    // ---- accounts ----

    /** Ratings received in one role: count and sums of the three 1..5 values. */
    public static final class Rating {
        public int count;
        public int satisfaction;
        public int response;
        public int attitude;

        public static int avg(int sum, int count) {
            return count == 0 ? 0 : Math.round((float) sum / count);
        }
    }

    /** A driver's profile; fields named as UpdateDriverRequest / GetDriverResponse. */
    public static final class DriverProfile {
        public String RealName;
        public String IdCardCode;
        public String IdCardPath;
        public boolean IdCardIsAuth;
        public String DriverType;
        public String Telephone;
        public String DrivingLicPath;
        public boolean DrivingLicIsAuth;
        public String CarLicPath;
        public boolean CarLicIsAuth;
        public int CarType;
        public String PlateNumPre;
        public String PlateNumCode;
        public BigDecimal CarLoad = BigDecimal.ZERO;
        public BigDecimal CarLength = BigDecimal.ZERO;
        public BigDecimal CarWidth = BigDecimal.ZERO;
        public String CarPhotoPath;
        public boolean CarIsAuth;
        /** 0 never submitted, 1 submitted. */
        public int Status;
    }

    /** A cargo owner's or logistics company's profile; fields named as GetCompanyResponse. */
    public static final class CompanyProfile {
        public String RealName;
        public String IdCardCode;
        public String IdCardPath;
        public boolean IdCardIsAuth;
        public String Name;
        public String Telephone;
        public String RegAddress;
        public String BizLicense;
        public String BizLicensePath;
        public String StorePath;
        public boolean BizLicIsAuth;
        public boolean StoreIsAuth;
        /** 0 never submitted, 1 submitted. */
        public int Status;
    }

    /** A driver's last reported position; fields named as ReSetCarLocationRequest. */
    public static final class Location {
        public double Lat;
        public double Lng;
        public String ProvinceName;
        public String CityName;
        public String AreaName;
        public String StreetName;
        /** When it was reported. */
        public Date Time;
    }

    /** One ID-card check (IDCard/ValidIdCard). */
    public static final class IdCheck {
        public String name;
        public String code;
        /** 2 match, 1 mismatch. */
        public int resultCode;
        public Date createDt = new Date();
    }

    public static final class Account {
        public final long id = newId();
        /** The phone number registered with; the login name. */
        public final String code;
        public String pwd;
        /** Pay password, null while none is set. */
        public String payPwd;
        /** 1 driver, 2 cargo owner, 3 logistics company. */
        public final int accountType;
        public String realName;
        /** 1 male, 2 female. */
        public int sex;
        /** Contact phone (UpdateAccountBase's TelPhone); starts as the registered phone. */
        public String cellphone;
        public String avatarPath;
        public String qqCode;
        public String email;
        public BigDecimal balance = new BigDecimal("0.00");
        public BigDecimal coupon = new BigDecimal("0.00");
        public final Date regDt = new Date();
        public Date lastLoginDt;
        public int loginCount;
        public int praiseCount;
        public int mediumCount;
        public int badCount;
        public int carDealCount;
        public int cargoDealCount;
        public int bankCardCount;
        /** Ratings received as carrier (driver) and as cargo owner. */
        public final Rating carRating = new Rating();
        public final Rating cargoRating = new Rating();
        /** Logistics company kind (RegLogisticsCompany's CompanyType), 0 for others. */
        public int companyType;
        /** Set for AccountType 1. */
        public DriverProfile driver;
        /** Set for the other account types. */
        public CompanyProfile company;
        /** Last reported position of a driver, or null. */
        public Location location;
        public final List<Notification> notifications = new ArrayList<Notification>();
        public final List<CapitalRecord> capitalRecords = new ArrayList<CapitalRecord>();
        public final List<IdCheck> idChecks = new ArrayList<IdCheck>();

        Account(String code, String pwd, int accountType) {
            this.code = code;
            this.pwd = pwd;
            this.accountType = accountType;
            this.cellphone = code;
            if (accountType == 1) {
                driver = new DriverProfile();
            } else {
                company = new CompanyProfile();
            }
            accounts.put(id, this);
        }

        public boolean isDriver() {
            return accountType == 1;
        }

        /** Good assessments count +1, bad ones -1, medium ones 0. */
        public int creditScore() {
            return praiseCount - badCount;
        }

        /** One level per 10 points of credit, starting at 1. */
        public int level() {
            return Math.max(creditScore(), 0) / 10 + 1;
        }

        public boolean idCardIsAuth() {
            return isDriver() ? driver.IdCardIsAuth : company.IdCardIsAuth;
        }
    }
}
