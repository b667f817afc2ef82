/*
 * Lets the user pick one name from a fixed city list and hands it back to the caller as a result.
 * The rows come straight from CITIES through a plain ArrayAdapter. A row click returns RESULT_OK
 * with that name. The back view finishes without setting any result, so the caller gets
 * RESULT_CANCELED.
 */
package com.solrovio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.solrovio.android.basic.BasicActivity;

/**
 * 城市选择：点击城市后以 "city" 返回给调用者
 */
public class CityListActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * The array order is the display order, and the entry text is exactly what the caller receives
	 * under "city".
	 */
	private static final String[] CITIES = {
		"北京", "上海", "广州", "深圳", "天津", "重庆", "郑州", "洛阳", "开封",
		"杭州", "南京", "苏州", "武汉", "长沙", "成都", "西安", "济南", "青岛",
		"合肥", "福州", "厦门", "南昌", "石家庄", "太原", "沈阳", "大连", "长春",
		"哈尔滨", "昆明", "贵阳", "南宁", "海口", "兰州", "西宁", "银川",
		"乌鲁木齐", "呼和浩特", "拉萨"
	};

	private ImageView mBackView;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);
		init();
	}

	private void init() {
		mBackView = (ImageView) findViewById(R.id.back_view);
		mBackView.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.city_list);
		mListView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, CITIES));
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_view:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The ArrayAdapter returns the CITIES entry at that position, so the cast to String always
		// holds.
		intent.putExtra("city", (String) parent.getAdapter().getItem(position));
		setResult(RESULT_OK, intent);
		finish();
	}
}
