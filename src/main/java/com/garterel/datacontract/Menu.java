/*
 * Menu entry parsed from JSON.
 */
package com.garterel.datacontract;

import org.json.JSONObject;

public class Menu extends DataContract<Menu>{

	/**
	 * These are public final instance fields: toJsonString writes them, and a JSON key with the
	 * same name cannot change them.
	 */
	public final int CHANEL_MODE_PAGE=1;
	public final int CHANEL_MODE_PAGEBLE_PORTAL=2;
	public final int CHANEL_MODE_PORTAL=3;
	
	public int ID;
	public int MenuMode;
	public String Text;
	public boolean IsCanSubscribe;
	public Menu(JSONObject json) {
		super(Menu.class,json);
	}
}
