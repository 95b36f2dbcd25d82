/*
 * Shows one bank card, either for viewing or for adding a new one. When the screen is opened with
 * a JSON-encoded card in bankcardString, initView fills in the bank name and card number and hides
 * the save button. Without that extra, the user picks a bank from a dialog, types the holder name
 * and card number, and taps save. btn_save checks the input and hands an AddCardRequest to
 * saveBankCard, which runs on a background thread. saveBankCard passes the response, or null on a
 * REST failure, to saveBankCardComplete on the UI thread. After a success, confirming the dialog
 * returns RESULT_OK and closes the screen.
 */
package com.dalrarel.vangeeapp.activity.Wallet;

import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.framework.VnetBaseActivity;
import com.dalrarel.vangeeapp.framework.dialog.VnetAlertDialog;
import com.dalrarel.vangeeapp.rest.dto.BankCard.AddCardRequest;
import com.dalrarel.vangeeapp.rest.dto.BankCard.GetBankCardsResponse;
import com.dalrarel.vangeeapp.rest.dto.BaseResponse;
import com.dalrarel.vangeeapp.rest.service.BankCardService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.rest.RestService;
import org.springframework.web.client.RestClientException;

@EActivity(R.layout.activity_bankcard)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class BankCardActivity extends VnetBaseActivity
{
	@ViewById
	EditText txt_cardcode;

	@ViewById
	TextView txt_bankname;

	@ViewById
	EditText txt_accountname;

	@ViewById
	Button btn_save;

	@ViewById
	TextView actbar_title;

	@RestService
	BankCardService bankCardService;

	/**
	 * Filled by AndroidAnnotations from the intent extra of the same name; it stays null when the
	 * screen is opened for adding a card.
	 */
	@Extra
	String bankcardString;

	GetBankCardsResponse.Card mBankCard;

	@AfterViews
	void initView()
	{
		actbar_title.setText("银行卡");
		Gson gson = new Gson();
		// Gson returns null for a null JSON string, so mBankCard is non-null only when an existing
		// card was passed in.
		mBankCard = gson.fromJson(bankcardString, GetBankCardsResponse.Card.class);
		if (null != mBankCard)
		{
			txt_bankname.setText(mBankCard.BankName);
			txt_cardcode.setText(mBankCard.Code);
			// With the save button gone, there is no path to saveBankCard, so this mode only
			// displays the card.
			btn_save.setVisibility(View.GONE);
		}
	}

	@Click
	public void txt_bankname(View v)
	{
		VnetAlertDialog.Builder dlgBuilder = new VnetAlertDialog.Builder(this);
		dlgBuilder.setTitle("选择一个银行");
		final String[] banks = {"中国建设银行", "中国工商银行", "中国农业银行", "中国银行", "招商银行", "兴业银行", "交通银行", "中国邮政储蓄银行", "中国民生银行", "浦发银行", "中信银行"};

		dlgBuilder.setItems(banks, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dlg, int which)
			{
				dlg.dismiss();
				// which is the tapped row's index, so it always falls inside banks.
				txt_bankname.setText(banks[which]);
			}
		});

		dlgBuilder.create().show();
	}

	@Click
	void btn_save(View v)
	{
		// The fields are checked in this order: holder name, bank, card number. The first one that
		// is empty after trimming shows a warning and stops the save, so whitespace-only input
		// counts as empty.
		String accountname = txt_accountname.getText().toString().trim();
		if (accountname.length() == 0)
		{
			Alert(getWindow().getContext(), "警告", "请填写开户姓名", VnetAlertDialog.ICON_WARNING);
			return;
		}

		String bankname = txt_bankname.getText().toString().trim();
		if (bankname.length() == 0)
		{
			Alert(getWindow().getContext(), "警告", "请填写开户银行", VnetAlertDialog.ICON_WARNING);
			return;
		}

		String code = txt_cardcode.getText().toString().trim();
		if (code.length() == 0)
		{
			Alert(getWindow().getContext(), "警告", "请填写银行卡号", VnetAlertDialog.ICON_WARNING);
			return;
		}

		AddCardRequest request = new AddCardRequest();
		request.BankName = txt_bankname.getText().toString().trim();
		request.CardCode = txt_bankname.getText().toString().trim();
		request.HolderName = txt_accountname.getText().toString().trim();
		request.CardCode = txt_cardcode.getText().toString().trim();
		// Every card added from this screen is sent with type code 1.
		request.TypeCode = 1;

		setBusy(false, "正在保存银行卡...");
		saveBankCard(request);
	}

	@Background
	void saveBankCard(AddCardRequest request)
	{
		try
		{
			// Only RestClientException is caught here; any other exception escapes the background
			// task.
			BaseResponse response = bankCardService.AddCard(request);
			saveBankCardComplete(response);
		} catch (RestClientException e)
		{
			// null is the signal that saveBankCardComplete reads as a network error, as opposed to
			// a server-side refusal.
			saveBankCardComplete(null);
			e.printStackTrace();
		}
	}

	@UiThread
	void saveBankCardComplete(BaseResponse response)
	{
		setBusy(false);

		if (response == null)
		{
			Alert(getWindow().getContext(), "错误", "网络连接错误", VnetAlertDialog.ICON_STOP);
			return;
		}

		// The server answered but refused the card, so its own message is shown and the screen
		// stays open for another attempt.
		if (!response.Result)
		{
			Alert(this, "错误", response.Msg, VnetAlertDialog.ICON_ERROR);
			return;
		}

		// RESULT_OK is only set when the user confirms this dialog, and the list screen uses that
		// result to decide whether to reload.
		Alert(getWindow().getContext(), "成功", "保存银行卡成功", VnetAlertDialog.ICON_SUCCESS, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Click
	public void actbar_btn_back(View v)
	{
		finish();
	}
}
