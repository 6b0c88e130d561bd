/*
 * Drives the main shopping-list activity under Robolectric through its buttons, dialogs and rows,
 * and checks the resulting database and screen. Each test starts the activity and waits for the
 * background suggestion import before acting. After each click the main looper is idled so that
 * posted work and dialogs are in place before the next assertion. Helpers read rows through the
 * list adapter, pick menu entries by index and read suggestions from auto-complete fields;
 * waitForImport and addItem are shared with the other activity tests.
 */
package com.miterix.shopping.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.miterix.shopping.MyDbAdapter;
import com.miterix.shopping.ProgressThread;
import com.miterix.shopping.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShoppingListTest {

	private ActivityController<ShoppingList> controller;
	private ShoppingList a;

	/** Starts the launcher activity and waits until the suggestion import has ended. */
	static void waitForImport() throws InterruptedException {
		// Joins every running ProgressThread so the import's writes are done, then idles the main
		// looper so that anything the thread posted back, such as closing the progress dialog,
		// runs too.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof ProgressThread) { t.join(); }
		}
		shadowOf(getMainLooper()).idle();
	}

	private ShoppingList start() throws InterruptedException {
		controller = Robolectric.buildActivity(ShoppingList.class).setup();
		a = controller.get();
		waitForImport();
		return a;
	}

	private String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }
	private ListView lv() { return (ListView) a.findViewById(R.id.lv); }
	/**
	 * Builds a new view for row i straight from the adapter, with no view to reuse, so its text
	 * and checkboxes come from the adapter's current data.
	 */
	private View row(int i) { return lv().getAdapter().getView(i, null, lv()); }
	private int rowCount() { return lv().getAdapter().getCount(); }
	private AlertDialog dialog() { return ShadowAlertDialog.getLatestAlertDialog(); }
	private String listName() { return ((Button) a.findViewById(R.id.list_name)).getText().toString(); }

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rowCount(); i++) { names.add(text(row(i), R.id.name)); }
		return names;
	}

	/**
	 * Idling after the click lets dialogs, toasts and posted refreshes finish before the caller
	 * reads the screen.
	 */
	private void click(int id) { a.findViewById(id).performClick(); shadowOf(getMainLooper()).idle(); }

	private static void ok(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * A non-empty name is stored at once, with no dialog, and the field is emptied again.
	 */
	private void quickAdd(String name) {
		((AutoCompleteTextView) a.findViewById(R.id.item_name)).setText(name);
		click(R.id.add);
	}

	/** Adds an item through the Add Item dialog that the add button opens on an empty name. */
	static void addItem(ShoppingList a, String name, String price, String quantity) {
		((AutoCompleteTextView) a.findViewById(R.id.item_name)).setText("");
		// The name field was cleared just above because a typed name would be added directly
		// instead of opening the dialog.
		a.findViewById(R.id.add).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.itemname)).setText(name);
		((EditText) d.findViewById(R.id.price)).setText(price);
		((EditText) d.findViewById(R.id.quantity)).setText(quantity);
		ok(d);
	}

	/**
	 * Opens the list menu from its button and picks entry number which; as the menu test shows, 1
	 * adds a list, 2 deletes the current one, 3 renames it and 5 sorts.
	 */
	private void menu(int which) {
		click(R.id.menu);
		shadowOf(dialog()).clickOnItem(which);
		shadowOf(getMainLooper()).idle();
	}

	private void addList(String name) {
		menu(1);
		((EditText) dialog().findViewById(R.id.listname)).setText(name);
		ok(dialog());
	}

	private void switchList(String name) {
		click(R.id.list_name);
		// Looks up the entry's index by its shown name, so callers need not know the alphabetical
		// order of the dialog's items.
		shadowOf(dialog()).clickOnItem(Arrays.asList(shadowOf(dialog()).getItems()).indexOf(name));
	}

	private void openRow(int i) {
		// Clicks row i with a null view and the adapter's item id, which opens the edit dialog
		// filled with that row's values.
		lv().performItemClick(null, i, lv().getAdapter().getItemId(i));
		shadowOf(getMainLooper()).idle();
	}

	private static List<String> suggestions(AutoCompleteTextView field, String typed) throws InterruptedException {
		CursorAdapter adapter = (CursorAdapter) field.getAdapter();
		Cursor before = adapter.getCursor();
		field.requestFocus();
		field.setText(typed);
		// Filtering does not finish within the setText call, so this polls: sleep 20 ms, idle the
		// looper, and stop once the adapter holds a new cursor, giving up after 250 rounds (about
		// five seconds).
		for (int i = 0; i < 250 && adapter.getCursor() == before; i++) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < field.getAdapter().getCount(); i++) {
			// Each suggestion row is read as a plain TextView built fresh by the adapter.
			names.add(((TextView) field.getAdapter().getView(i, null, null)).getText().toString());
		}
		return names;
	}

	private static int autoCompleteCount() {
		// Opens the app's "shopping_list" database file directly, bypassing the adapter, to count
		// the rows the import wrote.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("shopping_list").getPath(), null, 0);
		Cursor c = db.rawQuery("SELECT count(*) FROM auto_complete", null);
		c.moveToFirst();
		int count = c.getInt(0);
		db.close();
		return count;
	}

	private static int itemsInXml() throws Exception {
		XmlPullParser x = RuntimeEnvironment.getApplication().getResources().getXml(R.xml.items);
		int count = 0;
		// Counts start tags named "i" in the bundled items resource; the import is expected to
		// write one auto_complete row per tag.
		for (int e = x.getEventType(); e != XmlPullParser.END_DOCUMENT; e = x.next()) {
			if (e == XmlPullParser.START_TAG && x.getName().equals("i")) { count++; }
		}
		return count;
	}

	@Test
	public void firstStartSeedsOneListAndImportsEverySuggestion() throws Exception {
		start();
		// On a first start the only list is named by the list1 string, and the import's progress
		// dialog has closed.
		assertEquals(a.getString(R.string.list1), listName());
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
		assertEquals(itemsInXml(), autoCompleteCount());
		MyDbAdapter db = new MyDbAdapter(a).open();
		// Whole milk keeps the three prices the import gave it: latest 3.29, lowest 2.99 and
		// highest 3.59.
		Cursor c = db.fetchAutoComplete("Whole milk", true);
		c.moveToFirst();
		assertEquals(3.29f, c.getFloat(c.getColumnIndex("price_latest")), 0.001f);
		assertEquals(2.99f, c.getFloat(c.getColumnIndex("price_min")), 0.001f);
		assertEquals(3.59f, c.getFloat(c.getColumnIndex("price_max")), 0.001f);
	}

	@Test
	public void versionOneDatabaseIsUpgradedAndImported() throws Exception {
		// Writes a version-1 database by hand, with one list and one item priced 2 at quantity 3,
		// so the first start must open it through the upgrade path.
		File path = RuntimeEnvironment.getApplication().getDatabasePath("shopping_list");
		path.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
		old.execSQL("CREATE TABLE list (_id integer primary key autoincrement, name text not null, position integer not null default 0, iconid integer not null default 0, lastmodified timestamp NOT NULL default CURRENT_TIMESTAMP );");
		old.execSQL("CREATE TABLE item (_id integer primary key autoincrement, lid integer not null default 0, name text not null, price float not null default 0, quantity integer not null default 1, isfavour integer not null default 0, position integer not null default 0, clipboard text not null default 'empty', lastmodified timestamp NOT NULL default CURRENT_TIMESTAMP );");
		old.execSQL("INSERT INTO list (name, position) VALUES ('Old list', 1)");
		old.execSQL("INSERT INTO item (lid, name, price, quantity) VALUES (1, 'Old item', 2, 3)");
		old.setVersion(1);
		old.close();

		start();
		assertEquals("Old list", listName());
		// The old item survives the upgrade with a subtotal of 2 x 3 = $6.00, unticked, and the
		// suggestions are imported just as on a first install.
		assertEquals("$6.00", text(row(0), R.id.subtotal));
		assertFalse(((CheckBox) row(0).findViewById(R.id.tick)).isChecked());
		assertEquals(itemsInXml(), autoCompleteCount());
	}

	@Test
	public void quickAddAddsTypedNameOrOpensTheDialog() throws Exception {
		start();
		quickAdd("Milk");
		quickAdd("Bread");
		// Rows sort by name by default, so Bread comes before Milk; a quick-added item gets price
		// 0 and quantity 1.
		assertEquals(Arrays.asList("Bread", "Milk"), names());
		assertEquals("$0.00", text(row(1), R.id.unit_price));
		assertEquals("x 1", text(row(1), R.id.quantity));
		assertEquals("", ((TextView) a.findViewById(R.id.item_name)).getText().toString());

		// With the field empty, add opens the Add Item dialog instead, and no row is added.
		click(R.id.add);
		assertTrue(dialog().isShowing());
		assertEquals(a.getString(R.string.add_item_title), shadowOf(dialog()).getTitle());
		assertEquals(2, rowCount());
	}

	@Test
	public void addItemDialogAddsRowsWithFallbacks() throws Exception {
		start();
		addItem(a, "Eggs", "2.50", "3");
		// An empty name, an unparsable price and an empty quantity fall back to the untitled name,
		// $0.00 and quantity 1, while Eggs gives 2.50 x 3 = $7.50.
		addItem(a, "", "abc", "");
		assertEquals(Arrays.asList("Eggs", a.getString(R.string.untitled_item)), names());
		assertEquals("$7.50", text(row(0), R.id.subtotal));
		assertEquals("$0.00", text(row(1), R.id.unit_price));
		assertEquals("x 1", text(row(1), R.id.quantity));
	}

	@Test
	public void pickingASuggestionFillsPriceAndQuantity() throws Exception {
		start();
		click(R.id.add);
		AlertDialog d = dialog();
		AutoCompleteTextView name = (AutoCompleteTextView) d.findViewById(R.id.itemname);
		// "wheat" matches inside a name, not only at its start, and yields a single suggestion.
		assertEquals(Arrays.asList("Whole wheat bread"), suggestions(name, "wheat"));
		name.showDropDown();
		shadowOf(getMainLooper()).idle();
		name.setListSelection(0);
		shadowOf(getMainLooper()).idle();
		// Completing fills the price field with the suggestion's stored price, 2.99, and the
		// quantity with 1.
		name.performCompletion();
		assertEquals("Whole wheat bread", name.getText().toString());
		assertEquals("2.99", ((EditText) d.findViewById(R.id.price)).getText().toString());
		assertEquals("1", ((EditText) d.findViewById(R.id.quantity)).getText().toString());
	}

	@Test
	public void typingPartOfANameSuggestsAtMostFive() throws Exception {
		start();
		AutoCompleteTextView field = (AutoCompleteTextView) a.findViewById(R.id.item_name);
		List<String> milk = suggestions(field, "milk");
		assertEquals(3, milk.size());
		assertTrue(milk.containsAll(Arrays.asList("Whole milk", "Skim milk", "Chocolate milk")));
		// "milk" matches three entries, and the broad query "e" returns exactly five, the most
		// offered.
		assertEquals(5, suggestions(field, "e").size());
	}

	@Test
	public void rowsAndHeaderShowPricesAndTotals() throws Exception {
		start();
		addItem(a, "Apples", "1.5", "2");
		addItem(a, "Bread", "4", "1");
		View apples = row(0);
		assertEquals("Apples", text(apples, R.id.name));
		assertEquals("$1.50", text(apples, R.id.unit_price));
		assertEquals("x 2", text(apples, R.id.quantity));
		assertEquals("$3.00", text(apples, R.id.subtotal));
		assertFalse(((CheckBox) apples.findViewById(R.id.star)).isChecked());
		assertFalse(((CheckBox) apples.findViewById(R.id.tick)).isChecked());
		// While nothing is ticked, header total and subtotal agree: 1.5 x 2 + 4 x 1 = $7.00.
		assertEquals("$7.00", text(a.getWindow().getDecorView(), R.id.total));
		assertEquals("$7.00", text(a.getWindow().getDecorView(), R.id.subtotal));
	}

	@Test
	public void tickingStrikesTheRowAndLowersTheSubtotal() throws Exception {
		start();
		addItem(a, "Apples", "1.5", "2");
		addItem(a, "Bread", "4", "1");
		TextView subtotal = (TextView) a.findViewById(R.id.subtotal);

		((CheckBox) row(0).findViewById(R.id.tick)).setChecked(true);
		// Ticking Apples takes its $3.00 out of the subtotal, $7.00 to $4.00, while the total
		// stays $7.00 and the name is struck through.
		assertEquals("$4.00", subtotal.getText().toString());
		TextView name = (TextView) row(0).findViewById(R.id.name);
		assertTrue((name.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertTrue(((CheckBox) row(0).findViewById(R.id.tick)).isChecked());
		assertEquals("$7.00", ((TextView) a.findViewById(R.id.total)).getText().toString());

		((CheckBox) row(0).findViewById(R.id.tick)).setChecked(false);
		assertEquals("$7.00", subtotal.getText().toString());
		name = (TextView) row(0).findViewById(R.id.name);
		assertEquals(0, name.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
	}

	@Test
	public void starIsStoredAndShownChecked() throws Exception {
		start();
		quickAdd("Milk");
		((CheckBox) row(0).findViewById(R.id.star)).setChecked(true);
		// The star is saved as a favourite at once; after Bread is added, sorting puts Milk at row
		// 1, still starred, and Bread at row 0, unstarred.
		assertTrue(new MyDbAdapter(a).open().isFavour(lv().getAdapter().getItemId(0)));
		quickAdd("Bread");
		assertTrue(((CheckBox) row(1).findViewById(R.id.star)).isChecked());
		assertFalse(((CheckBox) row(0).findViewById(R.id.star)).isChecked());
	}

	@Test
	public void editingARowShowsItsOwnValuesAndSavesThem() throws Exception {
		start();
		addItem(a, "Apples", "1.5", "2");
		addItem(a, "Bread", "4", "1");
		// The edit dialog shows the stored price with two decimals; changing it to 2 gives a
		// subtotal of 2 x 2 = $4.00.
		openRow(0);
		assertEquals("Apples", ((EditText) dialog().findViewById(R.id.itemname)).getText().toString());
		assertEquals("1.50", ((EditText) dialog().findViewById(R.id.price)).getText().toString());
		assertEquals("2", ((EditText) dialog().findViewById(R.id.quantity)).getText().toString());
		((EditText) dialog().findViewById(R.id.price)).setText("2");
		ok(dialog());
		assertEquals("$4.00", text(row(0), R.id.subtotal));

		openRow(1);
		assertEquals("Bread", ((EditText) dialog().findViewById(R.id.itemname)).getText().toString());
		((EditText) dialog().findViewById(R.id.itemname)).setText("");
		// With the name cleared, confirming falls back to the untitled name, which sorts after
		// Apples, and the row keeps its $4.00 unit price.
		ok(dialog());
		assertEquals(Arrays.asList("Apples", a.getString(R.string.untitled_item)), names());
		assertEquals("$4.00", text(row(1), R.id.unit_price));
	}

	@Test
	@Config(qualifiers = "de")
	public void confirmingAnUnchangedPriceInACommaLocaleKeepsIt() throws Exception {
		start();
		addItem(a, "Apples", "1.5", "2");
		// Under German resources the price field shows "1.50"; confirming without edits must leave
		// the stored price as it was, so reopening still shows "1.50".
		openRow(0);
		ok(dialog());
		openRow(0);
		assertEquals("1.50", ((EditText) dialog().findViewById(R.id.price)).getText().toString());
	}

	@Test
	public void deleteButtonAsksThenRemovesTheRowAndClosesTheDialog() throws Exception {
		start();
		quickAdd("Milk");
		quickAdd("Bread");
		// Rows sort as Bread, Milk, so row 0 is Bread; the delete button asks for confirmation
		// and, once it is confirmed, also closes the item dialog it came from.
		openRow(0);
		AlertDialog itemDialog = dialog();
		itemDialog.findViewById(R.id.delete).performClick();
		assertEquals(a.getString(R.string.ask_delete_item_title), shadowOf(dialog()).getTitle());
		ok(dialog());
		assertEquals(Arrays.asList("Milk"), names());
		assertFalse(itemDialog.isShowing());
	}

	@Test
	public void listMenuOpensEachDialogIncludingAbout() throws Exception {
		start();
		// The menu key opens the same list menu as the menu button, with every entry of
		// R.array.list_menu.
		a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(a.getString(R.string.lc_group_title), shadowOf(dialog()).getTitle());
		assertArrayEquals(a.getResources().getStringArray(R.array.list_menu), shadowOf(dialog()).getItems());
		dialog().dismiss();

		// Entry i opens the dialog with the title at position i; each one is dismissed so that the
		// next menu call reads a new latest dialog.
		int[] titles = { R.string.add_item_title, R.string.add_list_title, R.string.ask_delete_list_title,
				R.string.edit_list_title, R.string.empty_list, R.string.sorting_title, R.string.about_title };
		for (int i = 0; i < titles.length; i++) {
			menu(i);
			assertTrue(dialog().isShowing());
			assertEquals(a.getString(titles[i]), shadowOf(dialog()).getTitle());
			dialog().dismiss();
		}
	}

	@Test
	public void addListMakesTheNewListCurrent() throws Exception {
		start();
		quickAdd("Milk");
		// A new list becomes current and starts empty; an empty name falls back to the untitled
		// list name.
		addList("Weekend");
		assertEquals("Weekend", listName());
		assertEquals(0, rowCount());
		addList("");
		assertEquals(a.getString(R.string.untitled_list), listName());
	}

	@Test
	public void switchListOffersEveryListByName() throws Exception {
		start();
		quickAdd("Milk");
		addList("Hardware");
		click(R.id.list_name);
		dialog().dismiss();
		addList("Bakery");
		quickAdd("Bread");

		click(R.id.list_name);
		// The switch dialog lists every list by name in alphabetical order; choosing My List
		// brings back its own item, Milk.
		assertArrayEquals(new String[] { "Bakery", "Hardware", "My List" }, shadowOf(dialog()).getItems());
		shadowOf(dialog()).clickOnItem(2);
		assertEquals("My List", listName());
		assertEquals(Arrays.asList("Milk"), names());
	}

	@Test
	public void renameListStartsFromTheCurrentName() throws Exception {
		start();
		addList("Weekend");
		// Rename prefills the current list's name, and an empty name falls back to the untitled
		// list name.
		menu(3);
		assertEquals("Weekend", ((EditText) dialog().findViewById(R.id.listname)).getText().toString());
		((EditText) dialog().findViewById(R.id.listname)).setText("Party");
		ok(dialog());
		assertEquals("Party", listName());

		switchList("My List");
		menu(3);
		assertEquals("My List", ((EditText) dialog().findViewById(R.id.listname)).getText().toString());
		((EditText) dialog().findViewById(R.id.listname)).setText("");
		ok(dialog());
		assertEquals(a.getString(R.string.untitled_list), listName());
	}

	@Test
	public void deleteListShowsAnotherAndKeepsTheLast() throws Exception {
		start();
		quickAdd("Milk");
		addList("Weekend");
		// Deleting the current list, Weekend, switches to My List with its Milk; deleting with
		// only one list left is refused with a toast, and the list stays.
		menu(2);
		ok(dialog());
		assertEquals("My List", listName());
		assertEquals(Arrays.asList("Milk"), names());

		menu(2);
		ok(dialog());
		assertEquals("My List", listName());
		assertEquals(a.getString(R.string.error_only_one_list), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyListDeletesBoughtOrEverything() throws Exception {
		start();
		quickAdd("Milk");
		quickAdd("Bread");
		((CheckBox) row(0).findViewById(R.id.tick)).setChecked(true);
		click(R.id.bin);
		assertArrayEquals(a.getResources().getStringArray(R.array.empty_list_choice), shadowOf(dialog()).getItems());
		// Entry 1 removes only ticked rows, here Bread at row 0; entry 0 then removes every row
		// that remains.
		shadowOf(dialog()).clickOnItem(1);
		assertEquals(Arrays.asList("Milk"), names());

		click(R.id.bin);
		shadowOf(dialog()).clickOnItem(0);
		assertEquals(0, rowCount());
	}

	@Test
	public void sortingOrdersByNamePositionOrLastModified() throws Exception {
		start();
		// The short sleep keeps the inserts apart in time for the last-modified order; inserted as
		// b, a, c, the rows first show in name order, a, b, c.
		for (String name : new String[] { "b", "a", "c" }) { quickAdd(name); Thread.sleep(5); }
		assertEquals(Arrays.asList("a", "b", "c"), names());
		menu(5);
		// Sort entry 1 gives insertion order b, a, c; entry 2 puts the newest first, c, a, b.
		shadowOf(dialog()).clickOnItem(1);
		assertEquals(Arrays.asList("b", "a", "c"), names());
		menu(5);
		shadowOf(dialog()).clickOnItem(2);
		assertEquals(Arrays.asList("c", "a", "b"), names());
	}

	@Test
	public void currentListAndSortOrderSurviveARestart() throws Exception {
		start();
		quickAdd("b");
		addList("Weekend");
		quickAdd("y");
		quickAdd("x");
		menu(5);
		shadowOf(dialog()).clickOnItem(1);
		// After a full teardown, a new start reopens Weekend, still sorted by position with y
		// before x.
		controller.pause().stop().destroy();

		start();
		assertEquals("Weekend", listName());
		assertEquals(Arrays.asList("y", "x"), names());
	}

	@Test
	public void backClosesWithResultNineAndPassesAChildsNineOn() throws Exception {
		start();
		// Back finishes the activity with result code 9, and a child activity that returns 9 makes
		// it finish with 9 as well.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		assertEquals(9, shadowOf(a).getResultCode());

		start();
		click(R.id.calculator);
		Intent calculator = shadowOf(a).getNextStartedActivity();
		assertEquals(Calculator.class.getName(), calculator.getComponent().getClassName());
		shadowOf(a).receiveResult(calculator, 9, null);
		assertTrue(a.isFinishing());
		assertEquals(9, shadowOf(a).getResultCode());
	}

	@Test
	public void adBannerIsLoadedThroughTheStandIn() throws Exception {
		start();
		// The banner's tag holds an AdRequest, which shows that loadAd was called with a built
		// request.
		assertTrue(a.findViewById(R.id.adView).getTag() instanceof AdRequest);
	}
}
