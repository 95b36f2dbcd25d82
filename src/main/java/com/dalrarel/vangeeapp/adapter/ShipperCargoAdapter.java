/*
 * Fills a list with a shipper's cargo postings, one row per ShipperCargo. The constructor takes
 * the list and three listeners, for the carriers, match-car and delete buttons, and refresh swaps
 * the list and redraws. getView reuses rows through a ViewHolder tag and writes the cargo text
 * fields. It shows a red dot when there are unread contact records, shows or hides five
 * requirement markers from the RequireCode bits, and labels the carriers button with the size of
 * the Carriers list. Every button is tagged with the row position as a decimal string, so the
 * shared listeners can fetch the item.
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
import com.dalrarel.vangeeapp.rest.dto.CargoRes.GetShipperCargoesResponse;

import java.util.ArrayList;
import java.util.List;

public class ShipperCargoAdapter extends BaseAdapter 
{
    private LayoutInflater mInflater;
    /**
     * Declared as List although the constructor and refresh take ArrayList. A null list shows as
     * empty.
     */
    private List<GetShipperCargoesResponse.ShipperCargo> mList;    
    /**
     * Each of these three listeners is shared by the matching button in every row; the row is
     * identified by the button's tag.
     */
    private View.OnClickListener mMyCarrierClickListener = null;
    private View.OnClickListener mMatchCarClickListener = null;
    private View.OnClickListener mDeleteCargoClickListener = null;
	/**
	 * Caches one row's views, including the unread-contact dot, so a recycled row needs no
	 * lookups.
	 */
	protected final class ViewHolder
	{
		public TextView res_tv_cargoname;
		public TextView res_tv_destplace;
		public TextView res_tv_totalmils;
		public TextView res_tv_totalcount;
		public TextView res_tv_totalcount_unit;
		public TextView tb_main_type;
		public TextView tb_createDt;		
		
		public Button btn_mycarriers;
		public Button btn_matchcar;
		public Button btn_deletecargo;

        public TextView box_over_length;
        public TextView box_over_width;
        public TextView box_over_height;
        public TextView box_over_weight;
        public TextView box_inc;
        public View dot_red_contact_cargoes;
	}
	
	/**
	 * Listeners are stored in argument order: carriers, match-car, delete. Swapping arguments
	 * wires the wrong buttons.
	 */
	public ShipperCargoAdapter(Context context,  ArrayList<GetShipperCargoesResponse.ShipperCargo> list,
            View.OnClickListener myCarrierClickListener,
            View.OnClickListener matchCarClickListener, 
			View.OnClickListener deleteCargoClickListener)
	{
		mInflater = LayoutInflater.from(context);
		mList = list;
		mMyCarrierClickListener = myCarrierClickListener;
        mMatchCarClickListener = matchCarClickListener;
        mDeleteCargoClickListener = deleteCargoClickListener;
	}
	
	/**
	 * Replaces the list reference; later getView calls read from the new list, and null empties
	 * it.
	 */
	public void refresh( ArrayList<GetShipperCargoesResponse.ShipperCargo> list)
	{
	    mList = list;
	    
	    this.notifyDataSetChanged();
	}

	@Override  
	public int getCount() 
	{ 
		return mList != null ? mList.size() : 0;
	} 

	@Override  
	public GetShipperCargoesResponse.ShipperCargo getItem(int position)
	{
		// Not range-checked; a position outside the list throws from List.get.
		return mList != null ? mList.get(position) : null;
	}
	
	@Override  
	public long getItemId(int position) 
	{ 
		// The position doubles as the id, so it identifies a slot, not a cargo.
		return position;
	} 

	@Override  
	public View getView(int position, View convertView, ViewGroup parent) 
	{ 
		ViewHolder vHolder = null; 
		if (convertView == null) 
		{
			vHolder = new ViewHolder();  
			convertView = mInflater.inflate(R.layout.item_shipper_cargoes, null);

			vHolder.res_tv_cargoname = (TextView)convertView.findViewById(R.id.res_tv_cargoname); 
			vHolder.res_tv_destplace = (TextView)convertView.findViewById(R.id.res_tv_destplace); 
			vHolder.res_tv_totalmils = (TextView)convertView.findViewById(R.id.res_tv_totalmils); 
			vHolder.res_tv_totalcount = (TextView)convertView.findViewById(R.id.res_tv_totalcount); 
			vHolder.res_tv_totalcount_unit = (TextView)convertView.findViewById(R.id.res_tv_totalcount_unit);  			
			vHolder.tb_main_type = (TextView)convertView.findViewById(R.id.tb_main_type); 			
			vHolder.tb_createDt = (TextView)convertView.findViewById(R.id.tb_createDt);
			
			vHolder.box_over_length = (TextView)convertView.findViewById(R.id.box_over_length);  
			vHolder.box_over_width = (TextView)convertView.findViewById(R.id.box_over_width);  			
			vHolder.box_over_height = (TextView)convertView.findViewById(R.id.box_over_height);  			
			vHolder.box_over_weight = (TextView)convertView.findViewById(R.id.box_over_weight);  			
			vHolder.box_inc = (TextView)convertView.findViewById(R.id.box_inc);

			vHolder.dot_red_contact_cargoes = convertView.findViewById(R.id.dot_red_contact_cargoes);
			// Hidden at creation. Each bind below sets it from HasUnReadContactRecord, so a
			// recycled row cannot keep another cargo's dot.
			vHolder.dot_red_contact_cargoes.setVisibility(View.GONE);
			
			vHolder.btn_mycarriers =(Button)convertView.findViewById(R.id.btn_mycarriers);
			vHolder.btn_matchcar =(Button)convertView.findViewById(R.id.btn_matchcar);			
			vHolder.btn_deletecargo =(Button)convertView.findViewById(R.id.btn_deletecargo);
			
			convertView.setTag(vHolder);
		}
		else 
		{
			vHolder = (ViewHolder)convertView.getTag();
		}
		
		// Read once and reused for every field, unlike the repeated mList.get calls in the
		// nearby-cargo adapter.
		GetShipperCargoesResponse.ShipperCargo cargo = mList.get(position);
		
		vHolder.res_tv_cargoname.setText(cargo.SubTypeName);
		vHolder.res_tv_destplace.setText(cargo.DestName);
		vHolder.res_tv_totalcount.setText(cargo.StrCount);
		vHolder.res_tv_totalcount_unit.setText(cargo.CountUnit);
		// TotalMileage is converted with toString, so a null value throws here.
		vHolder.res_tv_totalmils.setText(cargo.TotalMileage.toString());

		if(cargo.HasUnReadContactRecord){
            vHolder.dot_red_contact_cargoes.setVisibility(View.VISIBLE);
		}else{
            vHolder.dot_red_contact_cargoes.setVisibility(View.GONE);
		}
		
		// The badge shows the code's first character; an empty code leaves it untouched, so a
		// recycled row can show a stale letter; a null code throws.
		if(cargo.StrTypeCode.length() > 0)
		{
			vHolder.tb_main_type.setText(cargo.StrTypeCode.substring(0, 1));
		}
		vHolder.tb_createDt.setText(cargo.StrCreateDt);	
		
		// All five markers are reset to visible before the bit checks, because a recycled row may
		// carry GONE from the cargo it showed before.
		vHolder.box_over_length.setVisibility(View.VISIBLE);
		vHolder.box_over_width.setVisibility(View.VISIBLE);
		vHolder.box_over_height.setVisibility(View.VISIBLE);
		vHolder.box_over_weight.setVisibility(View.VISIBLE);
		vHolder.box_inc.setVisibility(View.VISIBLE);

		// RequireCode is a bit set: length, width, height, weight, inc
		int requireCode = cargo.RequireCode;
        // For example, RequireCode 24 (16 + 8) hides length, width and height and keeps weight and
        // inc visible.
        if((requireCode & 1) != 1)
        {
            vHolder.box_over_length.setVisibility(View.GONE);
        }
        if((requireCode & 2) != 2)
        {
            vHolder.box_over_width.setVisibility(View.GONE);
        }
        if((requireCode & 4) != 4)
        {
            vHolder.box_over_height.setVisibility(View.GONE);
        }
        if((requireCode & 8) != 8)
        {
            vHolder.box_over_weight.setVisibility(View.GONE);
        }
        if((requireCode & 16) != 16)
        {
            vHolder.box_inc.setVisibility(View.GONE);
        }
	         
        // The label is the fixed prefix followed by the carrier count in parentheses; for example,
        // three carriers give the prefix plus "(3)". A null Carriers list throws here.
        vHolder.btn_mycarriers.setText("意向承运人("+cargo.Carriers.size()+")");        
        // The position as a string lets the shared listener find this cargo; the listener parses
        // it back to an index.
        vHolder.btn_mycarriers.setTag(String.valueOf(position));
        vHolder.btn_mycarriers.setOnClickListener(this.mMyCarrierClickListener);
        
        vHolder.btn_matchcar.setTag(String.valueOf(position));
        vHolder.btn_matchcar.setOnClickListener(this.mMatchCarClickListener);
        
        // Tagged on every bind, so after a refresh a recycled row's delete button points at its
        // current position.
        vHolder.btn_deletecargo.setTag(String.valueOf(position));
        vHolder.btn_deletecargo.setOnClickListener(this.mDeleteCargoClickListener);
		
		return convertView;
	} 
	
}
