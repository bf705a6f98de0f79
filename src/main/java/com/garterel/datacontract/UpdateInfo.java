/*
 * Update details parsed from JSON: version code and name, description and download address.
 */
package com.garterel.datacontract;

import org.json.JSONObject;

public class UpdateInfo extends DataContract<UpdateInfo>{

	public int VersionCode;
	public String VersionName;
	public String Descrition;
	public String DownloadAddress;
	public UpdateInfo(JSONObject json) {
		super(UpdateInfo.class, json);
	}

}
