/*
 * Holds app-wide static state: three mode constants, the logged-in user's data and the cookie
 * string.
 */
package com.seldelin.publicdata;

import com.seldelin.useraccount.LoginDatas;

public class Globel {
	
	public static final int NAMEMODE  = 0;
	public static final int EMAILMODE = 1;
	public static final int INDRADAUCTIONMODE = 2;
	
	// 登录的用户信息
	public static LoginDatas loginDatas;
	
	// Cookie 字符串
	public static String cookie;
	
}
