/*
 * Opens the calculator from the main screen's button, presses its keys by view id and reads the
 * display and the four coloured save buttons. The tests cover operator precedence, replacing a
 * pending operator and clearing. They also check locale formatting of stored results and that
 * stored results survive destroying and reopening the activity.
 */
package com.miterix.shopping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.miterix.shopping.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

	private ActivityController<Calculator> controller;
	private Calculator c;

	/** Opens the calculator the way the main screen's button does. */
	private void open() throws Exception {
		ShoppingList main = Robolectric.buildActivity(ShoppingList.class).setup().get();
		// Lets the main screen's background import end before the calculator is launched from it.
		ShoppingListTest.waitForImport();
		main.findViewById(R.id.calculator).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		controller = Robolectric.buildActivity(Calculator.class, intent).setup();
		c = controller.get();
	}

	/** Presses the keys named by characters: digits, . + - * / =, C for C and A for AC. */
	private String press(String keys) {
		for (char k : keys.toCharArray()) {
			// Digits have no branch of their own: they are resolved by name, so '7' looks up the
			// id "num7" in the app package.
			int id = k == '.' ? R.id.dot : k == '+' ? R.id.plus : k == '-' ? R.id.minus : k == '*' ? R.id.multiply
					: k == '/' ? R.id.divide : k == '=' ? R.id.equal : k == 'C' ? R.id.c : k == 'A' ? R.id.ac
					: c.getResources().getIdentifier("num" + k, "id", c.getPackageName());
			c.findViewById(id).performClick();
		}
		return text(R.id.display);
	}

	private String text(int id) { return ((TextView) c.findViewById(id)).getText().toString(); }

	@Test
	public void arithmeticGivesTimesAndDividePrecedence() throws Exception {
		open();
		// Times and divide bind before plus and minus: 2+3*4 gives 14 and 10-6/2*3 gives 10-9=1; A
		// clears everything before each new sum.
		assertEquals("14", press("2+3*4="));
		assertEquals("10", press("A2*3+4="));
		assertEquals("0.3", press("A0.1+0.2="));
		assertEquals("62", press("A2+3*4*5="));
		assertEquals("1", press("A10-6/2*3="));
		assertEquals("2.5", press("A10/4="));
		assertEquals("-5", press("A2-3*-4="));
		assertEquals("6", press("A2+*3="));
		assertEquals("2.75", press("A2+3*/4="));
	}

	@Test
	public void aNumberTypedAfterEqualsStartsAfreshAndInfinityStaysUsable() throws Exception {
		open();
		// A digit typed right after "=" replaces the result 5 with 7, and the following "+2="
		// builds on that 7 to give 9.
		assertEquals("7", press("2+3=7"));
		assertEquals("9", press("+2="));
		assertEquals("Infinity", press("A1/0=+1="));
		assertEquals("5", press("5"));
	}

	@Test
	@Config(qualifiers = "de")
	public void resultsInACommaLocaleCanBeStored() throws Exception {
		open();
		assertEquals("0.25", press("1/4="));
		c.findViewById(R.id.red).performClick();
		// Under German resources the display still shows "0.25", while the red button stores the
		// value formatted with a comma, "$0,25".
		assertEquals("$0,25", text(R.id.red));
	}

	@Test
	public void clearResetsOnlyTheTypedNumberAndAllClearEverything() throws Exception {
		open();
		// C drops only the 9 being typed, so "3=" completes 5+3=8; A also drops the 5 and the "+",
		// so "3=" gives just 3.
		assertEquals("0", press("5+9C"));
		assertEquals("8", press("3="));
		assertEquals("0", press("5+9A"));
		assertEquals("3", press("3="));
	}

	@Test
	public void colourButtonsKeepPricesAcrossReopening() throws Exception {
		open();
		press("1234.5");
		c.findViewById(R.id.red).performClick();
		press("A7");
		c.findViewById(R.id.green).performClick();
		assertEquals("$1,234.50", text(R.id.red));
		assertEquals("$7.00", text(R.id.green));
		assertEquals(c.getString(R.string.save_result), text(R.id.yellow));
		// After a full teardown and reopen, red keeps its stored price and the display comes back
		// with the last value, 7.
		controller.pause().stop().destroy();

		open();
		assertEquals("$1,234.50", text(R.id.red));
		assertEquals("7", text(R.id.display));
		c.findViewById(R.id.clear_save).performClick();
		for (int id : new int[] { R.id.red, R.id.yellow, R.id.blue, R.id.green }) {
			assertEquals(c.getString(R.string.save_result), text(id));
		}
		c.findViewById(R.id.back).performClick();
		assertTrue(c.isFinishing());
	}
}
