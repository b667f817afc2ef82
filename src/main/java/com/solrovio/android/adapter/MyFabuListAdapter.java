/*
 * Serves the caller's list of maps to a list view, one row per map, and reuses recycled rows
 * through a ViewHolder kept in each row's tag. The list is held by reference, so changes the
 * caller makes to it appear after the next redraw.
 */
package com.solrovio.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrovio.android.activity.R;

import java.util.List;
import java.util.Map;

/**
 * Rows come from my_fabu_list_item. Each row shows the "biaoti" and "money" of its map.
 */
public class MyFabuListAdapter extends BaseAdapter{


	private Context mContext;
	private LayoutInflater inflater;
	
	private List<Map<String, Object>> mList;
	
	public MyFabuListAdapter(Context context, List<Map<String, Object>> attachList)
	{
		mContext = context;
		mList = attachList;
	}
	
	@Override
	public int getCount() {
		// size is called directly, so the list passed to the constructor must not be null.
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
		// The inflater is fetched from the context on every call, though only the first-inflation
		// branch uses it.
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.my_fabu_list_item, null);
			viewHolder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			viewHolder.tv_money = (TextView)convertView.findViewById(R.id.tv_money);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		Map<String, Object> dic = mList.get(position);
		// Appending "" shows a missing value as the text "null"; a numeric money of 50 shows "50".
		viewHolder.tv_title.setText(dic.get("biaoti") + "");
		viewHolder.tv_money.setText(dic.get("money") + "");
		
		return convertView;
	}
	
	public final class ViewHolder{
		
		TextView tv_title;
		TextView tv_money;
		
	}
}
