package com.dalrarel.vangeeapp;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.dalrarel.vangeeapp.rest.dto.Account.GetAccountResponse;
import com.dalrarel.vangeeapp.rest.dto.Account.RegCompanyRequest;
import com.dalrarel.vangeeapp.rest.dto.Account.RegDriverRequest;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.dto.CarRes.PublishCarRequest;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.PublishCargoRequest;
import com.dalrarel.vangeeapp.rest.dto.Driver.UpdateDriverRequest;
import com.dalrarel.vangeeapp.rest.dto.Recharge.SavePreRechargeRequest;
import com.dalrarel.vangeeapp.rest.dto.Recharge.SavePreRechargeResponse;
import com.dalrarel.vangeeapp.rest.dto.Security.SetPayPwdRequest;
import com.dalrarel.vangeeapp.rest.service.AccountService_;
import com.dalrarel.vangeeapp.rest.service.CarResService_;
import com.dalrarel.vangeeapp.rest.service.CargoResService_;
import com.dalrarel.vangeeapp.rest.service.DriverService_;
import com.dalrarel.vangeeapp.rest.service.RechargeService_;
import com.dalrarel.vangeeapp.rest.service.SecurityService_;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import static org.junit.Assert.assertTrue;

/**
 * Test items from the backend stand-in: SMS codes from its outbox, and registered members made
 * through the app's own services, so that the app's session is what a registration leaves.
 */
public final class Backend {
    /**
     * Seeded from the clock so separate runs start at different numbers.
     */
    private static final AtomicLong PHONES = new AtomicLong(System.currentTimeMillis() % 100000000L);

    public static final String PASSWORD = "secret1";

    private Backend() {
    }

    /** A phone number no test has used yet. */
    public static String newPhone() {
        // Always 11 digits: for example a counter of 123 gives "13900000123". After 99999999 the
        // numbers start again at 13900000000.
        return String.format("139%08d", PHONES.incrementAndGet() % 100000000L);
    }

    /** The last SMS code the stand-in sent to the phone. */
    public static String smsCode(String phone) throws Exception {
        String body = http("GET", "http://api.freight-service.example/__stub/sms?phone=" + phone, null, null);
        // The greedy leading .* makes this take the last "Code" field. A body without one, or
        // spanning lines, comes back unchanged, because the pattern must match the whole text.
        return body.replaceAll(".*\"Code\"\\s*:\\s*\"([^\"]+)\".*", "$1");
    }

