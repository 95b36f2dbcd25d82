/*
 * Lists the user's bound bank cards in a pull-to-refresh list. Each refresh marks the screen busy
 * and runs getBankCards on a background thread. getBankCardsComplete then refills mBankCards on
 * the UI thread, and that list is shared with the adapter. Tapping a card opens BankCardActivity
 * with the card encoded as JSON, and the add button opens it empty. Both use BANKCARD_REQUESTCODE,
 * so a RESULT_OK from either starts a new refresh.
 */
package com.dalrarel.vangeeapp.activity.Wallet;

import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.adapter.BankCardAdapter;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.rest.dto.BankCard.GetBankCardsResponse;
import com.dalrarel.vangeeapp.rest.service.BankCardService;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshBase;
import com.dalrarel.vangeeapp.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_bankcard_list)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class BankCardListActivity extends VnetBaseActivity
{

	@ViewById
	PullToRefreshListView lst_bankcard;

	@ViewById
	TextView actbar_title;

	BankCardAdapter mBankCardAdapter;
	/**
	 * The adapter holds this same list instance, so it must be changed in place with clear/addAll
	 * and never reassigned.
	 */
	ArrayList<GetBankCardsResponse.Card> mBankCards = new ArrayList<GetBankCardsResponse.Card>();

	@RestService
	BankCardService bankCardService;

	private static final int BANKCARD_REQUESTCODE = 1;

	@AfterViews
	void initView()
	{
		actbar_title.setText("我的银行卡");
		mBankCardAdapter = new BankCardAdapter(this, mBankCards);
		lst_bankcard.setAdapter(mBankCardAdapter);

		lst_bankcard.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				setBusy(true, "正在获得您的银行卡信息...", false);
				getBankCards();
			}
		});
		// getBankCards is only called from the refresh listener above, so the first load depends
		// on this call reaching it.
		lst_bankcard.setRefreshing();
	}

	@Background
	public void getBankCards()
	{
		try
		{
			GetBankCardsResponse response = bankCardService.GetBankCards();
			getBankCardsComplete(response);
		} catch (RestClientException e)
		{
			// null tells getBankCardsComplete that the request failed at the network level.
			getBankCardsComplete(null);
		}
	}

	@UiThread
	public void getBankCardsComplete(GetBankCardsResponse response)
	{
		lst_bankcard.onRefreshComplete();
		setBusy(false);
		// The list is emptied before the outcome is checked, so a failed reload leaves no stale
		// cards next to the no-network or no-data view.
		mBankCards.clear();

		if (response == null)
		{
			setNoNetWorkView(lst_bankcard);
		} else if (!response.Result)
		{
			Toast.makeText(getWindow().getContext(), response.Msg, Toast.LENGTH_SHORT).show();
			setNoDataView(lst_bankcard, response.Msg, 0);
		} else
		{
			mBankCards.addAll(response.Cards);
			if (mBankCards.size() == 0)
			{
				setNoDataView(lst_bankcard, "您还没有绑定一张银行卡", 0);
			}
		}
		// This runs on every path, so the adapter always reflects the cleared or refilled list.
		mBankCardAdapter.notifyDataSetChanged();
	}

	@Click
	public void actbar_btn_back(View v)
	{
		finish();
	}

	@ItemClick
	void lst_bankcard(GetBankCardsResponse.Card bankCard)
	{
		Gson gson = new Gson();
		// The card goes through Gson here, and BankCardActivity decodes it back into
		// GetBankCardsResponse.Card.
		BankCardActivity_.intent(this).bankcardString(gson.toJson(bankCard)).startForResult(BANKCARD_REQUESTCODE);
	}

	@Click
	void btn_add_bankcard(View v)
	{
		BankCardActivity_.intent(this).startForResult(BANKCARD_REQUESTCODE);
	}

	@OnActivityResult(BANKCARD_REQUESTCODE)
	void OnActivityResult(int resultcode, Intent data)
	{
		// Cancelled or failed add/view screens leave the current list untouched.
		if (resultcode == RESULT_OK)
		{
			lst_bankcard.setRefreshing();
		}
	}

}
