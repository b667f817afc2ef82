/*
 * Fragment that loads the current user's joined tasks for its own table and shows them in a list.
 * onCreate inflates a root view once, reads the stored user id and starts a background request.
 * The reply reaches a Handler as message 400 carrying the JSON string. handleMessage parses the
 * data array and creates an adapter for the first reply, while later replies only notify the
 * existing adapter. onCreateView hands back the same cached view each time.
 */
package com.solrovio.android.frangment;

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
import android.widget.AdapterView;
import android.widget.ListView;

import com.solrovio.android.activity.R;
import com.solrovio.android.adapter.MyJoinListAdapter;
import com.solrovio.android.utils.HttpUtil;
import com.solrovio.mbc.entity.MbsConstans;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuWuHaoFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener{

	// 根View
	private View mRootView;
	private ListView mListView;
	// 刷新标志
	public static boolean mIsFresh = false;

	private MyJoinListAdapter mAdapter;

	private SharedPreferences mShared;
	private List<Map<String,Object>> mDataList = new ArrayList<Map<String,Object>>();

	String url;
	private int mPage = 1;
	private boolean mIfLoad = false;
	String user_id = "";
	/**
	 * Table name placed in the request URL, which otherwise matches the other fragment's request.
	 */
	String tableName="task_details_of_fuwuhao";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getActivity()
				.getLayoutInflater();
		// Inflated once here with attach false, so the activity's view only supplies layout
		// params. onCreateView returns this same instance every time.
		mRootView = inflater.inflate(R.layout.my_join_fragment,
				(ViewGroup) getActivity().findViewById(R.id.join_manager_page), false);

		mShared = getActivity().getSharedPreferences(MbsConstans.SharedInfoConstans.LOGIN_INFO, Context.MODE_PRIVATE);
		// Defaults to an empty string when nothing is stored, and the request still goes out with
		// that empty value.
		user_id =mShared.getString(MbsConstans.SharedInfoConstans.user_id, "");
		mIsFresh = false;
		// Must run before initData, so mListView is set before any reply reaches the handler.
		findViewById();
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		// Detaches the cached root from any earlier parent by clearing that parent's children,
		// because a view with a parent cannot be attached again.
		ViewGroup p = (ViewGroup) mRootView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}
		return mRootView;
	}

	/**
	 * 查找所有需要设置监听器的控件
	 */
	private void findViewById() {
		mListView = (ListView) mRootView.findViewById(R.id.my_join_list);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		url ="http://www.crossapp.example/appServices/main.php?op=i_am_join_task_of_pyq&table_name="+tableName+"&user_id="+user_id;

		new Thread() {
			public void run() {
				// The network call blocks, so it runs on its own thread. Only a non-null,
				// non-empty reply is forwarded to the handler.
				String json_result = HttpUtil.executeHttpPost(url);
				Log.e("result",json_result);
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

	/**
	 * Bound at field initialization to the constructing thread's looper, so the list is updated on
	 * that thread.
	 */
	private Handler myHandler= new Handler(){
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if(bundle != null) {
				switch (msg.what) {
					case 400:
						String response = bundle.getString("data");
						JSONObject json_object;
						JSONArray json_arr = null;
						try {
							json_object = new JSONObject(response);
							// Reads the data array from a top-level object such as {"data":[...]}.
							// If parsing fails, json_arr stays null.
							json_arr = json_object.getJSONArray("data");
						} catch (JSONException e) {
							e.printStackTrace();
							Log.e("json","json异常!");
						}
						// The first reply creates and attaches the adapter. Later replies only
						// call notifyDataSetChanged on that adapter, and the newly parsed json_arr
						// is not passed to it.
						if(mAdapter == null ){
							mAdapter = new MyJoinListAdapter(getActivity(),json_arr);
							mListView.setAdapter(mAdapter);
						}else{
							mAdapter.notifyDataSetChanged();
						}
						break;
					default:
						break;
				}
			}
			super.handleMessage(msg);
		}
	};


	@Override
	public void onClick(View v) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
	}
}
