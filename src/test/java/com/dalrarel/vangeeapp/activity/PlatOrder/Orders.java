package com.dalrarel.vangeeapp.activity.PlatOrder;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RatingBar;

import com.dalrarel.vangeeapp.Backend;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.Screens;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.ConfirmPlatOrderRequest;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.CreateDealResponse;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.CreateInfoDealRequest;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.CreateInfoGuaranteeRequest;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.CreateTransportDealRequest;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.CreateTransportGuaranteeRequest;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.GetPlatOrderDetailResponse;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.InitOrderResponse;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.PublisherPayOrderRequest;
import com.dalrarel.vangeeapp.rest.service.PlatOrderService_;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Map;

import static com.dalrarel.vangeeapp.Backend.ok;
import static com.dalrarel.vangeeapp.Screens.click;
import static org.robolectric.Shadows.shadowOf;

/**
 * A cargo owner with a cargo from 北京 to 上海 and a driver whose car is in 北京 (by between, both
 * with the pay password PAY_PWD), and orders between them made through the app's PlatOrderService.
 */
public final class Orders {
    /**
     * Digits only: enterPassword presses one keypad key for each character.
     */
    static final String PAY_PWD = "123456";
    /**
     * Each point is {lat, lng}.
     */
    static final double[] BEIJING = {39.9087, 116.3975};
    static final double[] SHANGHAI = {31.2316, 121.4724};

    public final Backend.Member owner;
    public final Backend.Member driver;
    public final long cargoId;

    private Orders(Backend.Member owner, Backend.Member driver, long cargoId) {
        this.owner = owner;
        this.driver = driver;
        this.cargoId = cargoId;
    }

    public static Orders between(String ownerName, String driverName) throws Exception {
        // Both members get PAY_PWD here, which of leaves unset.
        return of(Backend.cargoOwner(ownerName).payPwd(PAY_PWD), Backend.driver(driverName).payPwd(PAY_PWD));
    }

    /** The owner's cargo and the driver's car, published; no pay passwords set. */
    static Orders of(Backend.Member owner, Backend.Member driver) {
        // The cargo runs from BEIJING to SHANGHAI and the car stands at BEIJING.
        long cargoId = Backend.publishCargo(owner, Backend.cargo(BEIJING[0], BEIJING[1], SHANGHAI[0], SHANGHAI[1]));
        return new Orders(owner, Backend.publishCar(driver, BEIJING[0], BEIJING[1]), cargoId);
    }

    /**
     * Makes the member current as a side effect, so every later call, not only this service's,
     * acts as that member.
     */
    public static PlatOrderService_ as(Backend.Member m) {
        m.use();
        return new PlatOrderService_(RuntimeEnvironment.getApplication());
    }

    /**
     * Places an order of the kind (1..4) as the owner: freight 3000, 诚意金 200, information fee
     * 100, by way of 杭州 (transport), an invoice titled 发票抬头公司 (货运诚信); answers its id.
     */
    public long place(int kind) {
        PlatOrderService_ s = as(owner);
        InitOrderResponse init = s.InitOrder(cargoId, driver.account.Id);
        ok(init);
        Gson gson = new Gson();
        @SuppressWarnings("unchecked")
        Map<String, Object> m = gson.fromJson(gson.toJson(init), Map.class);
        // Gson's fromJson reads leniently, so unquoted keys and single quotes are accepted;
        // numbers come back as Double.
        m.putAll(gsonMap("{TotalMileage:1067.5,TotalAmount:3000,CreditAmount:200,InfoAmount:100,Nodes:[{Sequence:0,"
                + "ProvinceName:'浙江省',CityName:'杭州市',AreaName:'上城区',StreetName:'延安路500号',Lat:30.262,Lng:120.165}],"
                + "ReceiptInfo:{Id:5,TypeCode:1,TitleName:'发票抬头公司',Comment:'运输费'}}"));
        // CargoId is set after the overlay so it is always this cargo's.
        m.put("CargoId", cargoId);
        // Only the 货运诚信 kind (2) wants an invoice; the others carry ReceiptInfo without using it.
        m.put("NeedReceipt", kind == 2);
        String json = gson.toJson(m);
        CreateDealResponse r;
        // Kinds: 1 transport deal, 2 transport guarantee, 3 info deal; any other value makes an
        // info guarantee.
        if (kind == 1) {
            r = s.CreateTransportDeal(gson.fromJson(json, CreateTransportDealRequest.class));
        } else if (kind == 2) {
            r = s.CreateTransportGuarantee(gson.fromJson(json, CreateTransportGuaranteeRequest.class));
        } else if (kind == 3) {
            r = s.CreateInfoDeal(gson.fromJson(json, CreateInfoDealRequest.class));
        } else {
            r = s.CreateInfoGuarantee(gson.fromJson(json, CreateInfoGuaranteeRequest.class));
        }
        ok(r);
        return r.OrderId;
    }

