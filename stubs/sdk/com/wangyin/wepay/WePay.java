/*
 * Stand-in for the JD WePay SDK (com.wangyin.wepay.WePay): the billing service can't be reached
 * here, so a payment stays unpaid (resultStatus -1) unless a test has called setPaidForTest(true).
 * A paid trade is first reported to the merchant's backend through the trade's notifyUrl, as the
 * payment service does, then resultStatus 1 goes back to the paying activity. The result arrives
 * on the main thread through the activity's onActivityResult(requestCode, RESULT_CANCELED, data),
 * with the TradeResultInfo in the "payResult" extra, as the real SDK's payment screen returns it.
 */
package com.wangyin.wepay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class WePay {
    private static final String TAG = "WePay";

    private static volatile boolean paidForTest;

    /** Only tests call this: whether the following payments succeed. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /** Starts the payment; returns no message, the result comes later through onActivityResult. */
    public static String pay(final Activity activity, final TradeInfo tradeInfo, final int requestCode) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        if (!paidForTest) {
            mainHandler.post(result(activity, requestCode, -1));
            return null;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                notifyMerchant(tradeInfo);
                mainHandler.post(result(activity, requestCode, 1));
            }
        }).start();
        return null;
    }

    private static void notifyMerchant(TradeInfo tradeInfo) {
        try {
            JSONObject body = new JSONObject();
            body.put("tradeNum", tradeInfo.tradeNum);
            body.put("tradeAmount", tradeInfo.tradeAmount);
            body.put("merchantNum", tradeInfo.merchantNum);
            body.put("resultStatus", 1);

            HttpURLConnection conn = (HttpURLConnection) new URL(tradeInfo.notifyUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            Log.i(TAG, "notifyUrl answered " + conn.getResponseCode());
            conn.disconnect();
        } catch (Exception e) {
            Log.e(TAG, "notifyUrl failed", e);
        }
    }

    private static Runnable result(final Activity activity, final int requestCode, final int resultStatus) {
        return new Runnable() {
            @Override
            public void run() {
                TradeResultInfo info = new TradeResultInfo();
                info.resultStatus = resultStatus;
                Intent data = new Intent();
                data.putExtra("payResult", info);
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod(
                            "onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, requestCode, Activity.RESULT_CANCELED, data);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }
}
