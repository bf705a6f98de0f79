/*
 * Banner variant with a channel id and a list of article titles parsed item by item.
 */
package com.garterel.datacontract;

import java.util.ArrayList;

import org.json.JSONObject;

public class HotArticles extends Banner {
	public int ChanelId;
	public ArrayList<ArticleTitle> ArticleTitles;
	public HotArticles(JSONObject json) {
		super(HotArticles.class,json);
	}
}
