/*
 * Banner variant pointing to one article through its id field.
 */
package com.garterel.datacontract;

import org.json.JSONObject;

public class TopArticle extends Banner{

	public int ArticltId;
	public TopArticle(JSONObject json) {
		super(TopArticle.class,json);
	}
}
