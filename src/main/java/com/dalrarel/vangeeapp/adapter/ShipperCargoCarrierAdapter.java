/*
 * Binds the carriers offered for a shipper's cargo to list rows showing each carrier's name, quote
 * and phone, with buttons to save a quote, create an order, contact the carrier or remove it. Each
 * button's tag holds the row position as a string, so the four listeners passed in by the caller
 * can find the carrier through getItem. The quote button appears when the quote field gains focus.
 * On click it hides itself, stores the trimmed field text on the button and hands the button to
 * the update-quote listener.
 */
package com.dalrarel.vangeeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.ReGetCargoCarriersResponse;

import java.math.BigDecimal;
import java.util.List;

public class ShipperCargoCarrierAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ReGetCargoCarriersResponse.Carrier> mList;
    /**
     * These four listeners are supplied once by the constructor and shared by every row. Each one
     * receives the clicked button, whose tag is the row position.
     */
    private View.OnClickListener mContactClickListener = null;
    private View.OnClickListener mCreateOrderClickListener = null;
    private View.OnClickListener mUpdateCarrierQuoteClickListener = null;
    private View.OnClickListener mRemoveCarrierClickListener = null;

    public ShipperCargoCarrierAdapter(
            Context context,
            List<ReGetCargoCarriersResponse.Carrier> list,
            View.OnClickListener createOrderOnClickListener,
            View.OnClickListener contactOnClickListener,
            View.OnClickListener updateCarrierQuoteClickListener,
            View.OnClickListener removeCarrierOnClickListener) {
        this.mInflater = LayoutInflater.from(context);
        this.mList = list;
        this.mCreateOrderClickListener = createOrderOnClickListener;
        this.mContactClickListener = contactOnClickListener;
        this.mUpdateCarrierQuoteClickListener = updateCarrierQuoteClickListener;
        this.mRemoveCarrierClickListener = removeCarrierOnClickListener;
    }

    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return mList != null ? mList.size() : 0;
    }

    public ReGetCargoCarriersResponse.Carrier getItem(int position) {
        // With a null list this returns null; otherwise an out-of-range position throws from the
        // list.
        return mList != null ? mList.get(position) : null;
    }

    public long getItemId(int position) {
        // Ids follow positions, so they shift when items are inserted or removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder = null;
        // A recycled row already carries its ViewHolder in its tag, so the view lookups run only
        // when a row is first inflated.
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_shipper_cargoes_carrier, null);
            vHolder.tv_contact_name = (TextView) convertView
                    .findViewById(R.id.tv_contact_name);
            vHolder.txt_quote = (EditText) convertView
                    .findViewById(R.id.txt_quote);
            vHolder.btn_quote = (Button) convertView.findViewById(R.id.btn_quote);
            vHolder.btn_createorder = (Button) convertView.findViewById(R.id.btn_createorder);
            vHolder.btn_contact = (Button) convertView.findViewById(R.id.btn_contact);
            vHolder.btn_removecarrier = (Button) convertView.findViewById(R.id.btn_removecarrier);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }

        // This reads mList directly; the list view asks only for positions below getCount, which
        // is zero for a null list.
        final ReGetCargoCarriersResponse.Carrier carrier = mList.get(position);
        vHolder.tv_contact_name.setText(carrier.Name);
        // Quote must not be null. When it is zero or less, the field is emptied. A quote of 12.345
        // is rounded half-up to 12.35, and doubleValue then drops trailing zeros, so 12.50 shows
        // as "12.5".
        if (carrier.Quote.doubleValue() > 0) {
            vHolder.txt_quote.setText(String.valueOf(carrier.Quote.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue()));
        } else {
            vHolder.txt_quote.setText("");
        }

        // The anonymous listeners below need a final reference to this row's views. They are set
        // again on every bind, so they always match the row's current position.
        final ViewHolder finalVHolder = vHolder;

        // Nothing here hides the button when focus is lost, and visibility is not reset on bind,
        // so a recycled row keeps whatever visibility it had.
        vHolder.txt_quote.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    finalVHolder.btn_quote.setVisibility(View.VISIBLE);
                }
            }
        });
        // The position is stored as a String, for example "3" for the fourth row, so listeners
        // must parse it back.
        vHolder.btn_quote.setTag(String.valueOf(position));
        vHolder.btn_quote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalVHolder.btn_quote.setVisibility(View.GONE);
                String quote = finalVHolder.txt_quote.getText().toString().trim();
                // The entered text travels under tag_misc, separate from the position tag, and
                // empty input arrives as an empty string. The update-quote listener must be
                // non-null, because it is called unconditionally.
                v.setTag(R.id.tag_misc, quote);
                mUpdateCarrierQuoteClickListener.onClick(v);
            }
        });

        vHolder.btn_createorder.setTag(String.valueOf(position));
        vHolder.btn_createorder.setOnClickListener(mCreateOrderClickListener);

        // The phone number is shown as the text of the contact button.
        vHolder.btn_contact.setText(carrier.Phone);
        vHolder.btn_contact.setTag(String.valueOf(position));
        vHolder.btn_contact.setOnClickListener(mContactClickListener);


        vHolder.btn_removecarrier.setTag(String.valueOf(position));
        vHolder.btn_removecarrier.setOnClickListener(mRemoveCarrierClickListener);

        return convertView;
    }

    protected final class ViewHolder {
        public TextView tv_contact_name;
        public EditText txt_quote;
        public Button btn_quote;
        public Button btn_createorder;
        public Button btn_contact;
        public Button btn_removecarrier;
    }
}
