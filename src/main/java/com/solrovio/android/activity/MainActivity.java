/*
 * Runs the home screen: a paged task list, an auto-scrolling banner with indicator dots, a
 * right-hand drawer of account links, a left menu, and two popups that pick a sort order and a
 * kind filter. initData builds each list request from mPage, paixuCode and kindCode and sends it
 * through ApiClientVolley with myHandler, whose case 1 merges the reply into mDataList and ends
 * the pull-to-refresh states. Pull-down, load-more, drawer and popup choices each change mPage or
 * a filter code and then call initData again. A background update check and a banner timer also
 * deliver their work to handlers on the main thread.
 */
package com.solrovio.android.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.solrovio.android.adapter.ConOneListAdapter;
import com.solrovio.android.adapter.IndexListAdapter;
import com.solrovio.android.adapter.LeftListAdapter;
import com.solrovio.android.adapter.MyAdapter;
import com.solrovio.android.basic.BaseApplication;
import com.solrovio.android.basic.BasicActivity;
import com.solrovio.android.request.ApiClientVolley;
import com.solrovio.android.utils.HttpUtil;
import com.solrovio.android.utils.JSONUtil;
import com.solrovio.android.utils.Utils;
import com.solrovio.android.view.AppDialog;
import com.solrovio.android.view.IndexViewPager;
import com.solrovio.android.view.LoadingView;
import com.solrovio.android.view.PullToRefreshLayout;
import com.solrovio.mbc.entity.MbsConstans;
import com.solrovio.mbc.entity.OPCode;
import com.solrovio.mbc.util.CheckNetWorkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for clicks, item clicks on three lists, pull-to-refresh events and banner
 * single touches. onCreate runs findViewById before initData because myHandler's reply handling
 * uses mListView, mLoadingView and pullToRefreshLayout.
 */
public class MainActivity extends BasicActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener ,IndexViewPager.OnSingleTouchListener{

	/** The running instance. */
	public static MainActivity mainActivity;

	/** The m loading view. */
	private LoadingView mLoadingView;

	/** The m free view. */
	private ImageView mFreeView;

	/** The m help view. */
	private ImageView mHelpView;

	/** The m set view. */
	private ImageView mSetView;

	/** The m person view. */
	private ImageView mPersonView;

	/** The m login view. */
	private ImageView mLoginView;

	/** The m drawer layout. */
	private DrawerLayout mDrawerLayout;

	/** The m planet titles. */
	private String[] mPlanetTitles;

	/** The m left view. */
	private ImageView mLeftView;

	/** The m right view. */
	private ImageView mRightView;

	/** The m right layout. */
	private LinearLayout mRightLayout;

	/** The m list view. */
	private ListView mListView;
	
	/**
	 * List inside the sort popup, created the first time paixuWindow runs; onItemClick recognises
	 * it by its paixu_listview1 id.
	 */
	private ListView mPaixuListView1;

	/** The m data list. */
	private List<Map<String, Object>> mDataList = new ArrayList<Map<String, Object>>();

	/** The m left list. */
	private List<Map<String, Object>> mLeftList = new ArrayList<Map<String, Object>>();

	/** The m index list adapter. */
	private IndexListAdapter mIndexListAdapter;

	/** The api client. */
	private ApiClientVolley mApiClientVolley;

	/** The m shared. */
	private SharedPreferences mShared;

	/**
	 * The m viewpager.
	 */
	private IndexViewPager mViewPager;

	/** The lists. */
	private List<View> mLists = new ArrayList<View>();

	/** The tips. */
	private ImageView[] tips;

	/** The image views. */
	private ImageView[] imageViews;

	/** The pull to refresh layout. */
	private PullToRefreshLayout pullToRefreshLayout;

	/** The m page. */
	private int mPage = 0;

	/** The m load. */
	private boolean mLoad = false;

	/** The m handler. */
	private Handler mHandler = new Handler();

