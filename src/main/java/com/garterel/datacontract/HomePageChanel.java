/*
 * Channel with an extra SubscribeBanners list, read here after Chanel's constructor has skipped
 * that key.
 */
package com.garterel.datacontract;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageChanel extends Chanel {
	
	public ArrayList<Banner> SubscribeBanners;
	public HomePageChanel(JSONObject json) {
		super(json);
		try {
			JSONArray jsonArray = json.getJSONArray("SubscribeBanners");
			SubscribeBanners = new ArrayList<Banner>();
			for(int i=0;i<jsonArray.length();i++){
				JSONObject innerItemJson = jsonArray.getJSONObject(i);
				if(innerItemJson!=null){
					// Every item becomes a NewArticles regardless of its "__type". A JSONException
					// leaves the list null, or holding the items built so far.
					NewArticles na=new NewArticles(innerItemJson);
					SubscribeBanners.add(na);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}

}
