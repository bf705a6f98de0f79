/*
 * Callback that GlobelTask.fireMessage runs on each registered non-null listener.
 */
package com.seldelin.publicdata;

public interface GlobelMessage {
	void OnMessage();
}
