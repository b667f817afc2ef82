/*
 * Checked exception that HttpUtil throws when a 200 response body cannot be read into a string;
 * each constructor only forwards to Exception.
 */
package com.solrovio.mbc.exception;

/**
 * 异常：读取或解析服务器返回数据时异常
 *
 */
public class DataErrorException extends Exception {
	private static final long	serialVersionUID	= 1L;

	public DataErrorException() {
		super();
	}

	public DataErrorException(String msg) {
		super(msg);
	}

	public DataErrorException(Throwable e) {
		super(e);
	}

	public DataErrorException(String msg, Throwable e) {
		super(msg, e);
	}
}
