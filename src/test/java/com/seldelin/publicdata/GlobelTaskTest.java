/*
 * Checks the message task: adding the same listener twice makes one fire call run it twice, and a
 * single remove call stops it running at all.
 */
package com.seldelin.publicdata;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GlobelTaskTest {
	int fired;

	@Test
	public void firesEachAddedMessageUntilRemoved() {
		GlobelMessage message = new GlobelMessage() {
			@Override
			public void OnMessage() {
				fired++;
			}
		};
		GlobelTask task = GlobelTask.getinstent();
		task.addMessage(message);
		task.addMessage(message);
		task.fireMessage();
		assertEquals(2, fired);
		task.removeMessage(message);
		task.fireMessage();
		assertEquals(2, fired);
	}
}
