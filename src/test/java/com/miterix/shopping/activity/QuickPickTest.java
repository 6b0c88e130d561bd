/*
 * Builds a purchase history on the main screen, opens the quick-pick screen from its button and
 * checks the grouped rows there. It then adds from one row, deletes another, and checks the main
 * list after returning. The main activity is paused and stopped while quick pick is in front, then
 * restarted after a cancelled result, as when the user leaves and comes back.
 */
package com.miterix.shopping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.miterix.shopping.MyDbAdapter;
import com.miterix.shopping.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuickPickTest {

	private ShoppingList main;
	private QuickPick q;

	private View row(ListView lv, int i) { return lv.getAdapter().getView(i, null, lv); }
	private String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

	@Test
	public void listsOftenBoughtItemsAndAddsOrDeletesThem() throws Exception {
		ActivityController<ShoppingList> mainController = Robolectric.buildActivity(ShoppingList.class).setup();
		main = mainController.get();
		ShoppingListTest.waitForImport();
		((AutoCompleteTextView) main.findViewById(R.id.item_name)).setText("Milk");
		main.findViewById(R.id.add).performClick();
		ShoppingListTest.addItem(main, "Eggs", "2", "3");
		ShoppingListTest.addItem(main, "Eggs", "2.5", "2");

		main.findViewById(R.id.quick_pick).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		mainController.pause().stop();
		ActivityController<QuickPick> controller = Robolectric.buildActivity(QuickPick.class, intent).setup();
		q = controller.get();
		ListView lv = (ListView) q.findViewById(R.id.lv);
		// Both Eggs purchases collapse into one row listed before Milk, with the latest price and
		// quantity, 2.50 x 2 = $5.00, and a count of 2.
		assertEquals(2, lv.getAdapter().getCount());
		View eggs = row(lv, 0);
		assertEquals("Eggs", text(eggs, R.id.name));
		assertEquals("$2.50", text(eggs, R.id.unit_price));
		assertEquals("x 2", text(eggs, R.id.quantity));
		assertEquals("$5.00", text(eggs, R.id.subtotal));
		assertEquals("2", text(eggs, R.id.count));
		assertEquals("Milk", text(row(lv, 1), R.id.name));

		// Adding Eggs from here puts it into the current list, My List, as the toast says, and
		// raises its count to 3.
		row(lv, 0).findViewById(R.id.add).performClick();
		assertEquals(q.getString(R.string.added_to) + " My List", ShadowToast.getTextOfLatestToast());
		assertEquals("3", text(row(lv, 0), R.id.count));

		// Deleting Milk here also removes it from the auto-complete data, not only from this
		// screen.
		row(lv, 1).findViewById(R.id.delete).performClick();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals(0, new MyDbAdapter(q).open().fetchAutoComplete("Milk", true).getCount());

		q.findViewById(R.id.back).performClick();
		assertTrue(q.isFinishing());
		shadowOf(main).receiveResult(intent, Activity.RESULT_CANCELED, null);
		mainController.restart().resume();
		// The main list now holds Milk, the two Eggs rows and the added Eggs, so the total is 0 +
		// 2 x 3 + 2.5 x 2 + 2.5 x 2 = $16.00; the added row takes the latest price and quantity.
		assertEquals(4, ((ListView) main.findViewById(R.id.lv)).getAdapter().getCount());
		assertEquals("$16.00", text(main.getWindow().getDecorView(), R.id.total));
	}
}
