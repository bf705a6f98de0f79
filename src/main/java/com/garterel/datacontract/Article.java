/*
 * Holds one article parsed from JSON by DataContract, which matches each key to the public field
 * of that name. The static PARENT_MODE constants are public, so toJsonString also writes them out.
 */
package com.garterel.datacontract;

import org.json.JSONObject;

public class Article extends DataContract<Article>{
	public final static int PARENT_MODE_NONE=0;
	public final static int PARENT_MODE_MODOLE=1;
	public final static int PARENT_MODE_CHANEL=2;
	public final static int PARENT_MODE_PORTAL=3;
	public String ModuleTitle;
	public String PageTitle;
	public int Hits;
	public int ItemID;
	public int ModuleID;
	public int PageID;
	public String Title;
	public String ShortTitle;
	public String KeyWord;
	public String Author;
	public String Description;
	public String CreatedDate;
	public String Linguister;
	public Article(JSONObject jsonObject) {
		super(Article.class,jsonObject);
	}
}
