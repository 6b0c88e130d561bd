/*
 * Shows the quick pick entries from the database and lets the user copy one into the current
 * shopping list or delete it. onCreate opens MyDbAdapter, reads the current list id from
 * preferences, looks up that list's name and then builds the ListView. refresh() re-queries and
 * swaps in a new adapter after every add or delete, so the rows and counts stay current.
 * QuickPickAdapter draws each row from the cursor, and that row's buttons capture its values. The
 * database stays open until onDestroy closes it.
 */
package com.miterix.shopping.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.miterix.shopping.Const;
import com.miterix.shopping.MyDbAdapter;
import com.miterix.shopping.R;

import java.text.DecimalFormat;

public class QuickPick extends Activity {
	private DecimalFormat priceDF;
	private LayoutInflater layoutInflater;
    private ListView lv;
	private MyDbAdapter dbHelper;
	/**
	 * Stays 0 until restorePrefs runs, and is also the value used when no id is stored.
	 */
	private long currentListId = 0;	
	private String currentListName;

	private String from[] = { "name" };
	private int to[] = { R.id.name };
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_pick);
        
        dbHelper = new MyDbAdapter(this);
        dbHelper.open();
        
        layoutInflater = LayoutInflater.from(this);
        priceDF = new DecimalFormat("#,###,##0.00");
        
        // Must run before getListName, so the name looked up matches the stored list id rather
        // than the default 0.
        restorePrefs();
        currentListName = dbHelper.getListName(currentListId);
        initViews();
    }
    
    private void initViews() {
		Button backBtn = (Button) findViewById(R.id.back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

    	lv = (ListView) findViewById(R.id.lv);
    	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,View view, int position,long id) {
            }
        });
        refresh();
    }

    private void refresh() {
    	// Each refresh creates a new cursor and adapter, and the activity manages the cursor shown;
    	// the replaced one is released.
    	Cursor c = dbHelper.fetchQuickPick();
        startManagingCursor(c);
        CursorAdapter oldAdapter = (CursorAdapter) lv.getAdapter();
        QuickPickAdapter myCursorAdapter = new QuickPickAdapter(this, R.layout.main_row, c, from, to);
        lv.setAdapter(myCursorAdapter);
        // On the first call the ListView has no adapter, so there is nothing to release; later the
        // old cursor is closed only after the new adapter is in place.
        if (oldAdapter != null) { stopManagingCursor(oldAdapter.getCursor()); oldAdapter.getCursor().close(); }
    }
    
    /**
     * Column indexes are looked up once in the constructor; refresh builds a new adapter for each
     * new cursor, so the indexes always match the cursor they were taken from.
     */
    private class QuickPickAdapter extends SimpleCursorAdapter {
       private Cursor cursor;
       private int ciName, ciPrice, ciQty, ciItemId, ciBought, ciCount, ciStar, ciListId;
       private Context c;
       
	   public QuickPickAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to) {
		   super(context, layout, cursor, from, to);
		   c = context;
		   this.cursor = cursor;

		   ciName = cursor.getColumnIndex("name");
		   ciPrice = cursor.getColumnIndex("price_latest");
		   ciQty = cursor.getColumnIndex("quantity");
		   ciItemId = cursor.getColumnIndex("_id");
		   ciCount = cursor.getColumnIndex("count");
	   }

	   @Override
		public View getView(int position, View convertView, ViewGroup parent) {
		   	// A fresh row is inflated on every call, so each row's button listeners hold only the
		   	// values captured for that row.
		   	View row = layoutInflater.inflate(R.layout.quick_pick_row, parent, false);
			// The one cursor serves all rows, so it must be moved to this position before any
			// value is read.
			cursor.moveToPosition(position);
			
			// Declared final so the button listeners below can capture the values from this
			// position, since the cursor moves on for later rows.
			final float price = cursor.getFloat(ciPrice);
			final int qty = cursor.getInt(ciQty);
			final int iid = cursor.getInt(ciItemId);
			final int count = cursor.getInt(ciCount);
			final String name = cursor.getString(ciName);
			
			TextView nameTV = (TextView) row.findViewById(R.id.name);
			nameTV.setText(name);
			
			TextView priceTV = (TextView) row.findViewById(R.id.unit_price);
			priceTV.setText("$" + priceDF.format(price));

			TextView quantityTV = (TextView) row.findViewById(R.id.quantity);
			quantityTV.setText("x " + qty);
			
			TextView subtotalTV = (TextView) row.findViewById(R.id.subtotal);
			// For example, qty 3 at price 1.5 shows "$4.50"; priceDF also groups thousands, so
			// 1234.5 shows as "$1,234.50".
			subtotalTV.setText("$" + priceDF.format(qty * price));
			
			TextView countTV = (TextView) row.findViewById(R.id.count);
			countTV.setText(Integer.toString(count));
			
			Button addBtn = (Button) row.findViewById(R.id.add);
			addBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Copies this row's name, price and quantity into the list whose id is
					// currentListId.
					dbHelper.createItem(currentListId, name, price, qty);
					
					Toast.makeText(c, getString(R.string.added_to) + " " + currentListName, Toast.LENGTH_SHORT).show();
					// Re-queries so the changed count and order appear at once.
					refresh();
				}
			});

			Button deleteBtn = (Button) row.findViewById(R.id.delete);
			deleteBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Deletes the entry by its _id; the refresh then drops the row from the list.
					dbHelper.deleteAutoComplete(iid);
					refresh();
				}
			});
			
			return row;
	   }
	}
    
	private void restorePrefs() {
		SharedPreferences pref = this.getSharedPreferences(Const.SP_FILENAME, MODE_PRIVATE);
		currentListId = pref.getLong(Const.SP_CURRENT_LIST_ID, 0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the open() call in onCreate.
		dbHelper.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Const.AR_CLOSE_ALL is passed up and closes this screen too.
		if (resultCode == Const.AR_CLOSE_ALL) {
			setResult(Const.AR_CLOSE_ALL);
			finish();
		}
	}
}
