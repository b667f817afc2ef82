/*
 * Binds saved login names to rows of login_name_item, each with a delete image. Rows reuse a
 * ViewHolder from their tag, and every bind sets a fresh click listener that carries the row's
 * current position. Clicking it asks LoginActivity to drop that entry and then redraws the list.
 */
package com.solrovio.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovio.android.activity.LoginActivity;
import com.solrovio.android.activity.R;

import java.util.List;
import java.util.Map;

/**
 * 登录用户名下拉列表: each row shows a saved account "name" with a delete control. The context must
 * be the LoginActivity, whose deleteName removes the account from the same list.
 */
public class LoginNameAdapter extends BaseAdapter{

	private Context mContext;
	private List<Map<String, Object>> mList;
	private LayoutInflater mInflater;

	public LoginNameAdapter(Context context, List<Map<String, Object>> list){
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.login_name_item, parent, false);
			viewHolder.mNameTv = (TextView)convertView.findViewById(R.id.login_name_tv);
			viewHolder.mDeleteView = (ImageView)convertView.findViewById(R.id.login_delete_view);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// A missing "name" shows as "null".
		viewHolder.mNameTv.setText(mList.get(position).get("name") + "");
		// 删除: a recycled row gets the listener of its new position
		viewHolder.mDeleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((LoginActivity)mContext).deleteName(position);
				// The redraw shows the removal only because deleteName works on the list this
				// adapter holds.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private class ViewHolder{
		private TextView mNameTv; // 用户名
		private ImageView mDeleteView; // 删除
	}
}
