/*
 * Keeps one lazily created, shared list of GlobelMessage listeners that callers register, remove
 * and notify. fireMessage runs OnMessage on each non-null entry in the order the entries were
 * added.
 */
package com.seldelin.publicdata;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GlobelTask {
	private static GlobelTask globelTask;
	
	
	public List<GlobelMessage> globelMessages = new ArrayList<GlobelMessage>();
	
	public static GlobelTask getinstent(){
		if(globelTask==null){
			globelTask = new GlobelTask();
			return globelTask;
		}
		else{
			return globelTask;
		}
	}
	
	private GlobelTask(){
		
	}
	/**
	 * 添加全局的消息
	 * @param globelMessage
	 */
	public void addMessage(GlobelMessage globelMessage){
		globelMessages.add(globelMessage);
	}
	
	/**
	 * 移除全局消息
	 * @param globelMessage
	 */
	public void removeMessage(GlobelMessage globelMessage){ 
		Iterator<GlobelMessage> it = globelMessages.iterator();
		while(it.hasNext()){
			GlobelMessage item = it.next();
			// Removes every equal entry, so a listener added twice is dropped entirely; iterator
			// removal avoids a ConcurrentModificationException.
			if(item.equals(globelMessage)){
				it.remove();
			}
		}
	}
	
	/** 触发全局消息
	 * 
	 */
	public void fireMessage(){
		for(GlobelMessage item:globelMessages){
			// addMessage accepts null, so null entries are skipped here.
			if(item!=null)
			item.OnMessage();
		}
	}
}
