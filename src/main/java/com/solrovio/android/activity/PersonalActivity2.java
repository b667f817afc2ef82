/*
 * Shows a signed-in user's personal center: a grid of menu cells, the nickname, a round avatar,
 * and two commission balances fetched from the server. onCreate reads the login data from shared
 * preferences, sets up the avatar file location and builds the grid. onResume then shows the
 * avatar, from the local file or by download, and starts two background balance requests. Tapping
 * the avatar goes through camera or gallery, then a crop screen, to onActivityResult, which saves
 * the cropped image, Base64-encodes it and posts it on a worker thread. Worker threads never touch
 * views; they pass every result to myHandler, which runs on the main thread and updates the UI.
 */
package com.solrovio.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovio.android.adapter.PersonGridAdapter;
import com.solrovio.android.basic.BasicActivity;
import com.solrovio.android.request.ApiClientVolley;
import com.solrovio.android.utils.Constants;
import com.solrovio.android.utils.FileUtil;
import com.solrovio.android.utils.HttpUtil;
import com.solrovio.android.utils.HttpXmlClient;
import com.solrovio.android.utils.ImageUtil;
import com.solrovio.android.utils.JSONUtil;
import com.solrovio.android.view.LoadingDialog;
import com.solrovio.android.view.RoundImageView;
import com.solrovio.mbc.entity.MbsConstans;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PersonalActivity2  extends BasicActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	static final String TAG = PersonalActivity2.class.getName();
	private ImageView mBackView;

	private GridView mGridView;
	/**
	 * Grid rows, each a map with "name", "code" and "icon"; only the two balance rows also carry
	 * "value". The handler finds rows by "code", changes "value" in place and then notifies the
	 * adapter, so the adapter must keep showing this same list.
	 */
	private List<Map<String, Object>> mDataList = new ArrayList<Map<String, Object>>();
	private PersonGridAdapter mAdapter;

	private SharedPreferences mShared;

	private TextView mUserNameTv;

	private Dialog mDialog;
	/**
	 * Holds the last commission received with message 400; it stays empty until that reply arrives
	 * and is passed on to ShenQingTiXian.
	 */
	private String mKeyong = "";
	private String mBukeyong = "";
	/**
	 * Both URLs are rebuilt on every onResume and read by the request threads started right after.
	 */
	String url_yue_unlock = "";
	String url_yue_lock = "";

	String user_id = "";
	String user_name = "";
	String nickname = "";
	String phone = "";
	String user_icon = "";
	RoundImageView iv_user_icon;

	AlertDialog  picFromDialog;
	private ApiClientVolley mApiClientVolley;
	// 头像图片文件：拍照输出、裁剪后保存并上传服务器
	File dir ;
	/**
	 * Shared between the avatar download thread and handler case 3: the thread assigns it before
	 * sending message 3, so the handler displays the downloaded image.
	 */
	Bitmap bitmap;

	/**
	 * Shown just before the avatar upload starts; handler cases 1 and 2 cancel it.
	 */
	LoadingDialog dialog;
	/**
	 * Order matters: the picker treats index 0 as the camera and any other index as the gallery.
	 */
	String[] Items = {"相机","图库"};
	String path = "";
	String filepath="usericon.jpg";
	/**
	 * Message codes: 400 and 500 carry the two balance replies, 1 and 2 report avatar upload
	 * success or failure, 3 means a downloaded avatar is ready in bitmap.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = null;
			// getData creates an empty Bundle when none was set, so the empty messages 1, 2 and 3
			// still reach the switch.
			if (null != (b = msg.getData())) {
				// 判断标记
				switch (msg.what) {
				case 400:
					String response = b.getString("data");
					// A reply that does not parse into a non-empty map leaves every value as it
					// was, but the adapter is still notified.
					Map<String, Object> resultMap = JSONUtil.getMap(response);
					if (null != resultMap && !resultMap.isEmpty()) {
						// The "" + prefix turns a missing key into text, so a reply without
						// "commission" shows "null" rather than throwing.
						mKeyong = "" + resultMap.get("commission");
						SharedPreferences.Editor editor = mShared.edit();
						// Only this balance is saved to shared preferences; the message 500 value
						// is kept in memory only.
						editor.putString(MbsConstans.SharedInfoConstans.ke_yong_yu_e, mKeyong);
						editor.commit();
						for (Map<String, Object> map : mDataList) {
							if (("" + map.get("code")).equals("zhanghuyue")) {
								map.put("value", "" + resultMap.get("commission"));
							}
						}

					}
					mAdapter.notifyDataSetChanged();
					break;
				case 500:
					String response2 = b.getString("data");
					Map<String, Object> resultMap2 = JSONUtil
							.getMap(response2);
					if (null != resultMap2 && !resultMap2.isEmpty()) {
						mBukeyong = "" + resultMap2.get("commission");
						for (Map<String, Object> map : mDataList) {
							if (("" + map.get("code")).equals("bukeyongyue")) {
								map.put("value",
										"" + resultMap2.get("commission"));
							}
						}

					}
					mAdapter.notifyDataSetChanged();
					break;
				case 1:
					// The dialog was shown in onActivityResult right before the upload thread
					// started.
					dialog.cancel();
					Toast.makeText(PersonalActivity2.this, "头像修改成功", 1000).show();
					break;
				case 2:
					dialog.cancel();
					Toast.makeText(PersonalActivity2.this, "头像修改失败", 1000).show();
					break;

				case 3:
					iv_user_icon.setImageBitmap(bitmap);
					break;
				}

			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal2);
		// All user fields default to "" when missing, so without stored login data the requests go
		// out with an empty user id.
		mShared = this.getSharedPreferences(MbsConstans.SharedInfoConstans.LOGIN_INFO, Context.MODE_PRIVATE);
		user_id = mShared.getString(MbsConstans.SharedInfoConstans.user_id, "");
		user_name = mShared.getString(MbsConstans.SharedInfoConstans.user_name, "");
		phone = mShared.getString(MbsConstans.SharedInfoConstans.phone, "");
		user_icon = mShared.getString(MbsConstans.SharedInfoConstans.user_icon,
				"");
		nickname = mShared
				.getString(MbsConstans.SharedInfoConstans.nickname, "");
		dialog = new LoadingDialog(this);
		mApiClientVolley = new ApiClientVolley(this);
		// createDir must run before onResume, which decodes dir, and before the camera intent uses
		// it. findViewById must run before initGridView, which sets the adapter on mGridView.
		createDir();
		findViewById();
		initGridView();
	}

	private void createDir() {
		// The same path serves as the camera output target, the file the crop result is written
		// to, and the file showUserIcon decodes first.
		dir = new File(FileUtil.initUserIcon());
		if(!dir.exists()){
			dir.mkdir();
		}
	}

	/**
	 * Runs on every return to this screen, so the avatar and both balances are refreshed, for
	 * example after coming back from a withdrawal screen.
	 */
	protected void onResume() {
		super.onResume();
		showUserIcon();
		zhuanghuyue();
		bukeyongyue();
	}

	private void showUserIcon() {
		// decodeFile returns null when the local file is missing or can't be decoded; the code
		// then falls back to the icon path stored at login.
		bitmap = BitmapFactory.decodeFile(dir.getPath());
		if(bitmap != null){
			iv_user_icon.setImageBitmap(bitmap);
		}else{
			if(!user_icon.equals("")){
				String url = "";
				// A full URL is used as is; a stored value such as "/Public/a.jpg" becomes
				// Constants.BASE_URL + "/Public/a.jpg".
				if(user_icon.startsWith("http")){
					url = user_icon;
				}else{
					url = Constants.BASE_URL + user_icon;
				}
				// An effectively final copy is needed so the anonymous thread can capture the URL.
				final String s = url;
		        //开启一个线程，通过网址得到bitmap，再发消息刷新头像
				new Thread(){
					@Override
					public void run() {
						bitmap = ImageUtil.urlToBitmap(s);
						if (bitmap != null) {

							// If the download fails, no message is sent and the view keeps its
							// current image.
							myHandler.sendEmptyMessage(3);
						}

					}
				}.start();
			}
		}
	}

	/**
	 * find view by id
	 */
	private void findViewById() {
		mBackView = (ImageView) findViewById(R.id.back_view);
		mBackView.setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setOnItemClickListener(this);
		mGridView.setFocusable(false);
		mUserNameTv = (TextView) findViewById(R.id.username_tv);
		mUserNameTv.setText(nickname);
		iv_user_icon = (RoundImageView) findViewById(R.id.my_image);
		iv_user_icon.setOnClickListener(this);

	}

	/**
	 * Builds the request with the user id and the URL-encoded user name, posts it off the main
	 * thread, and forwards a non-empty reply to the handler as message 400.
	 */
	private void zhuanghuyue() {
		try {
			// The name goes through UTF-8 URL encoding, so spaces or non-ASCII characters become
			// escaped before being placed in the query string.
			url_yue_unlock = "http://www.app-host.example/appServices/main.php?ops=get_push_of_hands_user_unlock_commission&u_id="
					+ user_id + "&u_name=" + URLEncoder.encode(user_name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new Thread() {
			@Override
			public void run() {
				String json_result = HttpUtil
						.executeHttpPost(url_yue_unlock);
				Log.e("result", json_result);
				// A null or empty reply sends nothing, so the cell keeps its earlier value ("0.00"
				// the first time).
				if (null != json_result && !json_result.equals("")) {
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
	 * Same flow as zhuanghuyue but sends only the user id, and the reply arrives as message 500.
	 */
	private void bukeyongyue() {
		url_yue_lock = "http://www.app-host.example/appServices/main.php?ops=get_push_of_hands_user_lock_commission&u_id="
				+ user_id;
		new Thread() {
			@Override
			public void run() {
				String json_result = HttpUtil
						.executeHttpPost(url_yue_lock);
				Log.e("result", json_result);
				if (null != json_result && !json_result.equals("")) {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("data", json_result);
					msg.setData(data);
					msg.what = 500;
					myHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 初始化个人中心的菜单格子
	 */
	private void initGridView() {

		// Insertion order sets the cell order. The "code" values must match those tested in
		// onItemClick and in the handler. This runs once, from onCreate; running it again would
		// append duplicate cells.
		Map<String, Object> map = null;

		map = new HashMap<String, Object>();
		map.put("name", "账户余额");
		map.put("code", "zhanghuyue");
		map.put("value", "0.00");
		map.put("icon", R.drawable.zhanghuyue_icon);
		mDataList.add(map);

		map = new HashMap<String, Object>();
		map.put("name", "不可用余额");
		map.put("code", "bukeyongyue");
		map.put("value", "0.00");
		map.put("icon", R.drawable.bukeyong_icon);
		mDataList.add(map);

		map = new HashMap<String, Object>();
		map.put("name", "我要接单");
		map.put("code", "woyaojiedan");
		map.put("icon", R.drawable.my_receive_icon);
		mDataList.add(map);

		map = new HashMap<String, Object>();
		map.put("name", "申请提现");
		map.put("code", "shengqingtixian");
		map.put("icon", R.drawable.shenqingtixian_icon);
		mDataList.add(map);

		map = new HashMap<String, Object>();
		map.put("name", "提现流水");
		map.put("code", "tixianliushui");
		map.put("icon", R.drawable.tixianliushui_icon);
		mDataList.add(map);

		map = new HashMap<String, Object>();
		map.put("name", "我参加的任务");
		map.put("code", "wocanjiawork");
		map.put("icon", R.drawable.my_canjia_icon);
		mDataList.add(map);

		map = new HashMap<String, Object>();
		map.put("name", "支付宝账户");
		map.put("code", "modifyzhifubao");
		map.put("icon", R.drawable.zhifubao_icon);
		mDataList.add(map);

		map = new HashMap<String, Object>();
		map.put("name", "第三方账号");
		map.put("code", "TheThirdUserName");
		map.put("icon", R.drawable.san_icon);
		mDataList.add(map);

		map = new HashMap<String, Object>();
		map.put("code", "modifypass");
		map.put("name", "修改密码");
		map.put("icon", R.drawable.modify_icon);
		mDataList.add(map);

		map = new HashMap<String, Object>();
		map.put("name", "帮助中心");
		map.put("code", "banzhuzhongxin");
		map.put("icon", R.drawable.help_icon);
		mDataList.add(map);

		map = new HashMap<String, Object>();
		map.put("name", "退出");
		map.put("code", "exit");
		map.put("icon", R.drawable.exit_icon);
		mDataList.add(map);

		mAdapter = new PersonGridAdapter(PersonalActivity2.this, mDataList);
		mGridView.setAdapter(mAdapter);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_view:
			finish();
			break;
		case R.id.person_lay:
			Intent it = new Intent(PersonalActivity2.this,
					PersonalInfoActivity2.class);
			startActivity(it);
			break;
		case R.id.my_image:
			// The picker is built on the first tap and reused on later taps.
			if(picFromDialog != null){
				picFromDialog.show();//提示选择相册或是相机
			}else{
				picFromDialog = new AlertDialog.Builder(this)
						.setSingleChoiceItems(Items, 0, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if(which == 0){
									// EXTRA_OUTPUT makes the camera write the full photo into dir;
									// request code 1 then crops that file.
									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(dir));
									startActivityForResult(intent, 1);
								}else{
									// Request code 2 returns the chosen image's Uri in the result
									// intent's data.
									Intent intent = new Intent(Intent.ACTION_PICK,
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
									startActivityForResult(intent, 2);
								}
							}
						}).setNeutralButton("取消", new DialogInterface.OnClickListener() { //取消  
							
					        @Override  
					        public void onClick(DialogInterface dialog, int which) {
					            dialog.dismiss();
					        }  
					    })
					    .create(); 
				picFromDialog.show();
			}
			break;
		case R.id.my_fabu_rewu:
			Intent it1 = new Intent(PersonalActivity2.this,
					MyFabuManagerActivity.class);
			startActivity(it1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The row is read back from the adapter. The two balance rows match none of the codes
		// below, so tapping them does nothing.
		Adapter adapter = parent.getAdapter();
		Map<String, Object> map = (Map<String, Object>) adapter
				.getItem(position);
		String code = "" + map.get("code");
		Intent it = null;
		if (code.equals("shengqingtixian")) {
			it = new Intent(PersonalActivity2.this, ShenQingTiXian.class);
			// Passes mKeyong, which is still "" if message 400 has not arrived yet.
			it.putExtra("keyong", mKeyong);
			startActivity(it);
		} else if (code.equals("tixianliushui")) {
			it = new Intent(PersonalActivity2.this, TixianListActivity.class);
			startActivity(it);
		} else if (code.equals("wocanjiawork")) {
			it = new Intent(PersonalActivity2.this, MyReceiveManagerActivity.class);
			startActivity(it);
		} else if (code.equals("modifypass")) {
			it = new Intent(PersonalActivity2.this, ModifyPassActivity.class);
			startActivity(it);
		} else if (code.equals("modifyzhifubao")) {
			it = new Intent(PersonalActivity2.this, ModifyZhifubaoActivity.class);
			startActivity(it);
		}else if (code.equals("woyaojiedan")) {
			BasicActivity.backTo(MainActivity.class, false);
		} else if (code.equals("exit")) {
			showDialog();
		}else if(code.equals("banzhuzhongxin")){
			it = new Intent(PersonalActivity2.this, HelpCenter .class);
			startActivity(it);
		}else if(code.equals("TheThirdUserName")){
			it = new Intent(PersonalActivity2.this, ThirdUsernameActivity .class);
			startActivity(it);
		}
	}

	@SuppressLint("NewApi")
	private void showDialog() {
		View view = View.inflate(PersonalActivity2.this, R.layout.sure_dialog,
				null);
		mDialog = new Dialog(PersonalActivity2.this, R.style.mystyle);
		
		TextView tv_one=(TextView) view.findViewById(R.id.tv_one);
		TextView tv_two=(TextView) view.findViewById(R.id.tv_two);
		
		tv_one.setText("退出");
		tv_two.setText("确定退出么？");
		
		Window w = mDialog.getWindow();
		w.getAttributes();
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mDialog.show();

		// The buttons come from the already inflated view, so wiring them after show() still
		// works.
		Button sureBut = (Button) view.findViewById(R.id.confirm);
		Button cancleBut = (Button) view.findViewById(R.id.cancel);

		sureBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MbsConstans.userId = "";
				MbsConstans.userName = "";
				mDialog.dismiss();
				PersonalActivity2.this.finish();
				SharedPreferences.Editor editor = mShared.edit();
				editor.putString(MbsConstans.SharedInfoConstans.LOGIN_OUT, "yes");
				editor.commit();
			}
		});
		cancleBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 1 is the camera and 2 the gallery, and both pass their image to
		// startPhotoZoom. That crop returns as 3. Any result other than RESULT_OK is ignored.
		switch(requestCode){

			case 1:
				switch(resultCode){
					case Activity.RESULT_OK:
						startPhotoZoom(Uri.fromFile(dir));
						break;
					default:
						break;
				}
				break;

			case 2:
				switch(resultCode){
					case Activity.RESULT_OK:
						if(data != null){
							Uri uri = data.getData();
							startPhotoZoom(uri);
						}
						break;
					default:
						break;
				}
				break;

			case 3:
				switch(resultCode){
					case Activity.RESULT_OK:
						if(data != null){
							try{
								Bundle extras = data.getExtras();
								if(extras != null){
									// Because startPhotoZoom asks for return-data, the crop screen
									// returns the 300x300 bitmap inline under "data" instead of as
									// a file.
									Bitmap photo = extras.getParcelable("data");
									// Overwrites the avatar file in dir, so the next onResume
									// shows the new picture from disk without a download.
									FileOutputStream fos = new FileOutputStream(dir);
									photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
									fos.flush();
									fos.close();
									iv_user_icon.setImageBitmap(photo);

									FileInputStream foi = new FileInputStream(dir);
									// The buffer is the file length plus 100 bytes, and only the
									// len bytes actually read are encoded. For example, a
									// 20000-byte file gets a 20100-byte buffer with len at most
									// 20000.
									byte[] b = new byte[(int)dir.length() + 100];
									int len = foi.read(b , 0 , b.length);
									foi.close();
									String base64 = Base64.encodeToString(b, 0 ,len, Base64.DEFAULT);
									final Map<String, String> params = new HashMap<String, String>();
									params.put("userid", user_id);
									params.put("top", base64);
									Log.e("base64",base64);
									Toast.makeText(this, "正在上传图片请稍候...", Toast.LENGTH_LONG).show();
									dialog.show();
									new Thread(){
										@Override
										public void run() {
											// Runs on a worker thread because the post blocks; the
											// reply is expected to be JSON.
											String result = HttpXmlClient.post(uploadUrl,params);
											Log.e("result",String.valueOf(result));
											try {
												JSONObject object = new JSONObject(result);
												int statu = Integer.parseInt(object.getString("status"));
												// The code treats only status 5 as success. The
												// returned "pic" is stored with a "/Public" prefix,
												// which showUserIcon later joins to BASE_URL.
												if(statu == 5){
													user_icon = object.getString("pic");
													SharedPreferences.Editor editor = mShared.edit();
													editor.putString(MbsConstans.SharedInfoConstans.user_icon, "/Public"+user_icon);
													editor.commit();
													myHandler.sendEmptyMessage(1);
												}else{
													myHandler.sendEmptyMessage(2);
												}
											} catch (Exception e) {
												e.printStackTrace();
												myHandler.sendEmptyMessage(2);
											}

										}
									}.start();
								}else{
									Toast.makeText(this, "程序出错啦,请重新选择照片", Toast.LENGTH_LONG).show();
								}
							}catch (Exception e){
								e.printStackTrace();
								Toast.makeText(this, "程序出错啦,请重新选择照片", Toast.LENGTH_LONG).show();
							}

						}
						break;
					default:
						break;
				}
				break;
		}
	}

	/**
	 * Sends the image to the system crop action for a 1:1 area scaled to 300x300, with the bitmap
	 * returned in the result extras; the result comes back as request code 3.
	 */
	public void startPhotoZoom(Uri uri){
		Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri,"image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX",1);
			intent.putExtra("aspectY",1);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * Sends the file as one multipart/form-data part from its own thread, using a random UUID as
	 * the boundary. Body layout: boundary line, part headers, a blank line, the file bytes in
	 * 1024-byte chunks, CRLF, then the closing boundary. On HTTP 200 the reply body goes to the
	 * handler as message 1.
	 */
	private void upload(File file){
		new Thread(new Runnable() {

			@Override
			public void run() {
				String BOUNDARY = UUID.randomUUID().toString();  //边界标识   随机生成字符串
				String PREFIX = "--" , LINE_END = "\r\n"; //定义开头结尾
				String CONTENT_TYPE = "multipart/form-data";

				Environment.getExternalStorageDirectory().getPath();
				try {
					URL url = new URL( "http://www.app-host.example//index.php/home/Pushuseraccount/upload_file_for_userpic_for_app/userid/"+user_id + "/");
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();

					conn.setReadTimeout(10 * 1000); //设置超时时间
					conn.setConnectTimeout(10 * 1000); //
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Charset", "utf-8");  //设置编码
					conn.setRequestProperty("connection", "keep-alive");
					conn.setRequestProperty("Content-Type", CONTENT_TYPE +";boundary="+ BOUNDARY);

					if(file != null){

						DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						//发送文件数据
						StringBuffer sb = new StringBuffer(); //把参数写在流里面
						sb.append(PREFIX);
						sb.append(BOUNDARY);
						sb.append(LINE_END);
						sb.append("Content-Disposition: form-data; name=\"upload\"; uploadFileName=\"" + file.getName() +"\"" + LINE_END);
						sb.append("Content-Type: application/octet-stream; charset=utf-8" + LINE_END);
						sb.append(LINE_END);
						dos.write(sb.toString().getBytes());
						InputStream is = new FileInputStream(file);
						byte[] bytes = new byte[1024];
						int len = 0;
						while((len = is.read(bytes)) != -1){
							dos.write(bytes , 0 , len);
							Log.i("My","ss");
						}
						is.close();
						dos.write(LINE_END.getBytes());
						// The closing delimiter is the boundary with "--" on both sides, followed
						// by CRLF.
						byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
						dos.write(end_data);
						dos.flush();

						int res = conn.getResponseCode();
						Log.i("My", "response code:" + res);
						if(res==200){
							Log.i("My", "request success");
							InputStream input =  conn.getInputStream();
							StringBuffer sb1= new StringBuffer();
							int ss ;
							while((ss=input.read())!=-1){
								sb1.append((char)ss);
							}
							String result = sb1.toString();
							Log.e("My","result : "+result);
							Message m=new Message();
							Bundle data=new Bundle();
							data.putString("data", result);
							m.setData(data);
							m.what=1;
							myHandler.sendMessage(m);
						}else{
							Log.i("My", "request error");
						}

					}

				} catch ( MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	String uploadUrl = "http://www.app-host.example//index.php/home/Pushuseraccount/upload_file_for_userpic_for_android_app";
	/**
	 * Runs synchronously on the calling thread. It posts dir as a multipart part named "image" and
	 * sends message 1 only on status 200. It returns the reply body, or null when the request
	 * throws.
	 */
	public String uploadImage(){
		HttpClient httpClient =new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(uploadUrl+"/top/");
		FileBody fileBody = new FileBody(dir, "image/jpeg");
		String result = null;
		MultipartEntity multiEntity = new MultipartEntity();
		multiEntity.addPart("image", fileBody);
		httpPost.setEntity(multiEntity);
		try {
			HttpResponse response = httpClient.execute(httpPost);
			int status = response.getStatusLine().getStatusCode();
			result = EntityUtils.toString(response.getEntity(), "utf-8");
			Log.e("result---",result);
			if (status == 200) {
				myHandler.sendEmptyMessage(1);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}
	String url;
	/**
	 * Puts the user id and the Base64 text straight into the URL path, posts it from a worker
	 * thread, and forwards a non-empty reply as message 1.
	 */
	private void upload(String base64)
	{
		url = "http://www.app-host.example/index.php/home/Pushuseraccount/upload_file_for_userpic_for_android_app/"+ user_id +"/Top/"+base64 +"/";
		Log.e("url", url);
		new Thread(){

			@Override
			public void run() {
				String json_result = HttpUtil.executeHttpPost(url);
				if (null != json_result && !json_result.equals("")){
					Log.e("result", json_result);

					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("data", json_result);
					msg.setData(data);
					msg.what = 1;
					myHandler.sendMessage(msg);
				}
			}

		}.start();
	}
}
