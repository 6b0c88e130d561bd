/*
 * Drives the database adapter directly. Setup opens it, takes the id of an existing list as the
 * home list and creates a Work list. The tests then move items between the two lists through the
 * clipboard, and mark and unmark favourites.
 */
package com.miterix.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyDbAdapterTest {

	private MyDbAdapter db;
	private long home, work;

	@Before
	public void open() {
		db = new MyDbAdapter(RuntimeEnvironment.getApplication()).open();
		// Column 0 of the cursor that fetchList(0) returns is read as the home list's id;
		// createList on the next line returns the new list's id.
		home = db.fetchList(0).getLong(0);
		work = db.createList("Work");
	}

	/**
	 * Counts the rows fetchItems returns for a list; right after Milk is cut, home shows one row
	 * even though Milk has not been pasted anywhere yet.
	 */
	private int visible(long listId) { return db.fetchItems(listId, "position ASC").getCount(); }

	@Test
	public void cutAndCopyPasteItemsBetweenLists() {
		long milk = db.createItem(home, "Milk", 1.5f, 2);
		long bread = db.createItem(home, "Bread", 3f, 1);
		assertFalse(db.isClipboardExist());

		db.cutItem(milk);
		assertTrue(db.isClipboardExist());
		assertEquals(1, visible(home));
		assertTrue(db.pasteItem(work));
		assertEquals(1, db.getItemCount(home));
		Cursor pasted = db.fetchItems(work, "position ASC");
		pasted.moveToFirst();
		assertEquals("Milk", pasted.getString(pasted.getColumnIndex("name")));
		assertEquals(2, pasted.getInt(pasted.getColumnIndex("quantity")));

		// Copy differs from cut: Bread stays in home after being pasted into Work, so home keeps 1
		// item and Work reaches 2.
		db.copyItem(bread);
		assertTrue(db.pasteItem(work));
		assertEquals(1, db.getItemCount(home));
		assertEquals(2, db.getItemCount(work));
	}

	@Test
	public void favoursAreAddedListedAndRemoved() {
		long milk = db.createItem(home, "Milk", 1.5f, 2);
		db.createItem(work, "Pens", 4f, 1);
		assertFalse(db.isFavour(milk));

		assertTrue(db.addFavour(milk, home));
		assertTrue(db.isFavour(milk));
		Cursor favours = db.fetchFavours();
		assertEquals(1, favours.getCount());
		favours.moveToFirst();
		assertEquals("Milk", favours.getString(favours.getColumnIndex("itemname")));
		assertEquals(db.getListName(home), favours.getString(favours.getColumnIndex("listname")));

		assertTrue(db.deleteFavour(milk, home));
		assertFalse(db.isFavour(milk));
		assertEquals(0, db.fetchFavours().getCount());
	}
}
