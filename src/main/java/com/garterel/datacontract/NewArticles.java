/*
 * Banner variant listing article titles with their channel id, also used for HomePageChanel's
 * subscribed banners.
 */
package com.garterel.datacontract;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewArticles extends Banner{
	public ArrayList<ArticleTitle> ArticleTitles;
	public int ChanelId;
	public NewArticles(JSONObject json) {
		super(NewArticles.class, json);
	}
}
