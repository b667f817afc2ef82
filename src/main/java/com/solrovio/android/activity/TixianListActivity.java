/*
 * Shows the logged-in user's recharge and withdrawal records in a pull-to-refresh list. initData2
 * builds the query URL from the stored user name and posts it on a background thread. The reply
 * goes to myHandler on the main thread, which refills mDataList, updates the adapter and ends the
 * refresh state. A pull-down waits one second on mHandler and then runs initData2 again; loading
 * more is turned off.
 */
package com.solrovio.android.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.solrovio.android.adapter.TixianListAdapter;
import com.solrovio.android.basic.BaseApplication;
import com.solrovio.android.basic.BasicActivity;
import com.solrovio.android.request.ApiClientVolley;
import com.solrovio.android.utils.HttpUtil;
import com.solrovio.android.utils.JSONUtil;
import com.solrovio.android.view.LoadingView;
import com.solrovio.android.view.PullToRefreshLayout;
import com.solrovio.android.view.pullableview.PullableListView;
import com.solrovio.mbc.entity.MbsConstans;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TixianListActivity extends BasicActivity implements View.OnClickListener,PullToRefreshLayout.OnRefreshListener{
	
	private ImageView mBackView;
	
	
	private ApiClientVolley mApiClientVolley;
	
	/**
	 * The adapter holds this same list object, so it is cleared and refilled in place and never
	 * replaced.
	 */
	private List<Map<String, Object>> mDataList = new ArrayList<Map<String, Object>>();
	
	private TixianListAdapter mAdapter;
	
	private PullableListView mTixianListView;   //充值提现记录列表
	
	private LoadingView mLoadingView;
	
	private PullToRefreshLayout ptrl;
	
	private SharedPreferences mShared;
	
	/**
	 * Used only to delay the refresh request; the server replies go to myHandler.
	 */
	private Handler mHandler = new Handler();
	
	String user_name = "";
	
	String url_left = "http://www.shop.example/appServices/main.php?";
	
	String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tixian_list);
		mApiClientVolley = new ApiClientVolley(this);
		mShared = getSharedPreferences(MbsConstans.SharedInfoConstans.LOGIN_INFO,MODE_PRIVATE);
		user_name = mShared.getString(MbsConstans.SharedInfoConstans.user_name,"");
		findViewById();
		//请求充值提现记录
		initData2();
	}

	
	private void findViewById() {
		mLoadingView = new LoadingView(this, R.style.Dialog);
		mBackView = (ImageView) findViewById(R.id.back_view);
		mBackView.setOnClickListener(this);

		mTixianListView = (PullableListView) findViewById(R.id.tixian_listView);
		// Load-more is turned off on the list, and onLoadMore is left empty to match.
		mTixianListView.setLoadMore(false);
		
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(this);

	}
	
	
	
	//从服务器获取数据
	private void initData2(){
		try {
			// URLEncoder turns a name such as "a b" into "a+b". If encoding throws, url keeps its
			// earlier value.
			url = url_left + "ops=recharge_withdrawals_l&u_name="+URLEncoder.encode(user_name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.e("url",url);
		new Thread() {
			public void run() {
				String json_result = HttpUtil.executeHttpPost(url);
				Log.e("result",String.valueOf(json_result));
				if (json_result == null || json_result.equals("")) {
					// A null or empty reply sends message 0. That skips the list update and ends
					// the pull-to-refresh with the failure result.
					myHandler.sendEmptyMessage(0);
					return;
				}
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("data", json_result);
				msg.setData(data);
				msg.what = 1;
				myHandler.sendMessage(msg);
			}
		}.start();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_view:
				this.finish();
			break;
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		BaseApplication.getInstance().getRequestQueue().cancelAll(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			/**
			 * 当用户按下返回键的时候 取消请求
			 */
			BaseApplication.getInstance().getRequestQueue().cancelAll(this);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private Handler myHandler = new Handler() {
		// 重写消息处理函数
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			Map<String, Object> resultMap = null;
			List<Map<String, Object>> list = null;
			String response;
			Bundle bundle = msg.getData();
			if (bundle != null) {
				switch (msg.what) {
				case 1:
					response = bundle.getString("data");
					resultMap = JSONUtil.getMap(response);
					// The list is cleared before parsing, so a reply without a
					// "recharge_withdrawals_l" array, or one that fails to parse, leaves the list
					// empty rather than stale.
					mDataList.clear();
					
					if (resultMap != null && !resultMap.isEmpty()){
						list = (List<Map<String, Object>>) resultMap.get("recharge_withdrawals_l");
						if (list != null){
							mDataList.addAll(list);
						}
						
					}
					
					// The first reply creates the adapter on the shared list; later replies only
					// notify it.
					if (mAdapter == null) {
						mAdapter = new TixianListAdapter(TixianListActivity.this, mDataList);
						mTixianListView.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}
					break;
				}
				
				
				// Message 1 ends the refresh with 0 (success) and anything else with 1 (failure).
				// This runs for every message, so the refresh indicator always stops.
				ptrl.refreshFinish(msg.what == 1 ? 0 : 1);
				mLoadingView.cancleView();
			}
			super.handleMessage(msg);
		}
	};

	@Override public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		mHandler.postDelayed(new Runnable() {
			@Override public void run() {
				initData2();
			}
		}, 1000);
	}

	@Override public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

	}

}
