/*
 * Top-level portal data: a Menu list built item by item, and home page data parsed as a
 * HomePageChanel.
 */
package com.garterel.datacontract;

import java.util.ArrayList;

import org.json.JSONObject;

public class Portal extends DataContract<Portal> {
	public int HomePageId;
	public ArrayList<Menu> Menu;
	public HomePageChanel HomePageData;
	
	public Portal(JSONObject json) {
		super(Portal.class, json);
	}

}
