/*
 * Turns a list of maps into tixian_list_item rows that show "totle_fee", "payment_time" and
 * "other_misc" plus a status label. The status is compared as a string with "0", "1" and "2" to
 * pick one of three labels, and any other value gets a fourth label. Rows are recycled through a
 * ViewHolder kept in the tag.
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

// 可提现
public class TixianListAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	private List<Map<String, Object>> mList;
	
	public TixianListAdapter(Context context, List<Map<String, Object>> attachList)
	{
		mContext = context;
		mList = attachList;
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
		ViewHolder viewHolder = new ViewHolder();
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(convertView == null){
			
			convertView = inflater.inflate(R.layout.tixian_list_item, null);
			viewHolder.mJineTv = (TextView)convertView.findViewById(R.id.jine_tv);
			viewHolder.mTimeTv = (TextView)convertView.findViewById(R.id.time_tv);
			viewHolder.mMiaoshuTv = (TextView)convertView.findViewById(R.id.miaoshu);
			viewHolder.mStatusTv = (TextView)convertView.findViewById(R.id.zhuangtai);
			
			convertView.setTag(viewHolder);
			
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		Map<String, Object> dic = mList.get(position);
		
		// Each value is concatenated with "", so a missing key gives the text "null" rather than
		// throwing.
		String jineString= dic.get("totle_fee") + "";
		String time = dic.get("payment_time") + "";
		String miaoshu = dic.get("other_misc") + "";
		// Building status with + "" lets the Integer 1 and the String "1" both become "1" and
		// match the same branch; a missing status becomes "null".
		String status = dic.get("status") + "";
		
		viewHolder.mJineTv.setText(jineString);
		viewHolder.mTimeTv.setText(time);
		viewHolder.mMiaoshuTv.setText(miaoshu);
		
		String zhuangtai = "";
		// The tests run in order: "2" fails the first two and shows "处理成功", while "3", "" or
		// "null" falls through to "处理失败".
		if (status.equals("0")) {
			zhuangtai = "审核中";
		} else if (status.equals("1")) {
			zhuangtai = "处理中";
		} else if (status.equals("2")) {
			zhuangtai = "处理成功";
		} else {
			
			zhuangtai = "处理失败";
		}
		viewHolder.mStatusTv.setText(zhuangtai);
		
		return convertView;
	}
	
	public final class ViewHolder{
		
		
		TextView mJineTv;
		TextView mTimeTv;
		TextView mMiaoshuTv;
		TextView mStatusTv;
		
	}
}