	/**
	 * Sort popup, built once by paixuWindow and reused on later opens.
	 */
	private PopupWindow mPaixuWindow;
	
	/**
	 * Kind popup, built once by kindWindow and reused on later opens.
	 */
	private PopupWindow mKindWindow;

	/** The img_points_group. */
	private LinearLayout group;

	private CheckNetWorkUtil mCheckNetWorkUtil;
	/**
	 * Adapter over paixuList; its selected position is reset to -1 each time the sort popup opens.
	 */
	private ConOneListAdapter mPaixuAdapter1;

	/**
	 * Adapter over kindList, reset the same way as mPaixuAdapter1 whenever kindWindow runs.
	 */
	private ConOneListAdapter mKindAdapter;

	/**
	 * Anchor view for the sort popup and the click target that opens it.
	 */
	private TextView mPaixuTv;

	/**
	 * Sort code taken from a paixuList entry ("1" to "4"); while empty, initData sends no "order"
	 * key, and once set it persists through refreshes and later page loads.
	 */
	private String paixuCode = "";

	/**
	 * Location label looked up in findViewById; onActivityResult only logs the picked city and
	 * does not write it here.
	 */
	private TextView mLocationTv;
	/** The m handler. */
	private Handler myHandler = new Handler() {
		// 2.重写消息处理函数
		public void handleMessage(Message msg) {
			// Case 1 handles the list reply and returns early after its own cleanup; every other
			// what value, including 400 from checkUpdate, ends in the shared cleanup after the
			// switch.
			switch (msg.what) {
			case 1:
				// With no bundle nothing is merged, but the refresh and load-more states are still
				// finished below.
				Bundle bundle = msg.getData();
				if (bundle != null) {
					String response = bundle.getString("data");
					// A null or empty map leaves mDataList unchanged, yet the adapter is still
					// created or notified.
					Map<String, Object> resultMap = JSONUtil.getMap(response);

					if (resultMap != null && !resultMap.isEmpty()) {
						List<Map<String, Object>> list = (List<Map<String, Object>>) resultMap
								.get("pyq_list");
						// A page shorter than PAGE_SIZE marks the last page: for example, with a
						// page size of 10, a reply of 7 items sets mLoad false, so onLoadMore then
						// ends without requesting.
						if (list != null
								&& list.size() < MbsConstans.PAGE_SIZE) {
							mLoad = false;
						} else {
							mLoad = true;
						}
						// Page 0 replaces the list and later pages append; refresh, filter changes
						// and the drawer entry all reset mPage to 0, so old items are dropped.
						if (mPage == 0) {
							mDataList.clear();
						}
						if (list != null) {
							mDataList.addAll(list);
						}

					}
					// The adapter is created on the first reply and wraps mDataList itself, so
					// later replies only need notifyDataSetChanged.
					if (mIndexListAdapter == null) {
						mIndexListAdapter = new IndexListAdapter(
								MainActivity.this, mDataList);
						mListView.setAdapter(mIndexListAdapter);
					} else {
						mIndexListAdapter.notifyDataSetChanged();
					}
					// A fresh first page scrolls the list back to the top.
					if (mPage == 0) {
						setListViewPos(0);
					}
					// Hides the loading view that the drawer's reload entry shows before calling
					// initData.
					mLoadingView.cancleView();
				}
				// Both finish calls run so whichever gesture started the request, pull-down or
				// load-more, is ended.
				pullToRefreshLayout.refreshFinish(0);
				pullToRefreshLayout.loadmoreFinish(0);
				super.handleMessage(msg);
				return;
			case 400:
				String data=msg.getData().getString("data");
			try {
				JSONObject mJsonObject=new JSONObject(data);
				// A missing new_version key makes getString throw JSONException, which is caught
				// below, so no dialog appears.
				String url = mJsonObject.getString("new_version");
				// The value "error" means no update is offered; any other value is treated as the
				// download URL.
				if(!url.equals("error")){
					new AppDialog(MainActivity.this, null, "有新版本,是否更新下载?", "更新",
							"取消", new AppDialog.DialogButtonOnClickListener() {
						@Override
						public void clickconfirm() {
								// Opens the URL with ACTION_VIEW so the system picks an app, such
								// as a browser, to handle it.
								Intent intent= new Intent();      
						        intent.setAction("android.intent.action.VIEW");    
						        Uri content_url = Uri.parse(url);   
						        intent.setData(content_url);  
						        startActivity(intent);
							
						}

						@Override
						public void clickcancel() {

						}
					}).show();
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
			case -1:
				
				break;
			}
			// Shared cleanup for every message except what 1: hides the loading view and ends both
			// refresh states.
			mLoadingView.cancleView();
			pullToRefreshLayout.refreshFinish(0);
			pullToRefreshLayout.loadmoreFinish(0);
			super.handleMessage(msg);
		}
	};

	/** The isrunning. */
	private boolean isrunning = true;

	/** The handler. */
	private Handler handler = new Handler() {

		// 处理消息
		public void handleMessage(android.os.Message msg) {
			// Moves the banner one page per tick; onPageSelected maps the growing position onto a
			// dot with a modulo.
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);// 往下跳一位
			// After onDestroy clears isrunning, no new tick is scheduled, though a tick already
			// queued still runs once.
			if (isrunning) {
				// 在发消息
				handler.sendEmptyMessageDelayed(0, 2000);// 2秒发一次消息

			}
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.solrovio.android.basic.BasicActivity#onCreate(android.os.Bundle)
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		BaseApplication.activities.add(this);
		// LOGIN_INFO preferences are read in onResume to choose between the login and person
		// icons.
		mShared = this.getSharedPreferences(MbsConstans.SharedInfoConstans.LOGIN_INFO, MODE_PRIVATE);
		mApiClientVolley = new ApiClientVolley(this);
		mainActivity = this;
		// Calls the private no-argument findViewById, which wires all views and starts the banner
		// timer.
		findViewById();
		initData();
		initPush();
		checkUpdate();

	}
	
	/**
	 * Runs the HTTP call on a new thread because Android forbids network access on the main
	 * thread; the result returns to myHandler as what 400 so the dialog is shown on the main
	 * thread.
	 */
	private void checkUpdate(){
		new Thread(){
			@Override
			public void run(){
				String json_result=HttpUtil.executeHttpPost("https://updates.example/appServices/main.php?ops=check_app_version&app_type=android&version=2.0");
				Log.e("result",String.valueOf(json_result));
				// A null or empty result sends no message, so no dialog and no handler cleanup
				// happen.
				if(json_result!=null &&!json_result.equals("")){
					Message msg=new Message();
					Bundle data=new Bundle();
					data.putString("data", json_result);
					msg.setData(data);
					msg.what=400;
					myHandler.sendMessage(msg);
				}
			}
		}.start();
		
	}

	private void initPush() {
		// Starts the push service with the value Utils.getMetaValue returns for "api_key".
		PushManager.startWork(getApplicationContext(),
				0,
				Utils.getMetaValue(MainActivity.this, "api_key"));

		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				R.layout.notification_custom_builder,
				R.id.notification_icon, R.id.notification_title,
				R.id.notification_text);
		// FLAG_AUTO_CANCEL removes a notification once tapped; the defaults combine sound and
		// vibration with a bitwise OR.
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE);
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(R.drawable.ic_launcher);

		// Registers the custom builder under id 1.
		PushManager.setNotificationBuilder(this, 1, cBuilder);

	}

