/*
 * Id and title pair, parsed from JSON or built directly.
 */
package com.garterel.datacontract;

import org.json.JSONObject;

public class ArticleTitle extends DataContract<ArticleTitle>{

	public int Id;
	public String Title;
	public ArticleTitle(JSONObject json) {
		super(ArticleTitle.class,json);
	}
	public ArticleTitle(){
		super(ArticleTitle.class,null);
	}
	/**
	 * Passing null JSON skips parsing, so only the class used by toJsonString is recorded before
	 * these fields are set.
	 */
	public ArticleTitle(int id,String title){
		super(ArticleTitle.class,null);
		this.Title=title;
		this.Id=id;
	}
}
