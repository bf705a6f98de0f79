/*
 * String constants naming app events, such as opening the client, reading portals, channels,
 * modules and articles, and adding or viewing favorites; each value equals its constant's name.
 */
package com.garterel.model.utilty;

public class BTJEvent {

	/**
	 * 打开客户端
	 */
	public static final String OnUpdate = "OnUpdate";
	
	/**
	 * 阅读大版排版
	 */
	public static final String ReadPortal = "ReadPortal";
	
	/**
	 * 阅读小版排版
	 */
	public static final String ReadChanel = "ReadChanel";
	
	/**
	 * 阅读模块排版
	 */
	public static final String ReadModule = "ReadModule";
	
	/**
	 * 阅读文章
	 */
	public static final String ReadArticle = "ReadArticle";

	
	
	/**
	 * 添加收藏
	 */
	public static final String AddFavorite = "AddFavorite";
	
	/**
	 * 查看收藏
	 */
	public static final String ReadFavorites = "ReadFavorites";
	
}
