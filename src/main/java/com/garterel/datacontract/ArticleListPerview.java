/*
 * Banner variant with a channel id and article titles, each ArticleTitle parsed from its own JSON
 * object.
 */
package com.garterel.datacontract;

import java.util.ArrayList;

import org.json.JSONObject;

public class ArticleListPerview extends Banner{
	public int ChanelId;
	public ArrayList<ArticleTitle> ArticleTitles;
	public ArticleListPerview(JSONObject json) {
		super(ArticleListPerview.class,json);
	}
}
