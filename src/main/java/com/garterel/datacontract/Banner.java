/*
 * Shared fields of every banner kind; subclasses pass their own class so both their fields and
 * these are mapped.
 */
package com.garterel.datacontract;

import org.json.JSONObject;

public class Banner extends DataContract<Banner>{
	public String Title;
	public Boolean HasMore;
	public int MoreID ;
	public int MoreMode;
	public Banner(Class<?> classType, JSONObject json) {
		super(classType, json);
	}

}
