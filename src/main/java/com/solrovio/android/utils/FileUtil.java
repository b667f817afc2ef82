/*
 * Builds fixed image file paths under MbsConstans.BASE_PATH, creating missing directories and an
 * empty file so callers get a path that exists.
 */
package com.solrovio.android.utils;

import java.io.File;
import java.io.IOException;

import com.solrovio.mbc.entity.MbsConstans;

/**
 * 本地文件路径工具
 */
public class FileUtil {

	/** 用户头像图片文件 */
	public static String initUserIcon() {
		return initFile("user_icon.jpg");
	}

	/** 稿件图片文件 */
	public static String initGaojian() {
		return initFile("gaojian.jpg");
	}

	/**
	 * 在 MbsConstans.BASE_PATH 下建好目录和文件，返回文件路径
	 */
	private static String initFile(String name) {
		File file = new File(MbsConstans.BASE_PATH, name);
		File parent = file.getParentFile();
		if (!parent.exists()) {
			// The result of mkdirs is not checked; if it fails, createNewFile throws and the catch
			// below prints it.
			parent.mkdirs();
		}
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The path is returned even when creating the file failed.
		return file.getPath();
	}
}
