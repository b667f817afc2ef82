/*
 * Shows the tasks the current user has published under one given status. onCreate inflates the
 * root view once, reads user_id from the login preferences and starts loading. A background thread
 * calls HttpUtil.executeHttpPost and passes any non-empty reply to myHandler as message 400. The
 * handler parses the JSON, copies its "data" list into mDataList, and then either binds a
 * MyFabuListAdapter that shares that list or refreshes the existing one. onCreateView hands back
 * the same root view every time.
 */
package com.solrovio.android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solrovio.android.adapter.MyFabuListAdapter;
import com.solrovio.android.utils.HttpUtil;
import com.solrovio.android.utils.JSONUtil;
import com.solrovio.mbc.entity.MbsConstans;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的发布：某一状态（"0"、"1"、"-1"）下用户发布的任务
 */
public class MyFabuFragment extends Fragment {

	// 根View
	private View mRootView;
	private ListView mListView;

	private MyFabuListAdapter mAdapter;

	private SharedPreferences mShared;
	private List<Map<String, Object>> mDataList = new ArrayList<Map<String, Object>>();

	String url;
	String user_id = "";
	String status;

	public MyFabuFragment(String status) {
		this.status = status;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getActivity()
				.getLayoutInflater();
		// The activity's container only supplies layout parameters here, because attachToRoot is
		// false; the fragment machinery attaches the view later.
		mRootView = inflater.inflate(R.layout.my_join_fragment,
				(ViewGroup) getActivity().findViewById(R.id.fabu_manager_page), false);

		mShared = getActivity().getSharedPreferences(MbsConstans.SharedInfoConstans.LOGIN_INFO, Context.MODE_PRIVATE);
		user_id = mShared.getString(MbsConstans.SharedInfoConstans.user_id, "");
		findViewById();
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The kept root view may still sit in an earlier container, and adding a view that already
		// has a parent throws, so it is detached first.
		ViewGroup p = (ViewGroup) mRootView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		return mRootView;
	}

	/**
	 * 查找控件
	 */
	private void findViewById() {
		mListView = (ListView) mRootView.findViewById(R.id.my_join_list);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// user_id is empty when no login is stored, and the request is still sent with that empty
		// value.
		url = MbsConstans.Server_Url + "op=my_fabu_task&user_id=" + user_id + "&status=" + status;
		Log.e("url", url);
		new Thread() {
			public void run() {
				String json_result = HttpUtil.executeHttpPost(url);
				Log.e("result", json_result);
				if (json_result != null && !json_result.equals("")) {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("data", json_result);
					msg.setData(data);
					msg.what = 400;
					myHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 400:
				String response = bundle.getString("data");
				Map<String, Object> resultMap = JSONUtil.getMap(response);
				if (resultMap == null || !(resultMap.get("data") instanceof List)) {
					Log.e("json", "json异常");
					break;
				}
				// The list is refilled in place rather than replaced, because the adapter holds
				// this same list object.
				mDataList.clear();
				mDataList.addAll((List<Map<String, Object>>) resultMap.get("data"));
				if (mAdapter == null) {
					if (getActivity() == null) {
						break;
					}
					mAdapter = new MyFabuListAdapter(getActivity(), mDataList);
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
