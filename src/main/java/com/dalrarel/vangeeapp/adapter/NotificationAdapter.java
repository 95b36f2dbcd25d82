/*
 * Feeds a list view with notification rows built from a list passed to the constructor, which is
 * kept by reference. getView reuses rows through a ViewHolder tag, then fills the date, title and
 * content. It shows a red dot only for notifications whose ReadStatus is 0.
 */
package com.dalrarel.vangeeapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;
import com.dalrarel.vangeeapp.rest.dto.Notification.GetNotificationsResponse;

import java.util.List;

public class NotificationAdapter extends BaseAdapter 
{
    private LayoutInflater mInflater;
    private List<GetNotificationsResponse.Notification> mList;    

	/**
	 * Holds one row's views. dot_red is a plain View that is only shown or hidden, never given
	 * text.
	 */
	protected final class ViewHolder
	{
		public TextView tv_create_dt;
		public View dot_red;
		public TextView res_tv_title;
		public TextView res_tv_content;
	}
	
	public NotificationAdapter(Context context, List<GetNotificationsResponse.Notification> list)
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
	public GetNotificationsResponse.Notification getItem(int position) 
	{
		return mList != null ? mList.get(position) : null;
	} 

	@Override  
	public long getItemId(int position) 
	{ 
		return position;
	} 

	@Override  
	public View getView(int position, View convertView, ViewGroup parent) 
	{ 
		ViewHolder vHolder = null; 
		if (convertView == null) 
		{
			vHolder = new ViewHolder();  
			convertView = mInflater.inflate(R.layout.item_notification, null);  

			vHolder.res_tv_title = (TextView)convertView.findViewById(R.id.res_tv_title);
			vHolder.tv_create_dt = (TextView)convertView.findViewById(R.id.tv_create_dt);			
			vHolder.res_tv_content = (TextView)convertView.findViewById(R.id.res_tv_content);
			vHolder.dot_red = convertView.findViewById(R.id.dot_red);
			// Starts hidden. getView still sets the dot on every bind, so a recycled row never
			// keeps another notification's state.
			vHolder.dot_red.setVisibility(View.GONE);
			
			convertView.setTag(vHolder);
		}
		else 
		{
			vHolder = (ViewHolder)convertView.getTag();
		}

		// Read without a bounds check; a position past the list end throws.
		GetNotificationsResponse.Notification notification = mList.get(position);

        vHolder.tv_create_dt.setText(notification.StrCreateDt);
		// ReadStatus 0 shows the dot; any other value, such as 1, hides it.
		if(notification.ReadStatus == 0){
			vHolder.dot_red.setVisibility(View.VISIBLE);
		}else{
			vHolder.dot_red.setVisibility(View.GONE);
		}
        vHolder.res_tv_title.setText(notification.Title);
        vHolder.res_tv_content.setText(notification.Content);
		
		return convertView;
	} 

	
}
