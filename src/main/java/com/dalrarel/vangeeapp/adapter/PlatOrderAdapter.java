/*
 * Renders order rows for a list view from a list handed to the constructor and kept by reference.
 * getView reuses rows through a ViewHolder stored as the view tag. It copies ten order fields,
 * mostly preformatted strings, into the row's text views, but only while ServiceAutoLogin reports
 * a logged-in session. There is no refresh method, so a caller that changes the list has to call
 * notifyDataSetChanged itself.
 */
package com.dalrarel.vangeeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.PlatOrder.GetOrdersResponse;
import com.dalrarel.vangeeapp.rest.service.base.ServiceAutoLogin;

import java.util.ArrayList;

public class PlatOrderAdapter extends BaseAdapter 
{
    private LayoutInflater mInflater;
    private ArrayList<GetOrdersResponse.PlatOrder> mList;    
	/**
	 * One field per text view in item_platorder, looked up once when the row is inflated.
	 */
	protected final class ViewHolder
	{
		public TextView tv_cargo_account_name;
		public TextView tv_deal_type;
		public TextView tv_cargo_name;
		public TextView tv_cargo_count;
		public TextView tv_car_account_name;
		public TextView tv_total_mileage;
		public TextView tv_progress_code;
		public TextView tv_deal_ammount;
		public TextView tv_dest;
		public TextView tv_createdt;
	}
	
	public PlatOrderAdapter(Context context,  ArrayList<GetOrdersResponse.PlatOrder> list)
	{
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override  
	public int getCount() 
	{ 
		return mList != null ? mList.size() : 0;
	} 

	@Override  
	public GetOrdersResponse.PlatOrder getItem(int position) 
	{
		// The position is passed straight to ArrayList.get, so an index outside the list throws.
		return mList != null ? mList.get(position) : null;
	} 

	@Override  
	public long getItemId(int position) 
	{ 
		// The position doubles as the id; nothing ties an id to a particular order.
		return position;
	} 

	@Override  
	public View getView(int position, View convertView, ViewGroup parent) 
	{ 
		ViewHolder vHolder = null; 
		if (convertView == null) 
		{
			vHolder = new ViewHolder();  
			convertView = mInflater.inflate(R.layout.item_platorder, null);  
			vHolder.tv_cargo_account_name = (TextView)convertView.findViewById(R.id.tv_cargo_account_name); 
			vHolder.tv_deal_type = (TextView)convertView.findViewById(R.id.tv_deal_type); 
			vHolder.tv_cargo_name = (TextView)convertView.findViewById(R.id.tv_cargo_name); 
			vHolder.tv_cargo_count = (TextView)convertView.findViewById(R.id.tv_cargo_count); 
			vHolder.tv_car_account_name = (TextView)convertView.findViewById(R.id.tv_car_account_name); 
			vHolder.tv_total_mileage = (TextView)convertView.findViewById(R.id.tv_total_mileage); 
			vHolder.tv_progress_code = (TextView)convertView.findViewById(R.id.tv_progress_code); 
			vHolder.tv_deal_ammount = (TextView)convertView.findViewById(R.id.tv_deal_ammount); 
			vHolder.tv_dest = (TextView)convertView.findViewById(R.id.tv_dest); 
			vHolder.tv_createdt = (TextView)convertView.findViewById(R.id.tv_createdt); 
			
			// Stored so the else branch can reuse the lookups when the list hands this view back.
			convertView.setTag(vHolder);
		}
		else 
		{
			vHolder = (ViewHolder)convertView.getTag();
		}
		
		// Fetched before the login check, so an invalid position throws whether or not a session
		// exists.
		GetOrdersResponse.PlatOrder order = mList.get(position);
		
		// The text views are written only while ServiceAutoLogin.isLogin() returns true; otherwise
		// this bind leaves them as they are.
		if(ServiceAutoLogin.isLogin())
		{
			vHolder.tv_cargo_account_name.setText(order.PublisherName);
			vHolder.tv_deal_type.setText(order.StrTypeCode);
			vHolder.tv_cargo_name.setText(order.CargoSubTypeName);
			vHolder.tv_cargo_count.setText(order.CargoCount);
			vHolder.tv_car_account_name.setText(order.DriverName);
			// Mileage and amount arrive as preformatted strings, so no number formatting happens
			// in this adapter.
			vHolder.tv_total_mileage.setText(order.StrTotalMileage);
			vHolder.tv_deal_ammount.setText(order.StrTotalAmount);
			vHolder.tv_dest.setText(order.DestPlace);
			vHolder.tv_createdt.setText(order.StrCreateDt);
			// The progress code is shown as given; it is not mapped to any other label here.
			vHolder.tv_progress_code.setText(order.StrProgressCode);
		}
		
		return convertView;
	} 
}
