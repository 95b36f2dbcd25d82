/*
 * Lists cargo dictionary entries, one row per entry, each with a create-order button and an
 * optional contact button. The listeners come from the constructor, create-order first and contact
 * second. Each button is tagged with the row position as a string, so the shared listeners can
 * look up the entry. refresh replaces the list reference and redraws.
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
import com.dalrarel.vangeeapp.rest.dto.CarRes.GetPlatCarCriteriaResponse;

import java.util.ArrayList;

public class PlatCarCriteriaAdapter extends BaseAdapter 
{
    private LayoutInflater mInflater;
    private ArrayList<GetPlatCarCriteriaResponse.CargoDict> mList;    
    /**
     * A null value means there is no contact action; getView then hides the contact button.
     */
    private View.OnClickListener mContactClickListener = null;
    private View.OnClickListener mCreateOrderClickListener = null;
    	
	protected final class ViewHolder
	{
		public TextView tv_strtypecode;
		public Button btn_contact;
		public Button btn_createorder;
	}
	
	public PlatCarCriteriaAdapter(Context context,  ArrayList<GetPlatCarCriteriaResponse.CargoDict> list,
            View.OnClickListener createOrderClickListener,
			View.OnClickListener contactClickListener)
	{
		mInflater = LayoutInflater.from(context);
		mList = list;
		// Taken from the last constructor argument, which is the contact listener even though
		// create-order comes first in the signature.
		mContactClickListener = contactClickListener;
        mCreateOrderClickListener = createOrderClickListener;
	}

	public void refresh( ArrayList<GetPlatCarCriteriaResponse.CargoDict> list)
	{
	    // The new list is used by reference; null yields an empty list through getCount.
	    mList = list;	    
	    this.notifyDataSetChanged();
	}
	
	@Override  
	public int getCount() 
	{ 
		return mList != null ? mList.size() : 0;
	} 

	@Override  
	public GetPlatCarCriteriaResponse.CargoDict getItem(int position) 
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
			convertView = mInflater.inflate(R.layout.item_platcarcriteria, null);  
			
			vHolder.tv_strtypecode =(TextView)convertView.findViewById(R.id.tv_strtypecode); 
			vHolder.btn_contact =(Button)convertView.findViewById(R.id.btn_contact);
			vHolder.btn_createorder =(Button)convertView.findViewById(R.id.btn_makeorder);
			
			convertView.setTag(vHolder);
		}
		else 
		{
			vHolder = (ViewHolder)convertView.getTag();
		}
		
		GetPlatCarCriteriaResponse.CargoDict cargoDict = mList.get(position);
		
		// The label is the name followed by the code in parentheses; for example, "Steel" and "B"
		// give "Steel(B)".
		vHolder.tv_strtypecode.setText(cargoDict.SubTypeName +"(" + cargoDict.StrTypeCode + ")");
		
		// The contact listener is set only in the constructor, so for one adapter every row shows
		// the button or every row hides it.
		if(null != mContactClickListener ){
            vHolder.btn_contact.setTag(String.valueOf(position));            
    		vHolder.btn_contact.setOnClickListener(this.mContactClickListener);
		}
		else{
		    vHolder.btn_contact.setVisibility(View.GONE);
		}
        // The create-order button is tagged and bound on every row, with no null check on its
        // listener.
        vHolder.btn_createorder.setTag(String.valueOf(position));
        vHolder.btn_createorder.setOnClickListener(this.mCreateOrderClickListener);
		
		return convertView;
	} 
	
}
