/*
 * Wallet home screen that shows the balance and the number of bound cards, and links to the other
 * wallet screens. getOwnAmount fetches the withdrawal init data on a background thread.
 * getOwnAmountComplate then updates the views on the UI thread and keeps a successful response in
 * mGetWithdrawalsInitResponse, which the pay-password link reads. The same fetch runs on first
 * display, on a swipe refresh, and whenever a screen started for result returns RESULT_OK.
 */
package com.dalrarel.vangeeapp.activity.Wallet;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.activity.Security.PayPasswordActivity_;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.rest.dto.Withdrawals.GetWithdrawalsInitResponse;
import com.dalrarel.vangeeapp.rest.service.WithdrawalsService;

import java.math.BigDecimal;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_wallet)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class WalletActivity extends VnetBaseActivity implements OnRefreshListener
{
	@ViewById
	TextView actbar_title;

	@ViewById
	TextView tv_ammount;

	@ViewById
	TextView tv_bankcard_count;

	@ViewById
	SwipeRefreshLayout swipe_container;

	@RestService
	WithdrawalsService withdrawalsService;

	/**
	 * Charge and withdraw use different request codes, but onActivityResult only looks at the
	 * result code.
	 */
	private static final int CHARGE_REQUESTCODE = 1;
	private static final int WITHDRAWAL_REQUESTCODE = 2;

	/**
	 * Only replaced after a successful response, so a failed refresh keeps the last good data.
	 */
	GetWithdrawalsInitResponse mGetWithdrawalsInitResponse;

	@AfterViews
	void initViews()
	{
		actbar_title.setText("我的钱包");

		// The busy state is cleared in getOwnAmountComplate, which runs for success, server
		// refusal and network failure alike.
		setBusy(true, "正在同步服务器资金数据...");
		getOwnAmount();

		swipe_container.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// The activity itself implements OnRefreshListener, so a swipe calls onRefresh, which
		// calls getOwnAmount.
		swipe_container.setOnRefreshListener(this);
	}

	@Background
	public void getOwnAmount()
	{
		try
		{
			GetWithdrawalsInitResponse response = withdrawalsService.GetWithdrawalsInit();
			getOwnAmountComplate(response);
		} catch (RestClientException e)
		{
			getOwnAmountComplate(null);
		}
	}

	@UiThread
	public void getOwnAmountComplate(GetWithdrawalsInitResponse response)
	{
		setBusy(false);
		// Stops the swipe spinner whatever the outcome, including the initial load where no swipe
		// happened.
		swipe_container.setRefreshing(false);
		if (response == null)
		{
			Toast.makeText(this.getWindow().getContext(), "您的网络异常,请稍候再试", Toast.LENGTH_SHORT).show();
		} else if (!response.Result)
		{
			Toast.makeText(this.getWindow().getContext(), response.Msg, Toast.LENGTH_SHORT).show();
		} else
		{
			mGetWithdrawalsInitResponse = response;
			// Rounds half-up to two decimals and then prints the double: 12.345 shows as "12.35",
			// and 12.5 becomes 12.50, which prints as "12.5".
			tv_ammount.setText(String.valueOf(response.Balance.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));
			tv_bankcard_count.setText(String.valueOf(response.Cards.size()));
		}
	}

	@Click
	void actbar_btn_back(View v)
	{
		this.finish();
	}

	@Click
	void btn_charge()
	{
		WalletChargeActivity_.intent(this).startForResult(CHARGE_REQUESTCODE);
	}

	@Click
	void btn_withdraw()
	{
		WalletWithdrawActivity_.intent(this).startForResult(WITHDRAWAL_REQUESTCODE);
	}

	@Click
	void nav_box_capital_records(View v)
	{
		CapitalRecordActivity_.intent(v.getContext()).start();
	}

	@Click
	void nav_box_capitals(View v)
	{
		CapitalRecordActivity_.intent(v.getContext()).start();
	}

	@Click
	void nav_box_bankcard(View v)
	{
		BankCardListActivity_.intent(v.getContext()).start();
	}

	@Click
	void nav_box_withdraw_records(View v)
	{
		WalletWithdrawRecordsActivity_.intent(v.getContext()).start();
	}

	@Click
	void nav_box_pay_pwd(View v)
	{
		// Until a load has succeeded this tap does nothing, because the pay-password screen needs
		// the HasPayPwd flag from the server.
		if (null != mGetWithdrawalsInitResponse)
		{
			PayPasswordActivity_.intent(this).hasPayPwd(mGetWithdrawalsInitResponse.HasPayPwd).start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			// A RESULT_OK from either the charge or the withdraw screen reloads the balance and
			// card count.
			this.getOwnAmount();
		}
	}

	@Override
	public void onRefresh()
	{
		this.getOwnAmount();
	}
}
