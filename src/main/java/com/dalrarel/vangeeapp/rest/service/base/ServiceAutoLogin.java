/*
 * Holds the session in static state: the account cookie, the device cookie and the account object,
 * mirrored to the "security" preferences, with the account cookie also mirrored to the WebView
 * cookie store. login() restores these at start-up, the interceptor feeds the save methods from
 * response headers, and getCOOKIE() joins both cookies for each request. An action that needs a
 * session waits in a single pending runnable while the login prompt is shown, then runs shortly
 * after loginComplete() broadcasts.
 */
package com.dalrarel.vangeeapp.rest.service.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.gson.Gson;
import com.dalrarel.vangeeapp.DalrarelApp;
import com.dalrarel.vangeeapp.activity.Security.LoginActivity_;
import com.dalrarel.vangeeapp.activity.Security.LoginNoticeActivity_;
import com.dalrarel.vangeeapp.rest.dto.Account.GetAccountResponse;

public class ServiceAutoLogin {
	// 登录Cookie
	private static String ACCOUNT_COOKIE;
	// 设备Cookie
	private static String DEVICE_COOKIE;

	// 用户信息
	private static GetAccountResponse ACCOUNT;

	// 是否在登录过程中
	private static boolean mIsLoginStart = false;

	// 登录成功后的回调
	private static Runnable mRunnable = null;

	/**
	 * A cookie saved from a response before setAccountInfo runs still counts as logged out.
	 */
	public static boolean isLogin() {
		return ACCOUNT_COOKIE.length() != 0 && ACCOUNT != null;
	}

	/**
	 * Returns true only when both a stored cookie and a stored account JSON that Gson parses to a
	 * non-null object exist, and in that case it also broadcasts through loginComplete(). The
	 * device cookie is reloaded in every case.
	 */
	public static boolean login() {
		boolean setLogin = false;

		SharedPreferences savedSession = DalrarelApp.getAppContext()
				.getSharedPreferences("security", Context.MODE_PRIVATE);

		ACCOUNT_COOKIE = "";

		String accountCookie = savedSession.getString("cookie", "");
		DEVICE_COOKIE = savedSession.getString("device_cookie", "");
		if (accountCookie.length() != 0) {
			String accountInfo = savedSession.getString("account", "");
			if (accountInfo.length() != 0) {

				Gson gson = new Gson();
				GetAccountResponse result = gson.fromJson(accountInfo,
						GetAccountResponse.class);
				if (result != null) {
					ACCOUNT_COOKIE = accountCookie;
					setWebViewCOOKIE(ACCOUNT_COOKIE);

					ACCOUNT = result;

					if (ACCOUNT == null) {
						ACCOUNT_COOKIE = "";
					} else {
						loginComplete();
						setLogin = true;
					}
				}

			}

		}

		return setLogin;
	}

	public static void loginStart() {
		mIsLoginStart = true;
	}

	public static void loginEnd() {
		mIsLoginStart = false;
		mRunnable = null;
	}

	public static void loginComplete() {
		mIsLoginStart = false;

		Intent intent = new Intent("dalrarel.login.notify");
		LocalBroadcastManager.getInstance(DalrarelApp.getAppContext())
				.sendBroadcast(intent);

		// 执行回调操作
		final Runnable action = mRunnable;
		mRunnable = null;
		if (action != null) {
			// The action runs half a second later, after the broadcast has been sent.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					action.run();
				}
			}, 500);
		}
	}

	public static void login(Context context) {
		LoginActivity_.intent(context).start();
	}

	public static void loginAndPerformAction(Context context,
			Runnable performAction) {

		// Any earlier pending action is dropped, so only the latest one is kept. When already
		// logged in, the action runs at once on the caller's thread.
		mRunnable = null;

		if (isLogin()) {
			// 已登录，直接执行动作
			if (performAction != null) {
				performAction.run();
			}
		} else {
			// 如果未登录，提示用户登录
			mRunnable = performAction;
			LoginNoticeActivity_.intent(DalrarelApp.getAppContext())
					.alertTitle("温馨提示").alert("您还未登录，暂不可使用该功能，您现在登录吗？")
					.flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
		}
	}

	public static void kickOff() {
		// 清空用户信息
		logout();

		LoginNoticeActivity_.intent(DalrarelApp.getAppContext()).alertTitle("温馨提示")
				.alert("您的自动登陆令牌已经过期，您需要重新登录!")
				.flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
	}

	public static void logout() {
		// 退出时，清空当前任务
		mRunnable = null;

		ACCOUNT_COOKIE = "";
		saveAccountCookie(ACCOUNT_COOKIE);

		setAccountInfo(null);

		Intent intent = new Intent("dalrarel.login.notify");
		LocalBroadcastManager.getInstance(DalrarelApp.getAppContext())
				.sendBroadcast(intent);
	}

	public static void saveAccountCookie(String cookie) {
		ACCOUNT_COOKIE = cookie;
		setWebViewCOOKIE(ACCOUNT_COOKIE);

		SharedPreferences savedSession = DalrarelApp.getAppContext()
				.getSharedPreferences("security", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = savedSession.edit();

		editor.putString("cookie", cookie);

		editor.commit();
	}

	public static void saveDeviceCookie(String cookie) {
		DEVICE_COOKIE = cookie;

		SharedPreferences savedSession = DalrarelApp.getAppContext()
				.getSharedPreferences("security", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = savedSession.edit();

		editor.putString("device_cookie", cookie);

		editor.commit();
	}

	@SuppressWarnings("deprecation")
	private static void setWebViewCOOKIE(String cookie) {
		CookieSyncManager.createInstance(DalrarelApp.getAppContext());
		CookieManager manager = CookieManager.getInstance();

		// An empty cookie clears every WebView cookie. Otherwise the account cookie field is set
		// for the app's web page, and sync then flushes the change.
		if (cookie.isEmpty()) {
			manager.removeAllCookie();
		} else {
			manager.setCookie("http://demo.freight-service.example/app", ACCOUNT_COOKIE);
		}

		CookieSyncManager.getInstance().sync();
	}

	public static String getCOOKIE() {
		// Account cookie "a=1" and device cookie "d=2" give "a=1;d=2". An empty part leaves a bare
		// semicolon.
		return String.format("%s;%s", ACCOUNT_COOKIE, DEVICE_COOKIE);
	}

	// 保存用户信息
	public static void setAccountInfo(GetAccountResponse accountInfo) {
		ACCOUNT = accountInfo;

		SharedPreferences savedSession = DalrarelApp.getAppContext()
				.getSharedPreferences("security", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = savedSession.edit();

		// A null account stores an empty string, which login() treats as no saved account.
		if (accountInfo == null) {
			editor.putString("account", "");
		} else {
			Gson gson = new Gson();
			editor.putString("account", gson.toJson(accountInfo));
		}

		editor.commit();
	}

	public static GetAccountResponse getAccountInfo() {
		return ACCOUNT;
	}

	public static long getAccountId() {
		return ACCOUNT != null ? ACCOUNT.Id : -1;
	}

	public static String getAccountCode() {
		return ACCOUNT != null ? ACCOUNT.Code : "";
	}
}
