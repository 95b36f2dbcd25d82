/*
 * Lists bank cards from GetBankCardsResponse.Card, showing the bank name, a masked card code and
 * the card type text. Rows are recycled through a ViewHolder kept in the view tag, and the code is
 * masked afresh on every bind.
 */
package com.dalrarel.vangeeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.BankCard.GetBankCardsResponse;

import java.util.List;

public class BankCardAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Held as given; null makes the adapter empty.
     */
    private List<GetBankCardsResponse.Card> mList;


    public BankCardAdapter(Context context, List<GetBankCardsResponse.Card> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup viewGroup) {

        ViewHolder vHolder;
        if (convertView == null) {
            vHolder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.item_bankcard, null);
            vHolder.txt_bankname = (TextView) convertView.findViewById(R.id.txt_bankname);
            vHolder.txt_cardcode = (TextView) convertView.findViewById(R.id.txt_cardcode);
            vHolder.txt_accountname = (TextView) convertView.findViewById(R.id.txt_accountname);
            vHolder.txt_cardtype = (TextView) convertView.findViewById(R.id.txt_cardtype);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }

        // Reached only when getCount is positive, so mList is non-null; Code is dereferenced and
        // must be non-null.
        GetBankCardsResponse.Card bankCard = mList.get(position);

        // 隐藏卡号中间部分，只显示首尾数字
        String holeCardCode = bankCard.Code;
        String showCardCode = "";
        int len = holeCardCode.length();
        String hideStr = "";
        // Longer than 8 characters: the first 4 and last 4 stay and each character between becomes
        // "*", so a 16-character code shows 4 characters, 8 asterisks and 4 characters.
        if (len > 8) {
            for (int i = 0; i < len - 8; i++)
                hideStr += "*";
            showCardCode = holeCardCode.substring(0, 4) + hideStr + holeCardCode.substring(len - 4, len);
        } else if (len >= 4) {
            for (int i = 0; i < len - 4; i++)
                hideStr += "*";

            showCardCode = hideStr + holeCardCode.substring(len - 4, len);
        } else {
            // Codes shorter than 4 characters are shown unmasked.
            showCardCode = holeCardCode;
        }
        vHolder.txt_bankname.setText(bankCard.BankName);
        vHolder.txt_cardcode.setText(showCardCode);
        vHolder.txt_cardtype.setText(bankCard.StrTypeCode);
        return convertView;

    }

    protected final class ViewHolder {
        public TextView txt_bankname;
        public TextView txt_cardcode;
        public TextView txt_accountname;
        public TextView txt_cardtype;
    }


}
