/*
 * A runtime exception that carries a numeric error code next to its message. The codes defined
 * here run from 9001 to 9004.
 */
package com.nd.sdp.android.netdisk.util;

import com.nd.sdp.imapp.fix.Hack;

public class ConnectionRuntimeException extends RuntimeException {

	// mac token 为空
	public static final int ERROR_CODE_MACTOKEN = 9001;

	// 控制器id 为空
	public static final int ERROR_CODE_CONTROLLER_ID = 9002;

	// 服务器信息未获取
	public static final int ERROR_CODE_SERVER_INFO = 9003;

	// shell id 为空
	public static final int ERROR_CODE_SHELL_ID = 9004;

	/**
	 * Public and mutable, and set by both constructors. Callers may see any int, not only the
	 * constants above.
	 */
	public int errorCode ;

	public ConnectionRuntimeException(String msg, int errorCode) {
		super(msg);
		this.errorCode  = errorCode;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public ConnectionRuntimeException(String msg, Throwable t, int errorCode) {
		super(msg, t);
		this.errorCode = errorCode;
	}

}
