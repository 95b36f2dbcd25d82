/*
 * Lists map search results as waypoints. Each row shows a region name, a detail line and a delete
 * button. addItem appends to the list and redraws, and the delete handler removes by position and
 * redraws. Both change the list object the caller passed in, because the adapter keeps that
 * reference.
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
import com.dalrarel.vangeeapp.framework.map.MapSearchResultData;

import java.util.ArrayList;

public class PassbyNodeAdapter extends BaseAdapter 
{
    private LayoutInflater mInflater;
    private ArrayList<MapSearchResultData> mList;    
    
	protected final class ViewHolder
	{
		public TextView txt_name;
		public TextView txt_name_detail;

		public Button btn_delete;
	}
	
	public PassbyNodeAdapter(Context context,  ArrayList<MapSearchResultData> list)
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
	public MapSearchResultData getItem(int position) 
	{
		return mList != null ? mList.get(position) : null;
	} 

	@Override  
	public long getItemId(int position) 
	{ 
		return position;
	} 
	
	/**
	 * Appends to the caller's own list; with a null list this call throws.
	 */
	public void addItem(MapSearchResultData item)
	{
	    mList.add(item);
	    this.notifyDataSetChanged();
	}

	@Override  
	public View getView(final int position, View convertView, ViewGroup parent) 
	{ 
		ViewHolder vHolder = null; 
		if (convertView == null) 
		{
			vHolder = new ViewHolder();  
			convertView = mInflater.inflate(R.layout.item_passby_node, null);  

			vHolder.txt_name = (TextView)convertView.findViewById(R.id.txt_name);
			vHolder.txt_name_detail = (TextView)convertView.findViewById(R.id.txt_name_detail);
			
			vHolder.btn_delete =(Button)convertView.findViewById(R.id.btn_delete);
			
			convertView.setTag(vHolder);
		}
		else 
		{
			vHolder = (ViewHolder)convertView.getTag();
		}

		// rebind on every call so recycled rows delete their current item
		vHolder.btn_delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // position is the value captured when this row was last bound. The redraw that
                // follows rebinds every visible row with its new position.
                mList.remove(position);
                PassbyNodeAdapter.this.notifyDataSetChanged();
            }
        });
		
		MapSearchResultData item = mList.get(position);

		// The three names are joined with no separator; for example, "A", "B" and "C" give "ABC".
		vHolder.txt_name.setText(item.ProvinceName + item.CityName + item.AreaName);		
		// Detail followed by Title in parentheses; for example, Detail "X" and Title "Y" give
		// "X(Y)".
		vHolder.txt_name_detail.setText(item.Detail + "(" + item.Title + ")");		
		
		return convertView;
	} 
}