    /**
     * An order of the kind taken as far as paid by the owner (2), confirmed by the driver (3) or
     * completed (5); each side is recharged with what it pays.
     */
    long placed(int kind, int progress) throws Exception {
        long id = place(kind);
        // Only the transport kinds (1, 2) are paid by the owner first, and he is recharged with
        // the 3000 freight for it.
        if (kind <= 2) {
            owner.recharge("3000");
            PublisherPayOrderRequest pay = new PublisherPayOrderRequest();
            pay.Id = id;
            pay.PayPwd = PAY_PWD;
            ok(as(owner).PublisherPayOrder(pay));
        }
        if (progress >= 3) {
            if (kind != 2) {
                // What the driver pays for each kind, indexed by kind - 1: 200 for 1, 100 for 3,
                // 300 for 4; kind 2 never reads its empty entry.
                driver.recharge(new String[] {"200", "", "100", "300"}[kind - 1]);
            }
            ConfirmPlatOrderRequest confirm = new ConfirmPlatOrderRequest();
            confirm.Id = id;
            confirm.PayPwd = PAY_PWD;
            ok(as(driver).ConfirmPlatOrder(confirm));
        }
        if (progress >= 5) {
            // Transport orders are completed by the owner and information orders by the driver.
            ok(as(kind <= 2 ? owner : driver).CompletePlatOrder(id));
        }
        return id;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> gsonMap(String json) {
        return new Gson().fromJson(json, Map.class);
    }

    GetPlatOrderDetailResponse detail(Backend.Member m, long id) {
        // Switches the current member to m, like every as() call.
        GetPlatOrderDetailResponse d = as(m).GetPlatOrderDetail(id);
        ok(d);
        return d;
    }

    /** The order's detail screen as the member sees it, loaded. */
    static PlatOrderDetailActivity_ detailScreen(Backend.Member m, long orderId) throws Exception {
        m.use();
        final PlatOrderDetailActivity_ d = Robolectric.buildActivity(PlatOrderDetailActivity_.class,
                PlatOrderDetailActivity_.intent(RuntimeEnvironment.getApplication()).orderId(orderId).get()).setup().get();
        // The progress code is filled in only once the order has loaded.
        Screens.waitFor("the order", () -> !Screens.text(d, R.id.tv_progress_code).isEmpty());
        return d;
    }

    /** Presses the button after its confirmation, then the server's answer; answers that answer. */
    static String confirmAndAct(Activity screen, int button) throws Exception {
        // The first press accepts the confirmation question; the second dismisses the server's
        // answer after it has been read.
        click(screen, button);
        Screens.pressAlert(R.id.dlg_positive_button);
        String answer = Screens.waitForAlert();
        Screens.pressAlert(R.id.dlg_positive_button);
        return answer;
    }

    /** The create screen of the class for the cargo and the driver, opened by the owner, once its distance is in. */
    <T extends Activity> T create(Class<T> screen) throws Exception {
        owner.use();
        // The create screens read cargoId and driverId from the intent.
        final T c = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("cargoId", cargoId).putExtra("driverId", driver.account.Id)).setup().get();
        Screens.waitFor("the distance", () -> !Screens.text(c, R.id.txt_distance).isEmpty());
        return c;
    }

    /** Fills the assessment screen: the grade's radio button, the three ratings and the comment. */
    static void fillAssessment(Activity a, int grade, int satisfaction, int attitude, int response, String comment) {
        ((RadioGroup) a.findViewById(R.id.radiogroup_grade)).check(grade);
        ((RatingBar) a.findViewById(R.id.ratingBar_satisfaction)).setRating(satisfaction);
        ((RatingBar) a.findViewById(R.id.ratingBar_services)).setRating(attitude);
        ((RatingBar) a.findViewById(R.id.ratingBar_Responserite)).setRating(response);
        ((EditText) a.findViewById(R.id.editText_content)).setText(comment);
    }

    /**
     * Indexed by digit value, so DIGITS[3] is the key for 3.
     */
    private static final int[] DIGITS = {R.id.pwd_zero, R.id.pwd_one, R.id.pwd_two, R.id.pwd_three, R.id.pwd_four,
            R.id.pwd_five, R.id.pwd_six, R.id.pwd_seven, R.id.pwd_eight, R.id.pwd_nine};

    /** Types the digits on the keypad the pay screen started and hands its result back. */
    static void enterPassword(Activity payScreen, String digits) {
        Intent started = Screens.nextStarted(PayInputPwd_.class);
        PayInputPwd_ keypad = Robolectric.buildActivity(PayInputPwd_.class, started).setup().get();
        for (char c : digits.toCharArray()) {
            // A character other than 0 to 9 falls outside DIGITS and throws.
            click(keypad, DIGITS[c - '0']);
        }
        // Robolectric only records the keypad's start, so its result is handed back to the pay
        // screen by hand.
        shadowOf(payScreen).receiveResult(started, shadowOf(keypad).getResultCode(), shadowOf(keypad).getResultIntent());
    }

    /** The balance of the member as GetAccount shows it. */
    static BigDecimal balance(Backend.Member m) {
        // setScale(2) without rounding throws ArithmeticException when the balance has more than
        // two decimals.
        return m.refresh().account.Balance.setScale(2);
    }
}
