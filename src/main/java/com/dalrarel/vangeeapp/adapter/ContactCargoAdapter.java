/*
 * Backs a list of carrier cargo entries from GetCarrierCargoesResponse, each row carrying a
 * view-credit button and a contact button. Both click listeners come from the caller and are
 * shared by every row; each button carries its row position as a String tag for the listener to
 * read. refresh swaps in a new list and notifies the widget, which then rebinds the visible rows
 * through getView. Because rows are recycled through a ViewHolder, every bind resets the
 * requirement badges, the button tags and the unread dot.
 */
package com.dalrarel.vangeeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.CargoRes.GetCarrierCargoesResponse;

import java.util.ArrayList;
import java.util.List;

public class ContactCargoAdapter extends BaseAdapter {

    /**
     * Shared by all view-credit buttons and set once in the constructor; null leaves the buttons
     * without a click handler.
     */
    private View.OnClickListener mViewCreditClickListener = null;
    private View.OnClickListener mContactClickListener = null;
    private LayoutInflater mInflater;
    /**
     * Replaced wholesale by refresh; null reads as an empty list.
     */
    private List<GetCarrierCargoesResponse.CarrierCargo> mList;

    public ContactCargoAdapter(Context context, ArrayList<GetCarrierCargoesResponse.CarrierCargo> list, View.OnClickListener viewCreditClickListener, View.OnClickListener contactClickListener) {
        mInflater = LayoutInflater.from(context);
        mList = list;
        mViewCreditClickListener = viewCreditClickListener;
        mContactClickListener = contactClickListener;
    }

    /**
     * Swaps the backing list by reference and asks the widget to redraw, so the caller's later
     * changes to that list show on the next redraw.
     */
    public void refresh(ArrayList<GetCarrierCargoesResponse.CarrierCargo> list){
        mList = list;
        notifyDataSetChanged();

    }

    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    public GetCarrierCargoesResponse.CarrierCargo getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    public long getItemId(int position) {
        // Ids are positions, so they do not survive a refresh that reorders entries.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vHolder;

        // A new row is inflated only when no recycled view is given; the holder saves repeated
        // findViewById calls on later binds.
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_contact_cargo, null);

            vHolder.res_tv_cargoname = (TextView) convertView.findViewById(R.id.res_tv_cargoname);
            vHolder.res_tv_destplace = (TextView) convertView.findViewById(R.id.res_tv_destplace);
            vHolder.res_tv_totalmils = (TextView) convertView.findViewById(R.id.res_tv_totalmils);
            vHolder.res_tv_totalcount = (TextView) convertView.findViewById(R.id.res_tv_totalcount);
            vHolder.res_tv_totalcount_unit = (TextView) convertView.findViewById(R.id.res_tv_totalcount_unit);

            vHolder.tb_main_type = (TextView) convertView.findViewById(R.id.tb_main_type);
            vHolder.tb_createDt = (TextView) convertView.findViewById(R.id.tb_createDt);

            vHolder.box_over_length = (TextView) convertView.findViewById(R.id.box_over_length);
            vHolder.box_over_width = (TextView) convertView.findViewById(R.id.box_over_width);
            vHolder.box_over_height = (TextView) convertView.findViewById(R.id.box_over_height);
            vHolder.box_over_weight = (TextView) convertView.findViewById(R.id.box_over_weight);
            vHolder.box_inc = (TextView) convertView.findViewById(R.id.box_inc);

            vHolder.btn_viewcredit = (Button) convertView.findViewById(R.id.btn_viewcredit);
            vHolder.btn_contact = (Button) convertView.findViewById(R.id.btn_contact);
            vHolder.dot_red_contact_cargo = convertView.findViewById(R.id.dot_red_contact_cargo);
            // The unread dot starts hidden on inflation; the bind below still sets it either way
            // for each record.
            vHolder.dot_red_contact_cargo.setVisibility(View.GONE);
            convertView.setTag(vHolder);
        } else
            vHolder = (ViewHolder) convertView.getTag();

        // Each field is read from the entry at this position; positions come only from below
        // getCount, so mList is non-null.
        vHolder.res_tv_cargoname.setText(mList.get(position).SubTypeName);
        vHolder.res_tv_destplace.setText(mList.get(position).DestName);
        vHolder.res_tv_totalcount.setText(mList.get(position).StrCount);
        vHolder.res_tv_totalcount_unit.setText(mList.get(position).CountUnit);
        // TotalMileage is converted with toString, so it must be non-null.
        vHolder.res_tv_totalmils.setText(mList.get(position).TotalMileage.toString());
        // Only the first character of the type code is shown. An empty code leaves whatever text
        // the recycled row already held.
        if (mList.get(position).StrTypeCode.length() > 0)
            vHolder.tb_main_type.setText(mList.get(position).StrTypeCode.substring(0, 1));
        vHolder.tb_createDt.setText(mList.get(position).StrCreateDt);

        // All five badges are made visible first and then hidden for each missing bit, so a
        // recycled row never keeps the previous record's visibility.
        vHolder.box_over_length.setVisibility(View.VISIBLE);
        vHolder.box_over_width.setVisibility(View.VISIBLE);
        vHolder.box_over_height.setVisibility(View.VISIBLE);
        vHolder.box_over_weight.setVisibility(View.VISIBLE);
        vHolder.box_inc.setVisibility(View.VISIBLE);

        // RequireCode is a bit set: 0x1 length, 0x2 width, 0x4 height, 0x8 weight and 0x10 the inc
        // badge. For example 0x9 shows only the length and weight badges, and 0 hides all five.
        int requireCode = mList.get(position).RequireCode;

        if (!((requireCode & 0x1) == 0x1))
            vHolder.box_over_length.setVisibility(View.GONE);

        if (!((requireCode & 0x2) == 0x2))
            vHolder.box_over_width.setVisibility(View.GONE);

        if (!((requireCode & 0x4) == 0x4))
            vHolder.box_over_height.setVisibility(View.GONE);
        if (!((requireCode & 0x8) == 0x8))
            vHolder.box_over_weight.setVisibility(View.GONE);

        if (!((requireCode & 0x10) == 0x10))
            vHolder.box_inc.setVisibility(View.GONE);

        // The tag is rewritten on each bind because a recycled button may now sit on a different
        // position; the shared listeners get only the view, so this String is how they tell rows
        // apart.
        vHolder.btn_viewcredit.setTag(String.valueOf(position));
        vHolder.btn_viewcredit.setOnClickListener(mViewCreditClickListener);
        vHolder.btn_contact.setTag(String.valueOf(position));
        vHolder.btn_contact.setOnClickListener(mContactClickListener);

        // The dot is set in both branches so a reused row does not keep the previous entry's
        // unread state.
        if(mList.get(position).HasUnReadContactRecord){
            vHolder.dot_red_contact_cargo.setVisibility(View.VISIBLE);

        } else {
            vHolder.dot_red_contact_cargo.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the row's text views, both buttons and the unread dot.
     */
    protected final class ViewHolder {
        public TextView res_tv_cargoname;
        public TextView res_tv_destplace;
        public TextView res_tv_totalcount;
        public TextView res_tv_totalmils;
        public TextView res_tv_totalcount_unit;

        public TextView tb_main_type;
        public TextView tb_createDt;

        public TextView box_over_length;
        public TextView box_over_width;
        public TextView box_over_height;
        public TextView box_over_weight;
        public TextView box_inc;

        public Button btn_viewcredit;
        public Button btn_contact;

        public View dot_red_contact_cargo;


    }

}
