/*
 * Downloads a URL to a local file on the calling thread and reports each stage through an Android
 * Handler. downFile issues a GET and reads Content-Length. If a file of that size already exists,
 * it skips the download. Otherwise it streams the body to disk in 8 KB chunks and posts a progress
 * message after each chunk. sendMessage packs the status code, total size, bytes read and file
 * path into each message's Bundle.
 */
package com.solrovio.mbc.io.file;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 文件下载的工具类
 */
public class FileDownUtil {

	/**
	 * Reassigned on every getInstance call, so callers never share one instance.
	 */
	private static FileDownUtil	mFileDownUtil	= null;

	private FileDownUtil() {

	}

	public static FileDownUtil getInstance() {
		// A new object is returned on each call; this works because FileDownUtil keeps no
		// per-download fields.
		mFileDownUtil = new FileDownUtil();
		return mFileDownUtil;
	}

	/**
	 * downFile 下载文件（如果文件在本地已经存在且大小一致，则不下载）
	 * 文件一点一点下载，并把下载状态、下载的进度、下载的结果（下载后的文件的路径）通过Handler返回。
	 * 该方法会阻塞直到下载结束，需放在子线程中去做。
	 * 
	 * 0：文件下载完成。1：文件开始下载。 2：进度更新。-1：文件下载失败。-2,文件在本地已经存在了。
	 * 
	 * @param savePath
	 *            :保存文件的目录，与saveName拼接后即文件的最终路径
	 * @param saveName
	 *            :保存的文件名
	 * @param downUrl
	 *            :要下载文件的网络路径
	 * @param mHandler
	 *            :接收下载状态消息的handler
	 */
	public void downFile(Handler mHandler, String downUrl, String savePath, String saveName) {
		// A null handler makes the call return silently, since there is nowhere to report. A null
		// URL with a handler reports -1.
		if (mHandler == null || downUrl == null) {
			if (mHandler != null) {
				sendMessage(mHandler, -1, 0, 0, null);
			}
			return;
		}
		// The path is plain concatenation, so savePath must end with a separator: "dir/" + "a.apk"
		// gives dir/a.apk, but "dir" + "a.apk" gives dira.apk.
		File file = new File(savePath + saveName);
		// 先查看该文件的上级文件夹是否存在(file.getParentFile()是上级文件的File对象)
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		HttpClient httpclient = new DefaultHttpClient();
		try {
			// Kept as an int but passed to sendMessage, which widens it to long.
			int hasReadBytes = 0;// 表示到目前位置文件已经读取了多少个字节。
			long totalBytes = 0;
			HttpGet httpRequest = new HttpGet(downUrl);
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// 比较本地和这个远程文件大小是否一样，如果一样，本地就不用下载
			Header[] headers = httpResponse.getHeaders("Content-Length");
			if (headers != null && headers.length > 0) {
				// Only the first Content-Length header is used; without one, totalBytes stays 0.
				totalBytes = Long.parseLong(headers[0].getValue());
			}
			// 如果本地有文件且和服务器上该文件一样大，直接读取本地文件
			if (file.exists() && file.length() == totalBytes) {

				// Only the sizes are compared, and this happens before the status code is checked.
				// With no Content-Length, an existing empty file also counts as already present.
				// The -2 message carries the existing file's absolute path.
				sendMessage(mHandler, -2, 0, 0, file.getAbsolutePath());
				// The finally block still runs on this return and shuts down the client.
				return;
			}
			else {
				// 没有先去下载，大小不一样，不知道是更新过还是下载不完整
				try {
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// A local file of a different size is removed before writing starts,
						// whether it was partial or outdated.
						file.delete();
						// 目前获得的文件字节流
						bis = new BufferedInputStream(httpResponse.getEntity().getContent());

						// A 200 response without a positive Content-Length, such as a chunked one,
						// is reported as failure -1 and nothing is written.
						if (totalBytes > 0 && bis != null) {
							// The start message carries the total size and zero progress.
							sendMessage(mHandler, 1, totalBytes, hasReadBytes, null);
							fos = new FileOutputStream(file);

							// 声明8k的字节数组缓冲区
							byte[] buf = new byte[8 * 1024];
							while (true) {
								// 每次循环读取8k个字节，并且返回读取个数
								// 当读取个数为-1时，说明文件获取完毕，退出循环
								int readBytes = bis.read(buf, 0, buf.length);
								// read returns -1 only at end of stream; any other value is the
								// byte count of this chunk.
								if (-1 == readBytes) {
									// 到达文件流底部，通知Handler下载完成
									sendMessage(mHandler, 0, totalBytes, hasReadBytes, file.getAbsolutePath());
									break;
								}else {
									fos.write(buf, 0, readBytes);
									// 把目前读取的字节数进行累加
									hasReadBytes += readBytes;
									// If each read fills the buffer, a 20480-byte body sends
									// progress 8192, 16384 and 20480, then code 0 with 20480.
									sendMessage(mHandler, 2, totalBytes, hasReadBytes, file.getAbsolutePath());
								}
							}
						}
						else {
							// Also reports the size and progress read so far, both 0 here, with no
							// path.
							sendMessage(mHandler, -1, totalBytes, hasReadBytes, null);
						}
					}
					else {
						Log.e("result", "请求失败!");
						// A non-200 response is reported as -1, unless the earlier size check
						// already returned -2.
						sendMessage(mHandler, -1, 0, 0, null);
					}
				}
				catch (IOException e) {
					e.printStackTrace();
					// Covers read and write failures after the file was deleted. A partial file
					// stays on disk, and its size will differ from Content-Length on the next
					// attempt.
					sendMessage(mHandler, -1, 0, 0, null);
				}
			}
		}
		catch (ClientProtocolException e) {
			e.printStackTrace();
			// These outer handlers cover failures in execute and in parsing Content-Length, which
			// happen before any file is touched.
			sendMessage(mHandler, -1, 0, 0, null);
		}
		catch (IOException e) {
			e.printStackTrace();
			sendMessage(mHandler, -1, 0, 0, null);
		}
		finally {
			// The completion message 0 is sent before this block closes fos, so the handler may
			// see code 0 while the stream is still open.
			if (bis != null) {
				try {
					bis.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Runs on every path that reaches the try, including the -2 early return.
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * msgWhat takes the codes listed in downFile's doc comment. filePath is null for start and
	 * failure messages.
	 */
	private void sendMessage(Handler mHandler, int msgWhat, long fileSize, long downProgress, String filePath) {

		// obtainMessage takes a message from the pool and targets it at this handler.
		Message msg = mHandler.obtainMessage();
		msg.what = msgWhat;

		// getData returns the message's Bundle, creating one if none exists, so the puts below
		// always have a place to go.
		Bundle b = msg.getData();
		//文件总字节数
		b.putLong("FILE_SIZE", fileSize);
		//文件目前下载的动态
		b.putLong("DOWN_PROGRESS", downProgress);
		//文件下载成功时的路径
		b.putString("FILE_CACHE_PATH", filePath);
		// Delivery is asynchronous on the handler's own thread, while downFile keeps reading on
		// the calling thread.
		mHandler.sendMessage(msg);
	}
}