	/**
	 * Find view by id.
	 */
	private void findViewById() {
		// This private no-argument method shadows nothing; the calls inside that take an id
		// resolve to Activity.findViewById(int).
		mLoadingView = new LoadingView(this, R.style.Dialog);
		mFreeView = (ImageView) findViewById(R.id.free_view);
		mFreeView.setOnClickListener(this);

		mHelpView = (ImageView) findViewById(R.id.help_view);
		mHelpView.setOnClickListener(this);

		mSetView = (ImageView) findViewById(R.id.set_view);
		mSetView.setOnClickListener(this);

		mLoginView = (ImageView) findViewById(R.id.login_view);
		mLoginView.setOnClickListener(this);

		mPersonView = (ImageView) findViewById(R.id.person_view);
		mPersonView.setOnClickListener(this);

		mPlanetTitles = getResources().getStringArray(R.array.planets_array);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mLeftView = (ImageView) findViewById(R.id.left_but);
		mRightView = (ImageView) findViewById(R.id.right_but);
		mLeftView.setOnClickListener(this);
		mRightView.setOnClickListener(this);
		mPaixuTv = (TextView) findViewById(R.id.paixu_tv);
		mPaixuTv.setOnClickListener(this);
		mLocationTv = (TextView) findViewById(R.id.location_tv);
		mKindTv = (TextView) findViewById(R.id.kind_tv);

		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				GravityCompat.START);
		mRightLayout = (LinearLayout) findViewById(R.id.right_drawer);

