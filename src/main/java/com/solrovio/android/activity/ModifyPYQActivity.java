/*
 * Lets the user edit a "pyq" profile, meaning age, price, fan count, WeChat account, industry and
 * one picture, and submit it to the server. onCreate reads pyq_id from the login preferences,
 * resolves the picture path and binds the views. Binding the views also starts a background fetch
 * of the industry list, which the main-thread handler turns into a single-choice dialog. A gallery
 * pick is compressed, written to dir, shown, and Base64-encoded into base64. Commit validates the
 * fields, posts them on a worker thread, and the handler reports the outcome. photo, base64, items
 * and work_id are written only on the main thread, from the handler and the result callbacks.
 */
package com.solrovio.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovio.android.basic.BasicActivity;
import com.solrovio.android.utils.FileUtil;
import com.solrovio.android.utils.HttpUtil;
import com.solrovio.android.utils.HttpXmlClient;
import com.solrovio.android.utils.ImageUtil;
import com.solrovio.android.utils.InputMethodUtil;
import com.solrovio.android.view.LoadingDialog;
import com.solrovio.mbc.entity.MbsConstans;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPYQActivity extends BasicActivity implements View.OnClickListener {
	private ImageView mBackView;
	private SharedPreferences mShared;
	ImageView iv_usericon, iv_big_photo;
	TextView tv_nickname, tv_yulan, tv_upload;
	EditText et_age, et_price, et_fans_count, et_wechat_id;
	TextView et_works;
	Button btn_commit;
	FrameLayout fl_big_photo;
	RelativeLayout view;

	/**
	 * Path the chosen picture is written to as a JPEG and then read back from to build base64;
	 * each new pick overwrites it.
	 */
	File dir; // 存头像的目录
	String[] Items = { "相机", "图库" };
	LoadingDialog dialog;

	/**
	 * Base64 text of the last saved JPEG, sent as "top"; it stays "" until a picture has been
	 * processed.
	 */
	String base64 = "";
	AlertDialog picFromDialog;

	/**
	 * Read once in onCreate and sent unchanged with the commit; "" when the preference is absent.
	 */
	String pyq_id = "";

	/**
	 * Null until a pick succeeds; both preview and commit refuse to proceed while it is null.
	 */
	Bitmap photo; // 选择的照片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pyq);
		dialog = new LoadingDialog(this);
		mShared = getSharedPreferences(MbsConstans.SharedInfoConstans.LOGIN_INFO, MODE_PRIVATE);
		pyq_id = mShared.getString(MbsConstans.SharedInfoConstans.pyq_id, "");
		createDir();
		findViewById();
	}

	/**
	 * Must run before any picture result is handled, since onActivityResult writes to dir.
	 */
	private void createDir() {
		dir = new File(FileUtil.initUserIcon());
		if (!dir.exists()) {
			dir.mkdir();
		}
	}

	private void findViewById() {
		view = (RelativeLayout) findViewById(R.id.view);
		view.setOnClickListener(this);
		mBackView = (ImageView) findViewById(R.id.back_view);
		mBackView.setOnClickListener(this);
		iv_usericon = (ImageView) findViewById(R.id.my_image);
		iv_usericon.setOnClickListener(this);

		tv_nickname = (TextView) findViewById(R.id.tv_nickname);

		et_age = (EditText) findViewById(R.id.et_age);
		et_price = (EditText) findViewById(R.id.et_price);
		et_fans_count = (EditText) findViewById(R.id.et_fans_count);
		et_works = (TextView) findViewById(R.id.et_works);
		et_works.setOnClickListener(this);
		et_wechat_id = (EditText) findViewById(R.id.et_wechat_id);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(this);

		fl_big_photo = (FrameLayout) findViewById(R.id.fl_big_photo);
		fl_big_photo.setOnClickListener(this);
		tv_yulan = (TextView) findViewById(R.id.tv_yulan);
		tv_yulan.setOnClickListener(this);
		tv_upload = (TextView) findViewById(R.id.tv_upload);
		tv_upload.setOnClickListener(this);
		iv_big_photo = (ImageView) findViewById(R.id.iv_big_photo);

		// The list arrives asynchronously, so et_works clicks do nothing until the handler has
		// built worksListDialog.
		getWorksList();
	}

	/**
	 * Industry names in server order; the tapped index plus one becomes work_id.
	 */
	String items[];
	/**
	 * A null or empty response sends no message, so the industry dialog is never created and no
	 * industry can be chosen.
	 */
	private void getWorksList() {
		String url = "http://www.app.example/appServices/main.php?ops=search_industry";
		Log.e("result", url);
		new Thread() {
			@Override
			public void run() {
				String json_result = HttpUtil.executeHttpPost("http://www.app.example/appServices/main.php?ops=search_industry");
				Log.e("result", json_result);
				if (json_result != null && !json_result.equals("")) {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("data", json_result);
					msg.setData(data);
					msg.what = 1; // 标志是哪个线程传数据
					myHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * -1 means no industry chosen yet, and commit refuses in that state. Tapping the third entry
	 * (which = 2) sets 3, which is sent as other_disc.
	 */
	int work_id = -1;
	/**
	 * Created during activity construction, so it runs on the main thread; every UI update and
	 * shared-field write from the worker threads goes through it.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle;
			bundle = msg.getData();
			if (bundle != null) {
				switch (msg.what) {
				case 1:
					String data = bundle.getString("data");
					try {
						JSONObject object = new JSONObject(data);
						// The response's "data" field holds an array of objects with "typename". A
						// JSONException is only logged, and the dialog is still built from
						// whatever items holds.
						JSONArray array = new JSONArray(object.getString("data"));
						items = new String[array.length()];
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							items[i] = jsonObject.getString("typename");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					worksListDialog = new AlertDialog.Builder(ModifyPYQActivity.this)
					.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							et_works.setText(items[which]);
							work_id = which + 1;
						}
					}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
					break;
				// Only status "success" closes the screen; any other status gives a failure toast.
				// A parse error is only logged, after the loading dialog is already dismissed.
				case 2: // 反馈提交结果
					dialog.dismiss();
					String result = bundle.getString("data");
					try {
						JSONObject object = new JSONObject(result);
						String str = object.getString("status");
						if(str.equals("success")){
							Toast.makeText(ModifyPYQActivity.this, "操作成功!", Toast.LENGTH_LONG).show();
							finish();
						}else{
							Toast.makeText(ModifyPYQActivity.this, "操作失败!", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Sent by the commit thread when HttpXmlClient.post returns null, so the loading
				// dialog is always closed.
				case 5:
					dialog.dismiss();
					Toast.makeText(ModifyPYQActivity.this, "请求结果为空!", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	AlertDialog worksListDialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_view:
			finish();
			break;
		// Tapping the background only hides the soft keyboard.
		case R.id.view:
			InputMethodUtil.closeInputMethod(ModifyPYQActivity.this);
			break;
		// Both the icon and tv_upload open the gallery with request code 2, so their results are
		// handled identically.
		case R.id.my_image:
			Intent intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 2);
			break;
		// The full-size layer stays visible until fl_big_photo itself is tapped.
		case R.id.tv_yulan:
			if (photo != null) {
				fl_big_photo.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(ModifyPYQActivity.this, "图片为空!", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.tv_upload:
			Intent intent2 = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent2, 2);
			break;
		case R.id.et_works:
			if (worksListDialog != null) {
				worksListDialog.show();
			}
			break;
		case R.id.btn_commit:
			// Checks run in order: age, price, fans, WeChat account, industry, then photo. The
			// first empty one shows a toast and stops; values are otherwise sent as typed, without
			// format checks.
			String age = et_age.getText().toString();
			if (age.equals("")) {
				Toast.makeText(ModifyPYQActivity.this, "年龄不能为空!",
						Toast.LENGTH_LONG).show();
				break;
			}
			String price = et_price.getText().toString();
			if (price.equals("")) {
				Toast.makeText(ModifyPYQActivity.this, "价格不能为空!",
						Toast.LENGTH_LONG).show();
				break;
			}
			String fans_count = et_fans_count.getText().toString();
			if (fans_count.equals("")) {
			Toast.makeText(ModifyPYQActivity.this, "粉丝数量不能为空!",
					Toast.LENGTH_LONG).show();
			break;
			}
			String weixin_account = et_wechat_id.getText().toString();
			if (weixin_account.equals("")) {
				Toast.makeText(ModifyPYQActivity.this, "微信账号不能为空!",
						Toast.LENGTH_LONG).show();
				break;
			}
			if(work_id == -1){
				Toast.makeText(ModifyPYQActivity.this, "请选择行业!",
						Toast.LENGTH_LONG).show();
				break;
			}
			if (photo != null) {
				// Fields are renamed for the server: price goes as commission, work_id as
				// other_disc, and the encoded picture as top.
				final HashMap<String, String> params = new HashMap<String, String>();
				params.put("age", age);
				params.put("commission", price);
				params.put("fans_count", fans_count);
				params.put("other_disc", work_id + "");
				params.put("weixin_account", weixin_account);
				params.put("pyq_id", pyq_id);
				params.put("app_type", "android");
				params.put("top", base64);
				Toast.makeText(ModifyPYQActivity.this, "正在提交朋友圈资料,请稍候...",
						Toast.LENGTH_LONG).show();
				// Dismissed again by handler case 2 or 5, whichever the worker thread sends.
				dialog.show();
				new Thread() {
					@Override
					public void run() {
						String url_left = "http://www.app.example//index.php/home/Task/perfect_data_for_pyq/";
						String json_result = HttpXmlClient
								.post(url_left, params);
						if (json_result != null) {
							Log.e("result", json_result);
							Message msg = new Message();
							Bundle data = new Bundle();
							data.putString("data", json_result);
							msg.setData(data);
							msg.what = 2; // 标志是哪个线程传数据
							myHandler.sendMessage(msg);
						} else {
							myHandler.sendEmptyMessage(5);
						}
					}
				}.start();
			} else {
				Toast.makeText(ModifyPYQActivity.this, "图片不能为空!", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.fl_big_photo:
			fl_big_photo.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case RESULT_OK:
				startPhotoZoom(Uri.fromFile(dir));
				break;
			}
			break;
		// Gallery result; a null intent or a cancelled pick leaves photo and base64 unchanged.
		case 2:
			switch (resultCode) {
			case RESULT_OK:
				if (data != null) {
					try {
						Uri uri = data.getData();
						String path = ImageUtil.getRealFilePath(this, uri);
						// A null bitmap only shows an error toast; any earlier photo stays in
						// place.
						photo = ImageUtil.getImage(path);// 对相册照片进行压缩
						if (photo != null) {
							// Written at quality 100 and then read back, so base64 encodes exactly
							// the stored JPEG bytes.
							FileOutputStream out = new FileOutputStream(dir);
							photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
							out.flush();
							out.close();
							iv_usericon.setImageBitmap(photo);
							iv_big_photo.setImageBitmap(photo);
							// 进行BASE64编码
							FileInputStream inputStream = new FileInputStream(
									dir);
							// Buffer is the file size plus 100 bytes, and only the count returned
							// by read is encoded; a 48,000-byte file gives a 48,100-byte buffer.
							byte[] buffer = new byte[(int) dir.length() + 100];
							int length = inputStream.read(buffer, 0,
									buffer.length);
							inputStream.close();
							base64 = Base64.encodeToString(buffer, 0, length,
									Base64.DEFAULT);
						} else {
							Toast.makeText(ModifyPYQActivity.this, "程序出错啦,请重新选择照片",
									Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
			break;
		// Crop result: the bitmap comes in the extras under "data". This path updates only
		// iv_usericon, not iv_big_photo.
		case 3:
			switch (resultCode) {
			case RESULT_OK:
				if (data != null) {
					try {
						Bundle extras = data.getExtras();
						if (extras != null) {
							photo = extras.getParcelable("data");
							// 将图片保存到SD卡中
							FileOutputStream out = new FileOutputStream(dir);
							photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
							out.flush();
							out.close();
							iv_usericon.setImageBitmap(photo);
							FileInputStream inputStream = new FileInputStream(
									dir);

							byte[] buffer = new byte[(int) dir.length() + 100];
							int length = inputStream.read(buffer, 0,
									buffer.length);
							inputStream.close();
							base64 = Base64.encodeToString(buffer, 0, length,
									Base64.DEFAULT);
						} else {
							Toast.makeText(ModifyPYQActivity.this, "程序出错啦,请重新选择照片",
									Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
			break;
		}
	}

	/**
	 * Requests a square 300x300 crop with return-data, so the result arrives as a bitmap extra
	 * under request code 3.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX,aspectY是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
}
