/*
 * Binds a list of menu maps to rows of left_list_item. Each row keeps a ViewHolder in its tag, so
 * recycled rows skip findViewById.
 */
package com.solrovio.android.adapter;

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
 * 左侧菜单: each row shows the "name" entry of its map.
 */
public class LeftListAdapter extends BaseAdapter{

	private Context mContext;
	private List<Map<String, Object>> mList;
	private LayoutInflater mInflater;

	public LeftListAdapter(Context context, List<Map<String, Object>> list){
		mContext = context;
		mList = list;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.left_list_item, parent, false);
			viewHolder.mNameTv = (TextView)convertView.findViewById(R.id.left_name_tv);
			convertView.setTag(viewHolder);
		}else{
			// A recycled row already carries the holder set when it was first inflated.
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// A missing "name" shows as the text "null", because null + "" gives that string.
		viewHolder.mNameTv.setText(mList.get(position).get("name") + "");
		return convertView;
	}

	private class ViewHolder{
		private TextView mNameTv; // 菜单名
	}
}