		mViewPager = (IndexViewPager) findViewById(R.id.viewPager);
		mViewPager.setOnSingleTouchListener(this);

		group = (LinearLayout) findViewById(R.id.sign_lay);
		
		mListView = (ListView) findViewById(R.id.index_listview);
		mListView.setOnItemClickListener(this);
		mListView.setVerticalScrollBarEnabled(false);

		// Left menu entries; only m2 carries the code "pyq", which DrawerItemClickListener checks.
		Map m1 = new HashMap<String, Object>();
		m1.put("name", "跨界主页");
		mLeftList.add(m1);

		Map m2 = new HashMap<String, Object>();
		m2.put("code", "pyq");
		m2.put("name", "朋友圈任务");
		mLeftList.add(m2);

		Map m3 = new HashMap<String, Object>();
		m3.put("name", "图文任务");
		mLeftList.add(m3);

		Map m4 = new HashMap<String, Object>();
		m4.put("name", "问卷任务");
		mLeftList.add(m4);

		Map m5 = new HashMap<String, Object>();
		m5.put("name", "广告任务");
		mLeftList.add(m5);

		Map m6 = new HashMap<String, Object>();
		m6.put("name", "视频任务");
		mLeftList.add(m6);

		Map m7 = new HashMap<String, Object>();
		m7.put("name", "新手学堂");
		mLeftList.add(m7);

		Map m8 = new HashMap<String, Object>();
		m8.put("name", "邀请好友");
		mLeftList.add(m8);

		Map m9 = new HashMap<String, Object>();
		m9.put("name", "招商加盟");
		mLeftList.add(m9);

		// Sort options; each code is sent as "order" once chosen in the sort popup.
		Map<String, Object> p1 = new HashMap<String, Object>();
		p1.put("name", "更新时间排序");
		p1.put("code", "1");
		paixuList.add(p1);
		
		Map<String, Object> p2 = new HashMap<String, Object>();
		p2.put("name", "截止时间排序");
		p2.put("code", "2");
		paixuList.add(p2);
		
		Map<String, Object> p3 = new HashMap<String, Object>();
		p3.put("name", "金额从低到高");
		p3.put("code", "3");
		paixuList.add(p3);
		
		Map<String, Object> p4 = new HashMap<String, Object>();
		p4.put("name", "金额从高到低");
		p4.put("code", "4");
		paixuList.add(p4);
		
		// Kind options; each code is sent as "condition" once chosen in the kind popup.
		Map<String, Object> t1 = new HashMap<String, Object>();
		t1.put("name", "不限");
		t1.put("code", "1");
		kindList.add(t1);
		
		Map<String, Object> t2 = new HashMap<String, Object>();
		t2.put("name", "直发");
		t2.put("code", "2");
		kindList.add(t2);
		
		Map<String, Object> t3 = new HashMap<String, Object>();
		t3.put("name", "分享");
		t3.put("code", "3");
		kindList.add(t3);
		
