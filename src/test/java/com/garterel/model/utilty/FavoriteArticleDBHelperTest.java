/*
 * Exercises the favourites table on the test application context. Adding returns false for an id
 * already stored, the list comes back newest first, and deleting returns true only while the row
 * still exists.
 */
package com.garterel.model.utilty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.garterel.datacontract.ArticleTitle;

@RunWith(RobolectricTestRunner.class)
public class FavoriteArticleDBHelperTest {

	@Test
	public void addsListsNewestFirstAndDeletes() throws Exception {
		FavoriteArticleDBHelper db = new FavoriteArticleDBHelper(RuntimeEnvironment.getApplication());
		assertTrue(db.AddFavorite(1, "first"));
		// AddedDate is kept to the second.
		Thread.sleep(1100);
		assertTrue(db.AddFavorite(2, "second"));
		// The same id with another title is refused rather than replacing the entry; the first
		// list item still reading second confirms this.
		assertFalse(db.AddFavorite(2, "again"));
		assertTrue(db.IsFavorite(1));
		ArrayList<ArticleTitle> list = db.GetFavorite();
		assertEquals(2, list.size());
		assertEquals("second", list.get(0).Title);
		assertEquals(1, list.get(1).Id);
		assertTrue(db.DeleteFavorite(1));
		assertFalse(db.IsFavorite(1));
		assertFalse(db.DeleteFavorite(1));
		assertEquals(1, db.GetFavorite().size());
	}
}
