/*
 * Adapts a list of maps to rows inflated from paixu_list_item and writes each map's "name" value
 * into the row's name text. getView reuses a recycled row by reading back the ViewHolder that was
 * stored in its tag when the row was first inflated. setSelectedPos stores a position and asks the
 * attached list to redraw.
 */
package com.solrovio.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovio.android.activity.R;

import java.util.List;
import java.util.Map;

public class ConOneListAdapter extends BaseAdapter{


	private Context mContext;
	private List<Map<String, Object>> mList;
	private LayoutInflater mLayoutInflater;
	/**
	 * Defaults to the first row until setSelectedPos is called.
	 */
	private int mSelectedPos = 0;
	
	
	public  ConOneListAdapter(Context context, List<Map<String, Object>> list){
		mContext = context;
		mList = list;
		mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public int getCount() {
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
		// A fresh holder is built on every call, but on a recycled row it is replaced by the one
		// kept in the tag, so the findViewById lookups run only once per inflated row.
		ViewHolder mViewHolder = new ViewHolder();

		Map<String, Object> item = mList.get(position);
		if(convertView == null){
			convertView = mLayoutInflater.inflate(R.layout.paixu_list_item, null);
			mViewHolder.mNameTextView = (TextView)convertView.findViewById(R.id.name);
			mViewHolder.mLayout= (LinearLayout)convertView.findViewById(R.id.content_lay);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		// count is capped at 2 and falls back to 0 without a child list: for example, 5 children
		// give 2, 1 child gives 1 and a null list gives 0.
		List<Map<String, Object>> childDistanceList = (List)item.get("childDistanceList");
		
		int count = 0;
		if (childDistanceList != null) {
			if (childDistanceList.size() > 2) {
				count = 2;
			} else {
				count = childDistanceList.size();
			}
		}
		

		// Appending "" turns a missing "name" into the text "null" instead of throwing.
		mViewHolder.mNameTextView.setText(item.get("name")+"");
		
		return convertView;
	}

	public void setSelectedPos(int pos){
		mSelectedPos = pos;
		// notifyDataSetChanged makes the attached list call getView again for its visible rows.
		notifyDataSetChanged();
	}
	
	private final class ViewHolder{
		
		private LinearLayout mLayout;
		private TextView mNameTextView; // 标题
	}
}
