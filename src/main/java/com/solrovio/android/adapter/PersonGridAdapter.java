/*
 * Binds a list of maps to person_grid_item cells that show an icon, a name and an optional value.
 * Each cell keeps a ViewHolder in its tag. Every field is set or cleared on each bind, so a
 * recycled cell never shows leftovers from its previous item.
 */
package com.solrovio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovio.android.activity.R;

import java.util.List;
import java.util.Map;

/**
 * 个人中心: each cell shows the "icon" drawable id, the "name" and, when present, the "value".
 */
public class PersonGridAdapter extends BaseAdapter{

	private Context mContext;
	private List<Map<String, Object>> mList;
	private LayoutInflater mInflater;

	public PersonGridAdapter(Context context, List<Map<String, Object>> list){
		mContext = context;
		mList = list;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		Map<String, Object> item = mList.get(position);
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.person_grid_item, parent, false);
			viewHolder.mIconView = (ImageView)convertView.findViewById(R.id.grid_icon);
			viewHolder.mNameTv = (TextView)convertView.findViewById(R.id.grid_name_tv);
			viewHolder.mValueTv = (TextView)convertView.findViewById(R.id.grid_value_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		if(item.get("icon") != null){
			// The "icon" entry must be an Integer drawable id; any other type fails the cast.
			viewHolder.mIconView.setImageResource((Integer)item.get("icon"));
		}else{
			// Cleared so a recycled cell does not keep the previous item's icon.
			viewHolder.mIconView.setImageDrawable(null);
		}
		// A null name shows as empty text rather than "null".
		viewHolder.mNameTv.setText(item.get("name") == null ? "" : item.get("name") + "");
		if(item.get("value") != null){
			viewHolder.mValueTv.setText(item.get("value") + "");
			// Made visible again because a recycled cell may have been hidden by an item without a
			// value.
			viewHolder.mValueTv.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the cell's space, so cells with and without a value
			// line up.
			viewHolder.mValueTv.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class ViewHolder{
		private ImageView mIconView; // 图标
		private TextView mNameTv; // 名称
		private TextView mValueTv; // 金额
	}
}
