/*
 * Runs FileDownUtil.downFile against the replacement server's file store and records each message
 * sent to a main-looper Handler as one string of what, size, progress and cache path. Each
 * download clears the record, then idles the main looper so that queued messages are delivered
 * before the assertions read them. Going by the assertions, what 1 opens with the size, 2 carries
 * progress, 0 ends a good download with the path, -2 answers a request for a file already in
 * place, and -1 reports a failure and leaves no file behind.
 */
package com.solrovio.mbc;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solrovio.android.AppHost;
import com.solrovio.mbc.io.file.FileDownUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

/** FileDownUtil.downFile reports to the Handler: what, FILE_SIZE, DOWN_PROGRESS, FILE_CACHE_PATH. */
@RunWith(RobolectricTestRunner.class)
public class FileDownUtilTest {
	/**
	 * Filled by handleMessage and cleared at the start of each down call; a Bundle key that was
	 * not sent reads as 0 from getLong and null from getString.
	 */
	private final List<String> got = new ArrayList<String>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message m) {
			Bundle b = m.getData();
			got.add(m.what + " " + b.getLong("FILE_SIZE") + " " + b.getLong("DOWN_PROGRESS") + " " + b.getString("FILE_CACHE_PATH"));
		}
	};
	private String dir;

	@Before
	public void setUp() {
		AppHost.freshServer();
		dir = RuntimeEnvironment.getApplication().getCacheDir() + "/down/";
	}

	private List<String> down(String url) {
		got.clear();
		FileDownUtil.getInstance().downFile(handler, url, dir, "app.apk");
		// Runs the messages queued on the main looper, which this Handler uses, so that they reach
		// got before it is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return got;
	}

	@Test
	public void downloadsWithProgressThenFindsTheFileThere() throws Exception {
		// 20000 random bytes from a fixed seed give content that can be compared byte for byte and
		// is the same on every run.
		byte[] data = new byte[20000];
		new Random(1).nextBytes(data);
		BackendServer.putFile("/download/app.apk", data);
		String file = new File(dir, "app.apk").getAbsolutePath();
		List<String> m = down("http://www.mall.example/download/app.apk");
		assertEquals("1 20000 0 null", m.get(0));
		// Taken from the end, not from a fixed index, because the test does not fix how many
		// what-2 messages come before it.
		assertEquals("2 20000 20000 " + file, m.get(m.size() - 2));
		assertEquals("0 20000 20000 " + file, m.get(m.size() - 1));
		assertArrayEquals(data, Files.readAllBytes(new File(file).toPath()));
		assertEquals(asList("-2 0 0 " + file), down("http://www.mall.example/download/app.apk"));
	}

	@Test
	public void notFoundAndUnreachableSendMinusOne() {
		assertEquals(asList("-1 0 0 null"), down("http://www.mall.example/download/none.apk"));
		assertEquals(asList("-1 0 0 null"), down("http://127.0.0.1:1/app.apk"));
		assertFalse(new File(dir, "app.apk").exists());
	}
}