		ListView leftList = (ListView) findViewById(R.id.left_drawer);
		leftList.setAdapter(new LeftListAdapter(this, mLeftList));
		leftList.setOnItemClickListener(new DrawerItemClickListener());
		imageViews = new ImageView[5];

		// Five banner pages; the indicator dots below are sized to this count.
		ImageView imageView1 = new ImageView(this);
		imageView1.setBackgroundResource(R.drawable.banner1_h);
		mLists.add(imageView1);
		ImageView imageView2 = new ImageView(this);
		imageView2.setBackgroundResource(R.drawable.banner2_h);
		mLists.add(imageView2);
		ImageView imageView3 = new ImageView(this);
		imageView3.setBackgroundResource(R.drawable.banner3_h);
		mLists.add(imageView3);
		ImageView imageView4 = new ImageView(this);
		imageView4.setBackgroundResource(R.drawable.banner4_h);
		mLists.add(imageView4);
		ImageView imageView5 = new ImageView(this);
		imageView5.setBackgroundResource(R.drawable.banner5_h);
		mLists.add(imageView5);

		// 创建底部indicator的imageview
		tips = new ImageView[mLists.size()];
		// One dot per page: the first starts checked and every later dot gets a 20px left margin.
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			if (i != 0)
				params.leftMargin = 20;
			imageView.setLayoutParams(params);
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.app_button_white_checked);
			} else {
				tips[i].setBackgroundResource(R.drawable.app_button_white_normal);
			}
			group.addView(imageView);
		}

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 切换对应的底部indicator
				setImageBackground(position % mLists.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mViewPager.setAdapter(new MyAdapter(this, mLists));

		// Sends the first banner tick after 2000 ms; each tick schedules the next while isrunning
		// is true.
		handler.sendEmptyMessageDelayed(0, 2000);
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);

	}

	/**
	 * Inits the data.
	 */
	private void initData() {

		// A missing network only shows a toast; the request is still sent.
		mCheckNetWorkUtil = new CheckNetWorkUtil(this);
		int network_type = mCheckNetWorkUtil.checkNetworkType();

		if (network_type == CheckNetWorkUtil.TYPE_NONE) {
			Toast.makeText(this, "没有可用网络连接，请检查网络", Toast.LENGTH_LONG).show();
		}

		Map<String, Object> map = new HashMap<String, Object>();
		// The request asks for page mPage with MbsConstans.PAGE_SIZE items, the size the last-page
		// check in myHandler compares against.
		map.put("ops", OPCode.indexFriendList);
		map.put("index", mPage);
		map.put("count", MbsConstans.PAGE_SIZE);
		// Null or empty codes are left out; for example, after choosing "金额从低到高" the request
		// carries order "3".
		if (paixuCode!=null && !paixuCode.equals("") ){
			map.put("order", paixuCode);
		}
		if(kindCode!=null && !kindCode.equals("")){
			map.put("condition", kindCode);
		}
		

		// Sends under the tag "pyq_list_tag" with what value 1, the case myHandler handles as a
		// list reply.
		mApiClientVolley
				.send(myHandler, "pyq_list_tag", 1, map, MainActivity.this);
	}

	/**
	 * Sets the list view pos.
	 * 
	 * @param pos
	 *            the new list view pos
	 */
	private void setListViewPos(int pos) {
		mListView.setSelection(pos);
	}

	/**
	 * Select item.
	 * 
	 * @param position
	 *            the position
	 */
	@SuppressLint("NewApi")
	private void selectItem(int position) {
		// Create fragment and give it an argument specifying the article it
		// should show
		Fragment fragment = new PlanetFragment();
		// Stores the position under ARG_PLANET_NUMBER, which PlanetFragment.onCreateView reads as
		// an index into planets_array.
		Bundle args = new Bundle();
		args.putInt(PlanetFragment.ARG_PLANET_NUMBER, position);
		fragment.setArguments(args);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Only the exact value "no" shows the person icon; a missing key yields "" and shows the
		// login icon. This runs on every resume, so returning from LoginActivity refreshes the
		// icons.
		if (mShared.getString("LOGIN_OUT", "")
				.equals("no")) {
			mPersonView.setVisibility(View.VISIBLE);
			mLoginView.setVisibility(View.GONE);
		} else {
			mPersonView.setVisibility(View.GONE);
			mLoginView.setVisibility(View.VISIBLE);
		}
	}

	public void onClick(View v) {
		// Drawer checks test mRightLayout and close the END side; the launch cases close it first
		// so it is shut when the user returns.
		switch (v.getId()) {
		// The left button only closes the right drawer if it is open and otherwise does nothing.
		case R.id.left_but:
			if (mDrawerLayout.isDrawerOpen(mRightLayout))
				mDrawerLayout.closeDrawer(GravityCompat.END);
			break;
		case R.id.right_but:
			if (mDrawerLayout.isDrawerOpen(mRightLayout))
				mDrawerLayout.closeDrawer(GravityCompat.END);
			else
				mDrawerLayout.openDrawer(GravityCompat.END);
			break;
		case R.id.paixu_tv:
			paixuWindow();
			break;
		case R.id.location_tv:
			Intent intent = new Intent(this, CityListActivity.class);
			// Request code 404 is matched in onActivityResult.
			startActivityForResult(intent, 404);
			break;
		case R.id.kind_tv:
			kindWindow();
			break;
		case R.id.login_view:
			if (mDrawerLayout.isDrawerOpen(mRightLayout))
				mDrawerLayout.closeDrawer(GravityCompat.END);
			intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.person_view:
			if (mDrawerLayout.isDrawerOpen(mRightLayout))
				mDrawerLayout.closeDrawer(GravityCompat.END);
			intent = new Intent(this, PersonalActivity2.class);
			startActivity(intent);

			break;
		case R.id.help_view:
			if (mDrawerLayout.isDrawerOpen(mRightLayout))
				mDrawerLayout.closeDrawer(GravityCompat.END);
			intent = new Intent(this, HelpCenter.class);
			startActivity(intent);

			break;
		case R.id.set_view:
			if (mDrawerLayout.isDrawerOpen(mRightLayout))
				mDrawerLayout.closeDrawer(GravityCompat.END);
			intent = new Intent(this, Setting.class);
			startActivity(intent);
			break;

		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	protected void onDestroy() {
		super.onDestroy();
		// Stops the banner from rescheduling its tick.
		isrunning = false;

	}

	/**
	 * Both lists are filled in findViewById with "name" and "code" maps.
	 */
	private List<Map<String, Object>> paixuList = new ArrayList<Map<String,Object>>();
	private List<Map<String, Object>> kindList = new ArrayList<Map<String,Object>>();
	/**
	 * Builds the sort popup on first use and shows it under mPaixuTv; later calls only reset the
	 * selection and show the same window.
	 */
	private void paixuWindow() {

		if (mPaixuWindow == null) {
			View popView = LayoutInflater.from(this).inflate(
					R.layout.search_dialog, null);
			LinearLayout mViewLay1 = (LinearLayout) popView
					.findViewById(R.id.view_lay1);
			this.mPaixuListView1 = (ListView) popView.findViewById(R.id.paixu_listview1);

			mPaixuAdapter1 = new ConOneListAdapter(this, paixuList);
			mPaixuAdapter1.setSelectedPos(-1);
			mPaixuListView1.setAdapter(mPaixuAdapter1);
			mPaixuListView1.setOnItemClickListener(this);
			
			mPaixuWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			if (mPaixuWindow != null && !mPaixuWindow.isShowing()) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				mViewLay1.setLayoutParams(params);

				ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.black));
				mPaixuWindow.setBackgroundDrawable(dw);
				mPaixuWindow.setOutsideTouchable(true);

				mPaixuWindow.update();
				mPaixuWindow.setTouchable(true);
				mPaixuWindow.setFocusable(true);

				mPaixuWindow.showAsDropDown(mPaixuTv);
				// A touch that reaches the popup's root view dismisses the window.
				popView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						mPaixuWindow.dismiss();
						return true;
					}
				});
			}
		} else {

			mPaixuAdapter1.setSelectedPos(-1);
			mPaixuWindow.showAsDropDown(mPaixuTv);
		}
	}
	
	/** The m kind listview. */
	private ListView mKindListView;

	/** The m kind tv. */
	private TextView mKindTv;
	/**
	 * Works like paixuWindow for the kind list, but the inner layout matches its parent and no
	 * background drawable is set.
	 */
	private void kindWindow() {

		if (mKindWindow == null) {
			View popView = LayoutInflater.from(this).inflate(
					R.layout.kind_dialog, null);
			LinearLayout mViewLay1 = (LinearLayout) popView
					.findViewById(R.id.view_lay1);
			this.mKindListView = (ListView) popView.findViewById(R.id.kind_listview);

			mKindAdapter = new ConOneListAdapter(this, kindList);
			mKindAdapter.setSelectedPos(-1);
			mKindListView.setAdapter(mKindAdapter);
			mKindListView.setOnItemClickListener(this);
			
			mKindWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			if (mKindWindow != null && !mKindWindow.isShowing()) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				mViewLay1.setLayoutParams(params);
				
				mKindWindow.setOutsideTouchable(true);

				mKindWindow.update();
				mKindWindow.setTouchable(true);
				mKindWindow.setFocusable(true);

				mKindWindow.showAsDropDown(mKindTv);
				popView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						mKindWindow.dismiss();
						return true;
					}
				});
			}
		} else {

			mKindAdapter.setSelectedPos(-1);
			mKindWindow.showAsDropDown(mKindTv);
		}
	}

	/**
	 * Kind code from kindList ("1" to "3"); while empty, no "condition" key is sent.
	 */
	private String kindCode="";
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// One listener serves three lists, told apart by the parent view id.
		switch (parent.getId()) {

		case R.id.index_listview:
			Map<String, Object> map = (Map<String, Object>) parent.getAdapter()
					.getItem(position);
			Intent intent = new Intent(this, WorkDetailActivity.class);
			// Values are joined with "" so a missing key becomes the string "null" instead of
			// throwing.
			intent.putExtra("t_id", map.get("task_id") + "");
			intent.putExtra("t_name", "task_details_of_pengyouquan");
			intent.putExtra("end_time", map.get("end_time") + "");
			startActivity(intent);
			break;

		case R.id.paixu_listview1:
			Map<String, Object> map2 = (Map<String, Object>) parent.getAdapter()
					.getItem(position);
			
			// Resetting mPage makes the reply replace the list; both codes persist, so a sort
			// choice and a kind choice combine.
			mPage = 0;
			paixuCode=map2.get("code")+"";
			mPaixuWindow.dismiss();
			initData();
			break;
			
		case R.id.kind_listview:
			Map<String, Object> map3 = (Map<String, Object>) parent.getAdapter()
					.getItem(position);
			
			mPage = 0;
			kindCode=map3.get("code")+"";
			mKindWindow.dismiss();
			initData();
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While refreshing or loading, Back ends both states and cancels requests tagged with this
			// activity instead of leaving.
			if (pullToRefreshLayout.getState() == PullToRefreshLayout.REFRESHING
					|| pullToRefreshLayout.getState() == PullToRefreshLayout.LOADING) {
				pullToRefreshLayout.refreshFinish(0);
				pullToRefreshLayout.loadmoreFinish(0);
				BaseApplication.getInstance().getRequestQueue().cancelAll(this);
				return true;
			} else {
				// With the loading view showing, Back cancels this activity's requests and is
				// consumed, but the view is not hidden here.
				if (mLoadingView.isShowing()) {
					BaseApplication.getInstance().getRequestQueue()
							.cancelAll(this);
					return true;
				} else {
					// Otherwise Back asks for confirmation, and BaseApplication.exitApp runs only
					// on confirm.
					new AppDialog(this, null, "确认退出程序么?", "退出", "取消",
							new AppDialog.DialogButtonOnClickListener() {
								@Override
								public void clickconfirm() {
									BaseApplication.exitApp();
								}

								@Override
								public void clickcancel() {

								}
							}).show();
					return true;
				}
			}
		}
		// Other keys keep the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.solrovio.android.view.PullToRefreshLayout.OnRefreshListener#onRefresh
	 * (com.solrovio.android.view.PullToRefreshLayout)
	 */
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// Page 0 makes myHandler replace mDataList and scroll to the top.
				mPage = 0;
				initData();
			}
		}, 1000);
	}
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.solrovio.android.view.PullToRefreshLayout.OnRefreshListener#onLoadMore
	 * (com.solrovio.android.view.PullToRefreshLayout)
	 */
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

		// 加载操作
		mHandler.postDelayed(new Runnable() {

			public void run() {
				// 千万别忘了告诉控件加载完毕了哦！
				if (mLoad) {
					// Advances to the next page index; for example, from 0 to 1 the next request
					// carries index 1 and the reply is appended.
					mPage++;
					initData();
				}else{
					// With no more pages, the load-more state is ended right away without a
					// request.
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}
		}, 1000);
	}
	/**
	 * Handles taps on the left menu list built from mLeftList.
	 */
	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Map<String, Object> map = (Map<String, Object>) parent.getAdapter()
					.getItem(position);
			// Entries without a code give null + "", the string "null", which never matches "pyq".
			String code = map.get("code") + "";

			// Only the "pyq" entry reloads page 0 with the loading view; every other entry opens
			// BlankActivity.
			if (code.equals("pyq")) {
				mPage = 0;
				mLoadingView.showView();
				initData();

			} else {
				Intent intent = new Intent(MainActivity.this,
						BlankActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Shows one planets_array entry chosen by the ARG_PLANET_NUMBER argument.
	 */
	@SuppressLint("NewApi")
	public static class PlanetFragment extends Fragment {
		public static final String ARG_PLANET_NUMBER = "planet_number";

		public PlanetFragment() {
			// Empty constructor required for fragment subclasses
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_planet,
					container, false);
			// getArguments returns null when no arguments were set, which throws here; the index
			// must also lie within planets_array.
			int i = getArguments().getInt(ARG_PLANET_NUMBER);
			String planet = getResources().getStringArray(
					R.array.planets_array)[i];

			int imageId = getResources().getIdentifier(
					planet.toLowerCase(Locale.getDefault()), "drawable",
					getActivity().getPackageName());
			((TextView) rootView.findViewById(R.id.textview))
					.setText("选择第" + (i + 1) + "菜单");
			// Sets the host activity's title to the chosen entry; the text shows the 1-based
			// position, so index 0 reads "选择第1菜单".
			getActivity().setTitle(planet);
			return rootView;
		}

	}

	/**
	 * Setup image background.
	 * 
	 * @param selectItemsIndex
	 *            the select items index
	 */
	private void setImageBackground(int selectItemsIndex) {
		// Checks only the dot at selectItemsIndex and resets all others; the caller's modulo keeps
		// the index within 0 to tips.length - 1.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItemsIndex) {
				tips[i].setBackgroundResource(R.drawable.app_button_white_checked);
			} else {
				tips[i].setBackgroundResource(R.drawable.app_button_white_normal);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.solrovio.android.view.IndexViewPager.OnSingleTouchListener#onSingleTouch
	 * ()
	 */
	@Override
	public void onSingleTouch() {
	}
	/**
	 * Receives the city picker's result started with request code 404.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 404:
			// no result data when the city picker is left without a choice
			if (data == null)
				break;
			// The chosen city is only logged and is not applied to the list request.
			String cityname = data.getStringExtra("city");
			Log.e("city",String.valueOf(cityname));
			break;

		}
	}
}
