/*
 * Holds a channel's integer ID together with its display name.
 */
package com.seldelin.tools;

public class CChanel {
	public CChanel(int chanelID,String chanelName) {
		ChanelID=chanelID;
		ChanelName=chanelName;
	}
	//栏目ID
	public int ChanelID;
	// 栏目名
	public String ChanelName;
}