    /** A body sent to, and the answer read from, the stand-in directly (as a third party would), with a session's cookie if one is given. */
    public static String http(String method, String url, String json, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = c.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
        }
        // Statuses of 400 and above are read from the error stream. That can be null, which gives
        // an empty answer.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Stops at end of stream (-1), or at a read of 0.
        for (int n; in != null && (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }

    /** A registered, logged-in member: the app's session is switched to it with use(). */
    public static final class Member {
        public final String phone;
        public GetAccountResponse account;
        private String cookie;

        private Member(String phone) {
            this.phone = phone;
        }

        /** Makes this member the app's logged-in user. */
        public Member use() {
            // The cookie goes in before the account, so the app's services send this member's
            // session.
            ServiceAutoLogin.saveAccountCookie(cookie);
            ServiceAutoLogin.setAccountInfo(account);
            return this;
        }

        /** Tops the balance up as a paid recharge: the trade is saved, and the payment service reports it paid. */
        public Member recharge(String amount) throws Exception {
            // The trade must be saved under this member's session.
            use();
            SavePreRechargeRequest request = new SavePreRechargeRequest();
            request.Amount = new BigDecimal(amount);
            SavePreRechargeResponse trade = new RechargeService_(context()).SavePreRecharge(request);
            ok(trade);
            // The amount is written unquoted, as a JSON number; resultStatus 1 reports the trade
            // as paid.
            http("POST", trade.PaySign.notifyUrl, String.format("{\"tradeNum\":\"%s\",\"tradeAmount\":%s,\"merchantNum\":\"%s\",\"resultStatus\":1}",
                    trade.PaySign.tradeNum, trade.PaySign.tradeAmount, trade.PaySign.merchantNum), null);
            // Read again so account shows the new balance.
            return refresh();
        }

        /** Sets the first pay password as the app's SecurityService does. */
        public Member payPwd(String pwd) {
            use();
            SetPayPwdRequest request = new SetPayPwdRequest();
            request.OldPwd = "";
            request.NewPwd = pwd;
            ok(new SecurityService_(context()).SetPayPwd(request));
            return this;
        }

        /** Reads the account again, as the app's "me" tab does. */
        public Member refresh() {
            use();
            account = new AccountService_(context()).GetAccount();
            // Kept as the app's account info too, as the next use() would set it.
            ServiceAutoLogin.setAccountInfo(account);
            return this;
        }
    }

    /** Asserts that the app's service did what it was asked, with its message if not. */
    public static void ok(BaseResponse r) {
        assertTrue(r.Msg, r.Result);
    }

    /** Registers a driver (AccountType 1) through the app's AccountService and logs it in. */
    public static Member driver(String realName) throws Exception {
        Member m = new Member(newPhone());
        AccountService_ accounts = beginRegistration(m.phone);
        RegDriverRequest request = new RegDriverRequest();
        request.Code = m.phone;
        request.ValidCode = smsCode(m.phone);
        request.Pwd = PASSWORD;
        request.RealName = realName;
        // The last five digits of the phone, for example "京A00123", so members made in one run get
        // different plates.
        request.PlateNum = "京A" + m.phone.substring(6);
        request.Sex = 1;
        return endRegistration(m, accounts, accounts.RegDriver(request));
    }

    /** Registers a cargo owner (AccountType 2) through the app's AccountService and logs it in. */
    public static Member cargoOwner(String realName) throws Exception {
        Member m = new Member(newPhone());
        AccountService_ accounts = beginRegistration(m.phone);
        RegCompanyRequest request = new RegCompanyRequest();
        request.Code = m.phone;
        request.ValidCode = smsCode(m.phone);
        request.Pwd = PASSWORD;
        request.RealName = realName;
        request.CompanyName = realName + "商贸";
        request.Sex = 2;
        return endRegistration(m, accounts, accounts.RegCompany(request));
    }

    private static AccountService_ beginRegistration(String phone) {
        // Logs out first so the code request and registration are not sent with a previous
        // member's session.
        ServiceAutoLogin.logout();
        AccountService_ accounts = new AccountService_(context());
        BaseResponse sms = accounts.CreateRegSmsCode(phone);
        ok(sms);
        return accounts;
    }

    private static Member endRegistration(Member m, AccountService_ accounts, BaseResponse registered) throws Exception {
        ok(registered);
        // The cookie the registration left in the app's "security" preferences, kept so use() can
        // bring this session back later.
        m.cookie = RuntimeEnvironment.getApplication().getSharedPreferences("security", Context.MODE_PRIVATE).getString("cookie", "");
        m.account = accounts.GetAccount();
        // Leaves this member as the app's logged-in user.
        return m.use();
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A cargo of 10 吨 普通货物 (重货) from one point to another, named by the place table's address there, to load on 2027-02-01. */
    public static PublishCargoRequest cargo(double srcLat, double srcLng, double destLat, double destLng) {
        PlaceTable.Place src = PlaceTable.addressAt(new LatLonPoint(srcLat, srcLng));
        PlaceTable.Place dest = PlaceTable.addressAt(new LatLonPoint(destLat, destLng));
        PublishCargoRequest r = new PublishCargoRequest();
        r.SrcProvince = src.province;
        r.SrcCity = src.city;
        r.SrcArea = src.district;
        // The street field is street and house number joined, with no separator.
        r.SrcStreet = src.street + src.number;
        // BigDecimal.valueOf goes through Double.toString, so 39.9087 stays 39.9087 rather than
        // its binary expansion.
        r.SrcLat = BigDecimal.valueOf(srcLat);
        r.SrcLng = BigDecimal.valueOf(srcLng);
        r.DestProvince = dest.province;
        r.DestCity = dest.city;
        r.DestArea = dest.district;
        r.DestStreet = dest.street + dest.number;
        r.DestLat = BigDecimal.valueOf(destLat);
        r.DestLng = BigDecimal.valueOf(destLng);
        r.TotalMileage = new BigDecimal("1200");
        r.TypeCode = 1;
        r.SubTypeCode = 1;
        r.MinCount = BigDecimal.ZERO;
        r.MaxCount = BigDecimal.TEN;
        r.CountUnit = "吨";
        r.LimCarLength = BigDecimal.ZERO;
        r.LimCarWidth = BigDecimal.ZERO;
        r.Price = new BigDecimal("3000");
        r.LoadingDt = new GregorianCalendar(2027, Calendar.FEBRUARY, 1).getTime();
        return r;
    }

    /** Publishes the cargo as the owner through the app's CargoResService; answers its id. */
    public static long publishCargo(Member owner, PublishCargoRequest cargo) {
        owner.use();
        CargoResService_ service = new CargoResService_(context());
        ok(service.PublishCargo(cargo));
        // The first cargo the owner's list returns is taken as the one just published.
        return service.GetShipperCargoes().Cargoes.get(0).Id;
    }

    /** Fills in the driver's car (厢式车, 9.6 x 2.3 m, 20 t) and puts it on the market at the point, as 接活 does. */
    public static Member publishCar(Member driver, double lat, double lng) {
        driver.use();
        UpdateDriverRequest profile = new UpdateDriverRequest();
        profile.RealName = driver.account.RealName;
        profile.Telephone = driver.phone;
        profile.PlateNumPre = "京";
        // Same plate code as registration gives: "A" and the phone's last five digits.
        profile.PlateNumCode = "A" + driver.phone.substring(6);
        profile.CarType = 3;
        profile.CarLength = new BigDecimal("9.6");
        profile.CarWidth = new BigDecimal("2.3");
        profile.CarLoad = new BigDecimal("20");
        ok(new DriverService_(context()).UpdateDriver(profile));
        PlaceTable.Place at = PlaceTable.addressAt(new LatLonPoint(lat, lng));
        PublishCarRequest car = new PublishCarRequest();
        car.ProvinceName = at.province;
        car.CityName = at.city;
        car.AreaName = at.district;
        car.StreetName = at.street + at.number;
        car.Lat = BigDecimal.valueOf(lat);
        car.Lng = BigDecimal.valueOf(lng);
        ok(new CarResService_(context()).PublishCar(car));
        return driver;
    }

    /** The URL of each HTTP(S) request sent while the action runs, as the JVM's proxy selector is asked for it. */
    public static List<String> urlsOpenedDuring(Callable<?> action) throws Exception {
        // Copy-on-write because the selector can be asked from any thread that opens a connection.
        final List<String> urls = new CopyOnWriteArrayList<String>();
        ProxySelector before = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                // The "http" prefix matches both http and https.
                if (uri.getScheme().startsWith("http")) {
                    urls.add(uri.toString());
                }
                // Connections still go direct; the selector only records the URL.
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            action.call();
        } finally {
            // The previous selector comes back even when the action throws.
            ProxySelector.setDefault(before);
        }
        return urls;
    }

    /** The body of a GET of the path on the stand-in made with the member's session; the app's session is left alone. */
    public static String getAs(Member m, String path) throws Exception {
        // Sent with this member's cookie directly, without use(), so the app's session stays as it
        // was.
        return http("GET", "http://api.freight-service.example/" + path, null, m.cookie);
    }
}
