/*
 * Holds a saved article's id, title and added date; the empty constructor leaves them at defaults.
 */
package com.garterel.model.utilty;

import java.util.Date;

public class FavoriteArticle {
	
	public int ArticleId;
	
	public String ArticleTitle;
	
	public Date AddedDate;
	
	public FavoriteArticle(){
		
	}

	public FavoriteArticle(int id,String title,Date addDate){
		this.ArticleId = id;
		this.AddedDate = addDate;
		this.ArticleTitle = title;
	}
}
