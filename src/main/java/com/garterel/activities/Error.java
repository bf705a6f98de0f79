package com.garterel.activities;

/**
 * Failure kinds that loading code sets and ErrorDialog displays.
 */
public enum Error {
	NET_CONNECTION_ERROR, // 没有网络链接
	NET_CONNECTION_TIMEOUT, // 网络链接超时
	INNER_ERROR, // 程序内部错误
	CANNOT_FIND_SERVER, // 无法找到服务器
	UNDEFINED_ERROR; // 未定义的错误
}
