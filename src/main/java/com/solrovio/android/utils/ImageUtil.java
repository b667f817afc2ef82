/*
 * Three independent image helpers: download a bitmap over HTTP, turn a file or content Uri into a
 * file path, and decode a local file downsampled by a power of two.
 */
package com.solrovio.android.utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片工具
 */
public class ImageUtil {

	/** 压缩后图片的最大宽高 */
	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;

	/**
	 * 下载网络图片，失败返回 null
	 */
	public static Bitmap urlToBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read each time out after 30 000 ms; a timeout lands in the catch and
			// gives null.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setDoInput(true);
			// Any status other than 200 returns null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			// decodeStream returns null for data it can't decode, so null can also mean an
			// unreadable image.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// disconnect runs on every path, the early null return included.
				conn.disconnect();
			}
		}
	}

	/**
	 * 把 content:// 或 file:// 的 Uri 转成文件路径
	 */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri with no scheme is treated as a plain path.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		String path = null;
		// Schemes other than file and content, such as http, fall through and give null.
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			// Only the DATA column is asked for; a cursor without it or without rows leaves path
			// null.
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						path = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * 按比例缩小读取本地图片（对相册照片进行压缩），失败返回 null
	 */
	public static Bitmap getImage(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, so a large photo is never decoded at full
		// size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// The sample size doubles while halving once more would still leave width ≥ 480 or height
		// ≥ 800. Example 3000×4000: 1→2 (1500 ≥ 480), 2→4 (750 ≥ 480), then 375 and 500 are both
		// under, so 4 is used and the bitmap is about 750×1000, above the limits but by less than
		// double. If the bounds couldn't be read the loop doesn't run and the second decode
		// returns null.
		while (options.outWidth / (sampleSize * 2) >= MAX_WIDTH
				|| options.outHeight / (sampleSize * 2) >= MAX_HEIGHT) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
