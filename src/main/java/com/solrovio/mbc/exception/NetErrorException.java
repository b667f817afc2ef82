/*
 * Checked exception that HttpUtil throws when executing a request fails or the server answers with
 * any status other than 200.
 */
package com.solrovio.mbc.exception;

/**
 * 异常: 网络异常（请求服务器端异常）
 *
 */
public class NetErrorException extends Exception
{
	private static final long	serialVersionUID	= 1L;

	public NetErrorException() {
		super();
	}

	public NetErrorException(String msg) {
		super(msg);
	}

	public NetErrorException(Throwable e) {
		super(e);
	}

	public NetErrorException(String msg, Throwable e) {
		super(msg, e);
	}
}
