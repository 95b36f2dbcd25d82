/*
 * Supplies rows for a list view of nearby cargo entries, one inflated row per PlatCargo element.
 * The caller passes the list and two click listeners at construction, and refresh swaps in a new
 * list and triggers a redraw. getView reuses recycled rows through a ViewHolder stored as the
 * row's tag. It fills the text fields from the element at the position and shows or hides five
 * requirement markers from a bit set. It also tags both buttons with the position as a string, so
 * the shared listeners can tell which element was clicked.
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
import com.dalrarel.vangeeapp.rest.dto.CargoRes.GetCargoesResponse;

import java.util.ArrayList;

public class NearbyCargoAdapter extends BaseAdapter 
{
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied. A null list is allowed and shows as an empty list because
     * getCount returns 0.
     */
    private ArrayList<GetCargoesResponse.PlatCargo> mList;    
    /**
     * One listener instance serves the contact button of every row; the clicked button's tag
     * carries the row position.
     */
    private View.OnClickListener mContactClickListener = null;
    /**
     * Same sharing as the contact listener, for the view-credit button.
     */
    private View.OnClickListener mViewCreditClickListener = null;
	/**
	 * Caches the views of one inflated row, so a recycled row skips the findViewById lookups.
	 */
	protected final class ViewHolder
	{
		public TextView res_tv_distance;
		public TextView res_tv_cargoname;
		public TextView res_tv_destplace;
		public TextView res_tv_totalmils;
		public TextView res_tv_totalcount;
		public TextView res_tv_totalcount_unit;
		public TextView tb_main_type;
		public TextView tb_createDt;		
		
		public Button btn_viewcredit;
		public Button btn_contact;

        public TextView box_over_length;
        public TextView box_over_width;
        public TextView box_over_height;
        public TextView box_over_weight;
        public TextView box_inc;
	}
	
	public NearbyCargoAdapter(Context context,  ArrayList<GetCargoesResponse.PlatCargo> list,
            View.OnClickListener viewCreditClickListener,
			View.OnClickListener contactClickListener)
	{
		mInflater = LayoutInflater.from(context);
		mList = list;
		mViewCreditClickListener = viewCreditClickListener;
        mContactClickListener = contactClickListener;
	}

	/**
	 * Replaces the list reference and asks attached views to rebuild. Passing null empties the
	 * list on screen.
	 */
	public void refresh( ArrayList<GetCargoesResponse.PlatCargo> list)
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
	public GetCargoesResponse.PlatCargo getItem(int position) 
	{
		// The position is not range-checked here; an index outside the list throws from
		// ArrayList.get.
		return mList != null ? mList.get(position) : null;
	} 

	@Override  
	public long getItemId(int position) 
	{ 
		// The position doubles as the id, so an id names a slot, not a cargo, and changes meaning
		// after refresh.
		return position;
	} 

	@Override  
	public View getView(int position, View convertView, ViewGroup parent) 
	{ 
		ViewHolder vHolder = null; 
		if (convertView == null) 
		{
			vHolder = new ViewHolder();  
			convertView = mInflater.inflate(R.layout.item_nearby_cargores, null);  
			
			vHolder.res_tv_distance = (TextView)convertView.findViewById(R.id.res_tv_distance); 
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
			
			vHolder.btn_viewcredit =(Button)convertView.findViewById(R.id.btn_viewcredit);
			vHolder.btn_contact =(Button)convertView.findViewById(R.id.btn_contact);
			
			// The holder travels with the view so the else branch can fetch it when this row comes
			// back recycled.
			convertView.setTag(vHolder);
		}
		else 
		{
			vHolder = (ViewHolder)convertView.getTag();
		}
		
		// String.valueOf turns Distance into text. TotalMileage below uses toString instead, so it
		// must be non-null.
		vHolder.res_tv_distance.setText(String.valueOf(mList.get(position).Distance));
		vHolder.res_tv_cargoname.setText(mList.get(position).SubTypeName);
		vHolder.res_tv_destplace.setText(mList.get(position).DestName);
		vHolder.res_tv_totalcount.setText(mList.get(position).StrCount);
		vHolder.res_tv_totalcount_unit.setText(mList.get(position).CountUnit);
		vHolder.res_tv_totalmils.setText(mList.get(position).TotalMileage.toString());
		
		// Only non-empty codes set the badge; otherwise a recycled row keeps the previous item's
		// badge text. A null code throws.
		if(mList.get(position).StrTypeCode.length() > 0)
		{
			// substring(0, 1) keeps only the first character; for example, a code "AB" shows "A".
			vHolder.tb_main_type.setText(mList.get(position).StrTypeCode.substring(0, 1));
		}
		vHolder.tb_createDt.setText(mList.get(position).StrCreateDt);
		
		// All five markers are reset to visible first because a recycled row may still carry GONE
		// from its previous item. The checks below then hide only those whose bit is clear.
		vHolder.box_over_length.setVisibility(View.VISIBLE);
		vHolder.box_over_width.setVisibility(View.VISIBLE);
		vHolder.box_over_height.setVisibility(View.VISIBLE);
		vHolder.box_over_weight.setVisibility(View.VISIBLE);
		vHolder.box_inc.setVisibility(View.VISIBLE);

		// RequireCode is a bit set: length, width, height, weight, inc
		int requireCode = mList.get(position).RequireCode;
        // For example, RequireCode 5 (binary 00101) keeps length and height visible and hides
        // width, weight and inc.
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
        
        // The position is stored as a decimal string, and the listener must parse it back to index
        // the list.
        vHolder.btn_viewcredit.setTag(String.valueOf(position));        
		vHolder.btn_viewcredit.setOnClickListener(this.mViewCreditClickListener);
		vHolder.btn_contact.setTag(String.valueOf(position));
		vHolder.btn_contact.setOnClickListener(this.mContactClickListener);
		
		return convertView;
	} 
	
}
