/*
 * Banner variant holding a list of image news items, each parsed into an ImageNewsItem by
 * DataContract.
 */
package com.garterel.datacontract;

import java.util.ArrayList;

import org.json.JSONObject;

public class FlingableImageNews extends Banner{
	public ArrayList<ImageNewsItem> ImageNewsItems;
	public FlingableImageNews(JSONObject json) {
		super(FlingableImageNews.class,json);
		
	}

}
