/*
 * Serves a list of maps as rows inflated from my_receive_list_item, one per map. getView binds no
 * data, so each row shows only the content of its layout. An empty ViewHolder is still set as the
 * tag and read back on recycled rows.
 */
package com.solrovio.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solrovio.android.activity.R;

import java.util.List;
import java.util.Map;

public class MyReceiveListAdapter extends BaseAdapter{


	private Context mContext;
	private LayoutInflater inflater;
	
	private List<Map<String, Object>> mList;
	
	public MyReceiveListAdapter(Context context, List<Map<String, Object>> attachList)
	{
		mContext = context;
		mList = attachList;
	}
	
	@Override
	public int getCount() {
		// size is called directly, so the list must not be null.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(convertView == null){
			
			convertView = inflater.inflate(R.layout.my_receive_list_item, null);
			
			
			// Setting the tag here means the recycled branch always finds a ViewHolder to cast.
			convertView.setTag(viewHolder);
			
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		
		
		return convertView;
	}
	
	/**
	 * Holds no views, so recycling skips no lookups.
	 */
	public final class ViewHolder{
		
		
		
	}
}
