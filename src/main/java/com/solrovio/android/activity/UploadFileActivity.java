/*
 * Lets the user pick a gallery image, or take a cropped one, for a task and submits it as a Base64
 * JPEG through a form POST. onCreate loads the user id and name from login preferences and the
 * task id and reward from the launching intent. onActivityResult fills photo and base64, which the
 * submit button reads. The POST runs on a worker thread and reports back only through myHandler
 * message codes, so all dialog and toast work stays on the main thread.
 */
package com.solrovio.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.solrovio.android.basic.BasicActivity;
import com.solrovio.android.utils.FileUtil;
import com.solrovio.android.utils.HttpXmlClient;
import com.solrovio.android.utils.ImageUtil;
import com.solrovio.android.view.LoadingDialog;
import com.solrovio.mbc.entity.MbsConstans;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UploadFileActivity extends BasicActivity implements
		View.OnClickListener {

	private ImageView mBackView;
	private ImageView mUpLoadView;
	File dir;
	String filepath = "usericon.jpg";
	String path = "";
	String user_id = "";
	String user_name = "";
	String base64 = "";
	private SharedPreferences mShared;
	Bitmap photo = null;
	String url_left = "http://www.taskhub.example//index.php/home/Task/upload_file_for_app/";
	String task_id = "";
	String shangjin = "";
	String url;
	private Button up_btn;
	LoadingDialog dialog;

	/**
	 * Main-thread receiver for the upload outcome: 1 success, 2 failure, 3 already submitted.
	 * Success and duplicate close the screen. Failure leaves it open so the user can retry.
	 * Message.getData() creates an empty Bundle when none was set, so these null checks pass even
	 * for sendEmptyMessage.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b;
			switch (msg.what) {
			// 成功
			case 1:
				b = msg.getData();
				if (b != null) {
					dialog.cancel();
					Toast toast = Toast.makeText(UploadFileActivity.this,
							"稿件提交成功，请耐心等待审核", Toast.LENGTH_LONG);
					toast.show();
					finish();
				}
				break;
			// 提交失败
			case 2:
				b = msg.getData();
				if (b != null) {
					dialog.cancel();
					Toast toast = Toast.makeText(UploadFileActivity.this,
							"稿件提交失败，请重试或联系管理员", Toast.LENGTH_LONG);
					toast.show();
				}
				break;
			case 3:
				b = msg.getData();
				if (b != null) {
					dialog.cancel();
					Toast toast = Toast.makeText(UploadFileActivity.this,
							"您已经提交过稿件，请勿重复", Toast.LENGTH_LONG);
					toast.show();
					finish();
				}
				break;

			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置内容
		setContentView(R.layout.upload_file_actvity);
		dialog = new LoadingDialog(this);
		mShared = getSharedPreferences(
				MbsConstans.SharedInfoConstans.LOGIN_INFO, MODE_PRIVATE);
		// Both default to "" when no login is stored, and then they are posted as empty strings.
		user_id = mShared
				.getString(MbsConstans.SharedInfoConstans.user_id, "");
		user_name = mShared.getString(
				MbsConstans.SharedInfoConstans.user_name, "");
		// getStringExtra gives null when the caller omitted the extra; HashMap accepts null
		// values, so the POST is still built.
		task_id = getIntent().getStringExtra("task_id");
		shangjin = getIntent().getStringExtra("shangjin");
		createDir();
		findViewById();
	}

	/**
	 * 创建要存放拍照图片的目录
	 */
	private void createDir() {
		dir = new File(FileUtil.initGaojian());
		// Creates only the last path segment, and only when nothing exists there yet.
		if (!dir.exists()) {
			dir.mkdir();
		}

	}

	/**
	 * 初始化组件
	 */
	private void findViewById() {
		mBackView = (ImageView) findViewById(R.id.back_view);
		mBackView.setOnClickListener(this);
		mUpLoadView = (ImageView) findViewById(R.id.upload_view);
		mUpLoadView.setOnClickListener(this);
		up_btn = (Button) findViewById(R.id.up_btn);
		up_btn.setOnClickListener(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back_view:
			finish();
			break;
		case R.id.upload_view:
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Request code 2 is handled in onActivityResult, which decodes the chosen image and
			// fills photo and base64.
			startActivityForResult(intent, 2);// 采用ForResult打开
			break;
		case R.id.up_btn:
			// photo being non-null is the only gate, so base64 is whatever the most recent pick or
			// crop stored.
			if (photo != null) {
				// Filled on the UI thread and captured as final so the worker thread reads a
				// finished map.
				final Map<String, String> params = new HashMap<String, String>();
				params.put("app_type", "android");
				params.put("top", base64);
				params.put("task_show_id", task_id);
				params.put("dingtou_moneys", shangjin);
				params.put("tablename", "task_details_of_pengyouquan");
				params.put("userid", user_id);
				params.put("username", user_name);
				Log.e("base64", base64);
				Toast toast = Toast.makeText(this, "正在上传稿件请稍候...", 2000);
				toast.show();
				dialog.show();
				// Network work is kept off the main thread; the result comes back only through
				// myHandler.
				new Thread() {
					public void run() {
						String json_result = HttpXmlClient.post(url_left, params);
						String state;
						Log.e("result", String.valueOf(json_result));
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(json_result);

							state = jsonObject.getString("status");
							// Status "0" maps to code 1, "2" to code 3, and any other number to
							// code 2. For example {"status":"2"} shows the duplicate toast and
							// finishes.
							if (Integer.parseInt(state) == 0) {
								myHandler.sendEmptyMessage(1);
							} else if (Integer.parseInt(state) == 2) {
								myHandler.sendEmptyMessage(3);
							} else {
								myHandler.sendEmptyMessage(2);
							}
						} catch (Exception e) {
							e.printStackTrace();
							myHandler.sendEmptyMessage(2);
						}
					}
				}.start();
				Toast toast2 = Toast.makeText(this, "开始上传请稍候...", Toast.LENGTH_LONG);
				toast2.show();
			} else {
				Toast toast2 = Toast.makeText(this, "稿件图片不能为空!", Toast.LENGTH_LONG);
				toast2.show();
			}

			break;

		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 2 is the gallery pick from onClick, 3 is the crop started by
		// startPhotoZoom, and 1 starts a crop of dir.
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case RESULT_OK:
				Uri uri = Uri.fromFile(dir);
				startPhotoZoom(uri);
				break;
			}
			break;

		case 2:
			switch (resultCode) {
			case RESULT_OK:
				if (data != null) {
					try {

						Uri originalUri = data.getData(); // 获得图片的uri
						String realPathString = ImageUtil.getRealFilePath(this,
								originalUri);

						// The picked image is decoded from its resolved file path rather than read
						// through the content URI.
						photo = ImageUtil.getImage(realPathString);
						if (photo != null) {

							FileOutputStream fos = new FileOutputStream(dir);
							// Re-encoding at JPEG quality 100 means the bytes sent are this
							// compressed form, not the original file.
							photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							fos.flush();
							fos.close();
							mUpLoadView.setImageBitmap(photo);
							FileInputStream fis = new FileInputStream(dir);
							// The 100 extra bytes give one read room for the whole file. A
							// 5000-byte file gets a 5100-byte buffer and encodes the readLength
							// bytes actually read, e.g. 5000.
							byte buffer[] = new byte[(int) (dir.length() + 100)];
							int readLength = fis.read(buffer, 0, buffer.length);
							fis.close();
							base64 = Base64.encodeToString(buffer, 0,
									readLength, Base64.DEFAULT);
						} else {
							Toast toast = Toast.makeText(this,
									"程序出错啦,请重新选择照片", Toast.LENGTH_LONG);
							toast.show();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			}
			break;

		// 裁剪后返回的图片
		case 3:

			switch (resultCode) {
			case RESULT_OK:
				if (data != null) {
					try {
						Bundle extras = data.getExtras();
						if (extras != null) {
							// Present because startPhotoZoom asks for return-data, so the cropped
							// Bitmap comes back inside the result extras.
							photo = extras.getParcelable("data");

							FileOutputStream fos = new FileOutputStream(dir);
							photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							fos.flush();
							fos.close();
							mUpLoadView.setImageBitmap(photo);
							FileInputStream fis = new FileInputStream(dir);
							byte buffer[] = new byte[(int) (dir.length() + 100)];
							int readLength = fis.read(buffer, 0, buffer.length);
							fis.close();
							base64 = Base64.encodeToString(buffer, 0,
									readLength, Base64.DEFAULT);
						} else {
							Toast toast = Toast.makeText(this,
									"程序出错啦,请重新选择照片", Toast.LENGTH_LONG);
							toast.show();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			}
			break;
		default:
			break;

		}
	}

	/**
	 * Asks a crop activity for a square 300×300 result returned inline, and routes the answer to
	 * request code 3.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", true);

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
}
