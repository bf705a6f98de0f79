/*
 * One image news entry with title, article id and image URL, filled from JSON by DataContract.
 */
package com.garterel.datacontract;

import org.json.JSONObject;

public class ImageNewsItem extends DataContract<ImageNewsItem>{
	public String Title;
	public int ArticleId;
	public String ImageUrl;
	public ImageNewsItem(JSONObject json) {
		super(ImageNewsItem.class,json);
	}
	
}
