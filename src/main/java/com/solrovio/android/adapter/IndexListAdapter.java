/*
 * Binds a list of maps to index_list_item rows, each showing six values from its map: title,
 * content, price, submission count, end time and type. getCount and getItem treat a null list as
 * empty. getView uses the holder pattern, so the six findViewById calls happen only when a row is
 * first inflated.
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

public class IndexListAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater mInflater;
	private List<Map<String, Object>> mDataList;
	
	public IndexListAdapter(Context context, List<Map<String, Object>> list){
		mContext = context;
		mDataList = list;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view never asks for a row.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		// A null list gives a null item, but a position past the end still throws from List.get.
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns no view for a null context, a null or empty list, or a position at or past the
		// end; for example, size 3 and position 3 fail the last test.
		if(mContext == null 
				|| mDataList == null 
				|| mDataList.size() == 0
				|| mDataList.size() <= position) return null;
		ViewHolder viewHolder = null;
		Map<String, Object> item = mDataList.get(position);

		if(convertView == null){

			viewHolder = new ViewHolder();
			// Passing parent with false gives the row layout params from the parent without
			// attaching it, since the list view attaches the row itself.
			convertView = mInflater.inflate(R.layout.index_list_item,parent, false);
			viewHolder.mTitleTv = (TextView)convertView.findViewById(R.id.index_title_tv);
			viewHolder.mContentTv = (TextView)convertView.findViewById(R.id.content_tv);
			// The price goes into the view with id top_image, which the layout must declare as a
			// TextView for this cast to succeed.
			viewHolder.mPriceTv = (TextView)convertView.findViewById(R.id.top_image);
			viewHolder.mYitougaoTv = (TextView)convertView.findViewById(R.id.yitougao_value);
			viewHolder.mEndDateTv = (TextView)convertView.findViewById(R.id.end_date_value);
			viewHolder.mTypeTv = (TextView)convertView.findViewById(R.id.work_type_tv);
			convertView.setTag(viewHolder); 
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		//设置显示款式
		viewHolder.mTitleTv.setText(item.get("biaoti") == null ? "" : (item.get("biaoti")+""));
		viewHolder.mContentTv.setText(item.get("content") == null ? "" : (item.get("content")+""));
		viewHolder.mPriceTv.setText(item.get("money") == null ? "" : item.get("money")+"");
		viewHolder.mYitougaoTv.setText(item.get("manuscript_quantity") == null ? "" : item.get("manuscript_quantity")+"");
		viewHolder.mEndDateTv.setText(item.get("end_time") == null ? "" : item.get("end_time")+"");
		viewHolder.mTypeTv.setText(item.get("fabuleixing") == null ? "" : item.get("fabuleixing")+"");
		
		return convertView;
	}

	private class ViewHolder{
		private TextView mTitleTv; // 标题
		private TextView mContentTv; // 内容
		private TextView mPriceTv; // 定价
		private TextView mYitougaoTv; // 已投稿数
		private TextView mEndDateTv; // 結束時間
		private TextView mTypeTv; //类型
	}
}
