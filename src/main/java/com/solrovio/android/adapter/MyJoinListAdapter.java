/*
 * Backs a list view with a JSONArray, one row per element, inflated from my_join_list_item and
 * filled with the element's "biaoti" and "money". Rows are recycled through a ViewHolder stored in
 * the row's tag, so views are looked up only on first inflation.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJoinListAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater inflater;
	
	JSONArray array;
	
	public MyJoinListAdapter(Context context, JSONArray attachList)
	{
		mContext = context;
		array = attachList;
	}
	
	@Override
	public int getCount() {
		// The row count is the array length, so the array passed to the constructor must not be
		// null.
		return array.length();
	}

	@Override
	public Object getItem(int position) {
		Object item = null;
		try {
			// JSONArray.get throws for an index out of range, and this catch turns that into a
			// null item instead of an exception for the caller.
			item = array.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// On a recycled row this new holder is discarded in favour of the one read from the tag.
		ViewHolder viewHolder = new ViewHolder();
		// The inflater is refetched on each call but is used only when no recycled row is given.
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(convertView == null){
			
			convertView = inflater.inflate(R.layout.my_join_list_item, null);
			viewHolder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			viewHolder.tv_money = (TextView)convertView.findViewById(R.id.tv_money);
			convertView.setTag(viewHolder);
			
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		JSONObject dic;
		try {
			// A non-object element stops binding at that point, and the text views keep whatever the
			// recycled row showed before. A missing key shows as empty text.
			dic = array.getJSONObject(position);
			viewHolder.tv_title.setText(dic.optString("biaoti"));
			viewHolder.tv_money.setText(dic.optString("money"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	
	public final class ViewHolder{
		
		TextView tv_title;
		TextView tv_money;
		
	}
}
