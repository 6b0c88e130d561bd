/*
 * Shows one shopping list at a time from the database behind MyDbAdapter: its item rows, a running
 * total and a subtotal. The user can add, edit, tick, star and delete items, and add, rename,
 * switch, empty and delete lists. onCreate opens the database, makes sure at least one list exists
 * and restores the current list id and sort order from shared preferences. initViews then wires
 * the buttons and calls refresh, which rebuilds the list adapter and both total labels from the
 * database. Menus and editors are managed dialogs built in onCreateDialog, and they read and
 * change the shared state currentListId, currentItemId and itemOrder; most changes go through
 * dbHelper and are followed by refresh, and onPause writes the list id and order back to
 * preferences.
 */
package com.miterix.shopping.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.miterix.shopping.Const;
import com.miterix.shopping.ItemNameAutoCompleteCursorAdapter;
import com.miterix.shopping.MyDbAdapter;
import com.miterix.shopping.R;
import com.miterix.shopping.Util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ShoppingList extends Activity {

	// Dialog ids used with showDialog
	private static final int DIALOG_SORTING = 3;
	private static final int DIALOG_ABOUT = 4;
	private static final int DIALOG_ADD_LIST = 6;
	private static final int DIALOG_ADD_ITEM = 7;
	private static final int DIALOG_DELETE_LIST = 10;
	private static final int DIALOG_DELETE_ITEM = 11;
	private static final int DIALOG_LIST_BIN = 12;
	private static final int DIALOG_EDIT_LIST = 14;
	private static final int DIALOG_SWITCH_LIST = 15;
	private static final int DIALOG_ITEM = 16;
	private static final int DIALOG_LIST_MENU = 17;

	/**
	 * Opened in onCreate and used by every handler below for all reads and writes of lists and
	 * items.
	 */
	private MyDbAdapter dbHelper;
	private LayoutInflater layoutInflater;
	/**
	 * totalTV shows the list total, listSubtotalTV the subtotal; both are rewritten by refresh,
	 * and the subtotal is also rewritten when a row's tick box changes.
	 */
	private TextView totalTV, listSubtotalTV, noItemTV;
	private ListView lv;
	private Button listBtn;
	
    private AutoCompleteTextView itemNameACTV1;
	
	private DecimalFormat priceDF, priceNoCommaDF;
	
    /**
     * Set when a row is tapped; the item dialog, its delete confirmation and the update all act on
     * this id.
     */
    private long currentItemId = 0;
    /**
     * Restored from preferences, then replaced in initViews with the _id of the row fetchList
     * returns, so later calls use an id read from the database.
     */
    private long currentListId = 0;
    /**
     * SQL ordering text passed to fetchItems; the sorting dialog sets one of "name ASC", "position
     * ASC" or "lastmodified DESC", and preferences default to "name ASC".
     */
    private String itemOrder = "";
    
    /**
     * Kept so the delete-item confirmation, a separate dialog, can close the item editor after
     * deleting.
     */
    private Dialog itemDialog;

    /**
     * Column-to-view mapping for SimpleCursorAdapter; ItemAdapter.getView also sets the name
     * itself.
     */
    private String[] from = new String[] {"name"};
    private int[] to = new int[] {R.id.name};
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

		dbHelper = new MyDbAdapter(this);
		dbHelper.open();
		dbHelper.cleanClipboard();

		// Guarantees at least one list, which initViews and the switch-list dialog rely on when
		// they read list rows.
		if (dbHelper.getListCount()==0) { dbHelper.createList(getString(R.string.untitled_list)); }

		layoutInflater = LayoutInflater.from(this);
		// Display format with grouping and two decimals in the default locale: 1234.5 becomes
		// "1,234.50" and 0 becomes "0.00".
		priceDF = new DecimalFormat("#,###,##0.00");
    	// Same two decimals without grouping and with a dot in every locale, used for text the
    	// user edits. Float.parseFloat rejects grouping and decimal commas, so 1234.5 is shown as
    	// "1234.50" here but as "1,234.50" by priceDF.
    	priceNoCommaDF = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));

    	// Must run before initViews, which reads currentListId, and before refresh, which sorts by
    	// itemOrder.
    	restorePrefs();
    	initViews();
    	 	
	    if (dbHelper.getNeedUpdate()) 
	    	dbHelper.xmlToDb();

	    // Keeps the keyboard closed at start even though the item name field can take focus.
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	    
	    loadAd();
    }
		
	private void initViews() {
		totalTV = (TextView) findViewById(R.id.total);
		listSubtotalTV = (TextView) findViewById(R.id.subtotal);
		
		Cursor c = dbHelper.fetchList(currentListId);
		// The id read back is the one refresh and every dialog use from here on.
		currentListId = c.getLong(c.getColumnIndex("_id"));
		String listName = c.getString(c.getColumnIndex("name"));
		c.close();

		noItemTV = (TextView) findViewById(R.id.no_item);

		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// id is the row's _id from the cursor; removing the dialog before showing it
				// forces onCreateDialog to build it again with this item's current values.
				currentItemId = id;
				removeDialog(DIALOG_ITEM);
				showDialog(DIALOG_ITEM);
			}
		});
		
		listBtn = (Button) findViewById(R.id.list_name);
		listBtn.setOnClickListener(new View.OnClickListener() { 
			// Removed first so the list of names is rebuilt and includes lists added or renamed
			// since it was last shown.
			public void onClick(View v) { removeDialog(DIALOG_SWITCH_LIST); showDialog(DIALOG_SWITCH_LIST); }
		});

		Button menuBtn = (Button) findViewById(R.id.menu);
		menuBtn.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) { showDialog(DIALOG_LIST_MENU); }
		});
		
		Button binBtn = (Button) findViewById(R.id.bin);
		binBtn.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) { showDialog(DIALOG_LIST_BIN); }
		});
		
		Button showCalculatorBtn = (Button) findViewById(R.id.calculator);
		showCalculatorBtn.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				Intent i = new Intent(getApplication(), Calculator.class);
				startActivityForResult(i, 0);
			}
		});
		
		Button showQuickPickBtn = (Button) findViewById(R.id.quick_pick);
		showQuickPickBtn.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				// Saves the current list id and order before QuickPick starts, so the preferences
				// hold the current values.
				storePrefs();
				Intent i = new Intent(getApplication(), QuickPick.class);
				startActivityForResult(i, 0);
			}
		});

	    itemNameACTV1 = (AutoCompleteTextView) findViewById(R.id.item_name);
	    ItemNameAutoCompleteCursorAdapter suggestions = new ItemNameAutoCompleteCursorAdapter(this, null);
	    itemNameACTV1.setAdapter(suggestions);

		Button addItemBtn = (Button) findViewById(R.id.add);
		addItemBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            // Hides the keyboard before either branch, because both change the screen.
	            imm.hideSoftInputFromWindow(itemNameACTV1.getWindowToken(), 0);
        
				String name = itemNameACTV1.getText().toString();

				// getText().toString() is never null, so only the length decides: an empty field
				// opens the full add dialog, and any text is added at once with price 0 and
				// quantity 1.
				if (name!=null && name.length()==0) { 
				    showDialog(DIALOG_ADD_ITEM); 
				} else {
				    dbHelper.createItem(currentListId, name, 0f, 1);
				    // Clears the field so the next name starts empty; refresh then shows the new
				    // row and the new totals.
				    itemNameACTV1.setText(null);
				    refresh();
				}
			}
		});
		
		// Passes the name read above so the button label is set without a second query.
		refresh(listName);
	}

	/**
	 * Reloads items and totals for the current list and leaves the list name button as it is.
	 */
	private void refresh() { refresh(false, null); }
	private void refresh(String listName) { refresh(true, listName); }
	
	private void refresh(boolean isChangedListName, String listName) { 

		if (isChangedListName) {
			// With no name, the list from fetchList(0) becomes the current one; deleting a list
			// uses this to land on another list.
			if (listName==null || listName.length()==0) {
				Cursor c = dbHelper.fetchList(0);
				currentListId = c.getLong(c.getColumnIndex("_id"));
				listName = c.getString(c.getColumnIndex("name")); 
				c.close();
			} 
			listBtn.setText(listName); 
		}
		
		// Each refresh opens a new cursor in itemOrder and has the activity manage it, so it
		// follows the activity's lifecycle.
		Cursor c = dbHelper.fetchItems(currentListId, itemOrder); startManagingCursor(c); 
		// The previous adapter is fetched before it is replaced so its cursor can be released
		// afterwards; on the first call it is null.
		CursorAdapter oldAdapter = (CursorAdapter) lv.getAdapter();
		SimpleCursorAdapter myCursorAdapter = new ItemAdapter(this, R.layout.main_row, c, from, to); 
		lv.setAdapter(myCursorAdapter); 
		// The replaced adapter's cursor is no longer shown: release it.
		if (oldAdapter != null) { stopManagingCursor(oldAdapter.getCursor()); oldAdapter.getCursor().close(); }
		
		// Both labels are read again from the database, so they match the rows just loaded.
		totalTV.setText("$" + priceDF.format(dbHelper.getListTotal(currentListId))); 
		listSubtotalTV.setText("$" + priceDF.format(dbHelper.getListSubtotal(currentListId)));
		
	}

	private void restorePrefs() {
	    SharedPreferences sp = getSharedPreferences(Const.SP_FILENAME, Context.MODE_PRIVATE);
	    // Defaults: list id 0 and name order when nothing has been saved yet.
	    currentListId = sp.getLong(Const.SP_CURRENT_LIST_ID, 0);
	    itemOrder = sp.getString(Const.SP_ITEM_ORDER, "name ASC");
	}
	
	private void storePrefs() {
	    SharedPreferences sp = getSharedPreferences(Const.SP_FILENAME, Context.MODE_PRIVATE);
	    // Each value is committed in its own edit, so the list id is written even if the second
	    // commit fails.
	    sp.edit().putLong(Const.SP_CURRENT_LIST_ID, currentListId).commit();
	    sp.edit().putString(Const.SP_ITEM_ORDER, itemOrder).commit();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		
        // Returning Const.AR_CLOSE_ALL lets the calling activity close as well. The menu key is not
        // marked handled, so super.onKeyDown still sees it.
        if (keyCode==KeyEvent.KEYCODE_BACK) { setResult(Const.AR_CLOSE_ALL); finish(); handled = true; } 
        else if (keyCode==KeyEvent.KEYCODE_MENU) { showDialog(DIALOG_LIST_MENU); }
        
        // Only keys not handled above reach the default handling, which includes the menu key.
        if (!handled) { handled = super.onKeyDown(keyCode, event); }
        
        return handled;
	}
    
    protected void onPause() {
    	super.onPause();
    	// Saving here means the current list and order come back on the next onCreate.
    	storePrefs();
    }
    
	protected void onResume() {
		super.onResume();
		registerForContextMenu(lv); 
	}
    
	/**
	 * Called once per id for managed dialogs; onPrepareDialog removes most of them again, so their
	 * contents are rebuilt from current data each time they are shown.
	 */
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog = null;
		
	    switch (id) {
		    case DIALOG_SWITCH_LIST: {
		    	int listCount = dbHelper.getListCount();
		    	// Arrays are sized by getListCount and filled from fetchLists, so both counts must
		    	// match.
		    	final String[] listNameArr = new String[listCount];
		    	final int[] listIdArr = new int[listCount];
		    	Cursor c = dbHelper.fetchLists("name ASC")  ;
		    	// do-while reads the first row without checking, which relies on onCreate having
		    	// made at least one list.
		    	c.moveToFirst();
		    	
		    	int ciListId = c.getColumnIndex("_id"); 
		    	int ciListName = c.getColumnIndex("name");
		    	
		    	int i = 0; int selected = 0;
		    	do { 
		    		listNameArr[i] = c.getString(ciListName);
		    		listIdArr[i] = c.getInt(ciListId);
		    		// listIdArr holds ints and is compared with the long currentListId; if no id
		    		// matches, the first name stays selected.
		    		if (listIdArr[i] == currentListId) { selected = i; }
		    		i++;
		    	} while (c.moveToNext());
		    	c.close();
		    	
		    	dialog = new AlertDialog.Builder(this)
		    	.setTitle(R.string.switch_list)
		    	.setSingleChoiceItems(listNameArr, selected, new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int which) {
		    		    // Picking a name switches the current list and reloads items, totals and
		    		    // the button label for it.
		    		    currentListId = listIdArr[which];
		    		    refresh(listNameArr[which]); 
		    		    dialog.dismiss();
		    		}
		    	}) 
		    	.create();
		    	break;
		    }
		    	
		    case DIALOG_ADD_ITEM:
			    View dai = layoutInflater.inflate(R.layout.dialog_add_item, null);
			    
			    final AutoCompleteTextView itemNameACTV2 = (AutoCompleteTextView) dai.findViewById(R.id.itemname);
			    final EditText priceET = (EditText) dai.findViewById(R.id.price);
		    	final EditText quantityET = (EditText) dai.findViewById(R.id.quantity);
			    
		    	priceET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Clears the preset "0.00" when the field gains focus, so typing replaces
						// it instead of appending to it.
						if (hasFocus && ((EditText) v).getText().toString().equals("0.00")) {
							((EditText) v).setText(null);
				    	}
					}
		    	});
		    	
		    	quantityET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Same for the preset quantity "1".
						if (hasFocus && ((EditText) v).getText().toString().equals("1")) {
				    		((EditText) v).setText(null);
				    	}
					}
		    	});
		    	
		    	ItemNameAutoCompleteCursorAdapter suggestions = new ItemNameAutoCompleteCursorAdapter(this, null);
		        itemNameACTV2.setAdapter(suggestions);
		        		        
		        itemNameACTV2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						String name = itemNameACTV2.getText().toString();
						
						if (name!=null && name.length()>0) {
							// When a suggestion is chosen, the price and quantity come from the
							// first row fetchAutoComplete returns, for example price_latest 2.5
							// shown as "2.50".
							Cursor row = dbHelper.fetchAutoComplete(name, true);
							row.moveToFirst();
							
							if (row.getCount()>=1) {
								// priceNoCommaDF keeps the text parseable by Float.parseFloat when
								// OK is pressed.
								priceET.setText(priceNoCommaDF.format(row.getFloat(row.getColumnIndex("price_latest"))));
								quantityET.setText((""+row.getInt(row.getColumnIndex("quantity"))));
							} else {
								// With no matching row, the fields return to the presets the focus
								// listeners clear.
								priceET.setText("0.00");
								quantityET.setText("1");
							}
							row.close();
						}
					}
		        });
		        
		        dialog = new AlertDialog.Builder(this)
		    	.setTitle(R.string.add_item_title)
		    	.setView(dai)
		    	.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int whichButton) {
		    			String name = itemNameACTV2.getText().toString(); 
		    			// An empty name is stored as the untitled-item string.
		    			if (name!=null && name.length()==0) { name = getString(R.string.untitled_item);} 
		    			
		    			float price = 0f;
		    			// Text that does not parse, such as "" or "abc", leaves the price at 0; a
		    			// quantity that does not parse leaves it at 1.
		    			try { price = Float.parseFloat(priceET.getText().toString());
		    			} catch (Exception e) { }
		    			
		    			int quantity = 1;
		    			try {quantity = Integer.parseInt(quantityET.getText().toString());
		    			} catch (Exception e) { }
		
		    			dbHelper.createItem(currentListId, name, price, quantity);
		    			// Fields are cleared, although onPrepareDialog removes this dialog, so the
		    			// next showDialog builds a new one anyway.
		    			itemNameACTV2.setText(null);
		    			priceET.setText(null);
		    			quantityET.setText(null);
		    			refresh();
		    		}	
		    	}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int whichButton) { }
		    	}) 
		    	.create();
		    	break;
		    	
		    case DIALOG_ADD_LIST:
			    final View textEntryView = layoutInflater.inflate(R.layout.dialog_add_list, null);
			
			    dialog = new AlertDialog.Builder(this)
			    .setTitle(R.string.add_list_title)
			    .setView(textEntryView)
			    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int whichButton) {
			    		EditText addListET = ((EditText) textEntryView.findViewById(R.id.listname));
			    		String name = addListET.getText().toString();
			    		if (name!=null && name.length()==0) { name = getString(R.string.untitled_list);} 
			    		
			    		// The new list becomes current, and refresh(name) shows its empty item
			    		// list and sets the button label.
			    		currentListId = dbHelper.createList(name);
			    		addListET.setText(null);
			    		refresh(name);
			    	}
			    })
			    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int whichButton) { }
			    }) 
			    .create();
		        break;
		        
		    case DIALOG_DELETE_LIST:
		    	dialog = new AlertDialog.Builder(this)
		    	.setIcon(android.R.drawable.ic_dialog_alert)
		    	.setTitle(R.string.ask_delete_list_title)
		    	.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		    	    public void onClick(DialogInterface dialog, int whichButton) { 
		        		// deleteList returns false when the list may not be deleted, and then only
		        		// a toast is shown; after a deletion, refresh(true, null) switches to the
		        		// list fetchList(0) returns.
		        		if (dbHelper.deleteList(currentListId)) { refresh(true, null); 
		        		} else { Util.showToast(getBaseContext(), R.string.error_only_one_list); }
		        	}
		    	})
		    	.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		    	    public void onClick(DialogInterface dialog, int whichButton) { }
		    	})
		    	.create();
		        break;
		        
	    	case DIALOG_DELETE_ITEM:
	    		dialog = new AlertDialog.Builder(this)
	        	.setIcon(android.R.drawable.ic_dialog_alert)
	        	.setTitle(R.string.ask_delete_item_title)
	        	.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
	        	    public void onClick(DialogInterface dialog, int whichButton) { 
	        		    // Deletes the item chosen in the item dialog from the current list, then
	        		    // closes that dialog, which is kept in itemDialog.
	        		    dbHelper.deleteItem(currentItemId, currentListId);
	        		    refresh(); 
	        		    itemDialog.dismiss();
	        		}
	        	})
	        	.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	        	    public void onClick(DialogInterface dialog, int whichButton) { }
	        	})
	        	.create();
	            break;
		        
	        case DIALOG_EDIT_LIST:
		    	View editListView = layoutInflater.inflate(R.layout.dialog_edit_list, null);
		    	
		    	final EditText listNameET = (EditText) editListView.findViewById(R.id.listname);
		    	// Prefills the current name from the button label, which refresh and the switch
		    	// dialog keep in step.
		    	listNameET.setText(listBtn.getText().toString());
		    	
		    	dialog = new AlertDialog.Builder(this)
		    	.setTitle(R.string.edit_list_title)
		    	.setView(editListView)
		    	.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int whichButton) {
		    			String name = listNameET.getText().toString();
		    			if (name!=null && name.length()==0) { name = getString(R.string.untitled_list);} 
		    			// Only the button label is updated; items and totals do not depend on the
		    			// name, so no refresh follows.
		    			dbHelper.updateList(currentListId, name);
		    			listBtn.setText(name);
		    		}		
		    	}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int whichButton) { }
		    	})
		    	.create();
		    	break;
		        
		    case DIALOG_LIST_BIN:
 		    	dialog = new AlertDialog.Builder(this)
		    	.setTitle(R.string.empty_list)
		    	.setItems(R.array.empty_list_choice, new DialogInterface.OnClickListener() {
		    	    public void onClick(DialogInterface dialog, int which) { 
		    		    // Indexes follow the order of R.array.empty_list_choice; any other index
		    		    // does nothing.
		    		    switch (which) {
		    			    case 0: /* Delete Everything */
		    			    	dbHelper.emptyList(currentListId);  
		    			    	refresh(false, null);
		    			    	break;
		    			    case 1: /* Delete Bought */
		    		    		dbHelper.deleteBoughtItems(currentListId);
		    		    		refresh(false, null);
		    		    		break;
		    		    } 
		    	    }
		    	}).create();
	    	    break;
	    	    
            case DIALOG_LIST_MENU:
            	dialog = new AlertDialog.Builder(this)
            	.setTitle(R.string.lc_group_title)
            	.setItems(R.array.list_menu, new DialogInterface.OnClickListener() {
            	    public void onClick(DialogInterface dialog, int which) { 
            		    // which is the position in R.array.list_menu, matched against the
            		    // Const.MENU_ values.
            		    switch (which) {
            		        case Const.MENU_ADD_ITEM: showDialog(DIALOG_ADD_ITEM); break;
            		        case Const.MENU_ADD_LIST: showDialog(DIALOG_ADD_LIST); break;
            		        case Const.MENU_DELETE_LIST: showDialog(DIALOG_DELETE_LIST); break;
            		        // The rename dialog is removed first so it is prefilled with the
            		        // current list name.
            		        case Const.MENU_RENAME_LIST: removeDialog(DIALOG_EDIT_LIST); showDialog(DIALOG_EDIT_LIST); break;
            		        case Const.MENU_EMPTY_LIST: showDialog(DIALOG_LIST_BIN); break;
            		        case Const.MENU_SORTING: showDialog(DIALOG_SORTING); break;
            		        case Const.MENU_ABOUT: showDialog(DIALOG_ABOUT); break;
            		    } 	
            	    }
            	})
            	.create();
	    	    break;
		        	    	    	    	    
		    case DIALOG_ABOUT:
		    	View aboutV = layoutInflater.inflate(R.layout.dialog_about, null);
		    	dialog = new AlertDialog.Builder(this)
		    	.setIcon(android.R.drawable.ic_dialog_info)
		    	.setView(aboutV)
		    	.setTitle(R.string.about_title)
		    	.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		    	    public void onClick(DialogInterface dialog, int whichButton) { }
		    	})
		    	.create();
		        break;
		    	
		    case DIALOG_SORTING:
		    	// Any order other than the two named ones, including "lastmodified DESC", selects
		    	// the third choice.
		    	int selected = 2;
		    	if (itemOrder.equals("name ASC")) { selected = 0; }
		    	if (itemOrder.equals("position ASC")) { selected = 1; }
		    	
		        dialog = new AlertDialog.Builder(this)
		        .setTitle(R.string.sorting_title)
		        .setSingleChoiceItems(R.array.dialog_sorting_items, selected, new DialogInterface.OnClickListener() {
		        	public void onClick(DialogInterface dialog, int which) {
		        		switch (which) {
		        		case 0: /* Item Name */ itemOrder = "name ASC"; break;
		        		case 1: /* Item Position */ itemOrder = "position ASC"; break;
		        		case 2: /* Last Modified */ itemOrder = "lastmodified DESC"; break;
		        		}
		        		// The new order takes effect at once; onPause stores it for the next
		        		// start.
		        		refresh();
		        		dialog.dismiss();
		            }
		        }) .create();
		        break; 

		    case DIALOG_ITEM: {
		    	// Reads the item tapped in the list; the cursor is closed once the three fields
		    	// are filled.
		    	Cursor c = dbHelper.fetchItem(currentItemId);
			    c.moveToFirst();
			    
			    View di = layoutInflater.inflate(R.layout.dialog_item, null);
		    	final EditText di_nameET = (EditText) di.findViewById(R.id.itemname);
		    	di_nameET.setText(c.getString(c.getColumnIndex("name")));
		    	
		    	final EditText di_priceET = (EditText) di.findViewById(R.id.price);
		    	// Shown without grouping and with a dot, so an unchanged price parses back to the
		    	// same value; 1234.5 shows as "1234.50".
		    	di_priceET.setText(priceNoCommaDF.format(c.getFloat(c.getColumnIndex("price"))));
		    	
		    	final EditText di_quantityET = (EditText) di.findViewById(R.id.quantity);
		    	di_quantityET.setText(""+c.getInt(c.getColumnIndex("quantity")));
		    	c.close();
		    	
		    	Button deleteBtn = (Button) di.findViewById(R.id.delete);
		    	deleteBtn.setOnClickListener(new View.OnClickListener() { 
		    		// The confirmation's OK handler deletes currentItemId and closes this dialog
		    		// through itemDialog.
		    		public void onClick(View v) { showDialog(DIALOG_DELETE_ITEM); }
		    	});
		    	
		    	di_priceET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus && ((EditText) v).getText().toString().equals("0.00")) {
				    		((EditText) v).setText(null);
	    				}
					}
		    	});
		    	
		    	di_quantityET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus && ((EditText) v).getText().toString().equals("1")) {
				    		((EditText) v).setText(null);
	    				}
					}
		    	});
		    	
		        itemDialog = new AlertDialog.Builder(this)
			    .setView(di)
			    .setPositiveButton(R.string.confirm_change, new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int whichButton) {
			    		String name = di_nameET.getText().toString();
			    		if (name!=null && name.length()==0) { name = getString(R.string.untitled_item);} 
			    		
			    		float price = 0f;
		    			try { price = Float.parseFloat(di_priceET.getText().toString());
		    			} catch (Exception e) { }
		    			
		    			int quantity = 1;
		    			try {quantity = Integer.parseInt(di_quantityET.getText().toString());
		    			} catch (Exception e) { }
			    		
			    		// Failed parses fall back to price 0 and quantity 1, as in the add dialog.
			    		dbHelper.updateItem(currentItemId, currentListId, name, price, quantity);
			    		refresh(); 
			    	}
			    })
			    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int whichButton) { }
			    })
			    .create();
		        dialog = itemDialog;
		        break;
		    }
	    }
	    return dialog;
	}

	protected void onPrepareDialog(int id, Dialog dialog) {
		// Every other dialog is removed from the managed cache here, so the next showDialog runs
		// onCreateDialog again with current data; the four listed ones keep their first build, and
		// their contents do not depend on state.
		if (id!= DIALOG_ABOUT && id!= DIALOG_DELETE_ITEM && id!= DIALOG_DELETE_LIST && id!= DIALOG_LIST_MENU) {
    		removeDialog(id);
    	}
	}
	
	protected void onActivityResult(int request, int result, Intent data) {
		super.onActivityResult(request, result, data);
		// A child that closed with Const.AR_CLOSE_ALL closes this activity too and passes the code on
		// to its own caller.
		if (result==Const.AR_CLOSE_ALL) { setResult(Const.AR_CLOSE_ALL); finish(); }
		// Quick Pick may have added items to this list: show them and the new totals.
		refresh();
	}
	
	/* 
	 * SimpleCursorAdapter
	 */
	private class ItemAdapter extends SimpleCursorAdapter {

		/**
		 * Cursor given to the constructor, which is the one refresh manages and closes when it
		 * replaces this adapter.
		 */
		private Cursor cursor;
		/**
		 * Column indexes are looked up once, since every row of the cursor has the same columns.
		 */
		private int ciStar, ciBought, ciPrice, ciQty, ciItemId, ciListId;
		/**
		 * These fields hold the views of the row built last; every getView call reassigns them.
		 */
		private TextView priceTV, quantityTV, subtotalTV;
		private CheckBox starCB, tickCB;
		
		public ItemAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to) {
			super(context, layout, cursor, from, to);
			this.cursor = cursor;
			
			ciStar = cursor.getColumnIndex("isfavour"); 
			ciBought = cursor.getColumnIndex("isbought");
			ciPrice = cursor.getColumnIndex("price");
			ciQty = cursor.getColumnIndex("quantity");
			ciItemId = cursor.getColumnIndex("_id");
			ciListId = cursor.getColumnIndex("lid");
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new row is inflated for every position and convertView is not reused, so no
			// listeners or paint flags carry over from another row.
			View row = layoutInflater.inflate(R.layout.main_row, parent, false);
			
			// Moves the shared cursor to this row before any column is read.
			cursor.moveToPosition(position);
			
			final float price = cursor.getFloat(ciPrice);
			final int qty = cursor.getInt(ciQty);
			final int iid = cursor.getInt(ciItemId);
			final int lid = cursor.getInt(ciListId);
			
			TextView nameTV = (TextView) row.findViewById(R.id.name);
			nameTV.setText(cursor.getString(cursor.getColumnIndex("name")));
			// Bought items (isbought 1) are drawn struck through.
			if (cursor.getInt(ciBought)==1) { nameTV.setPaintFlags(nameTV.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); }
			
			priceTV = (TextView) row.findViewById(R.id.unit_price);
			priceTV.setText("$" + priceDF.format(price));
			
			quantityTV = (TextView) row.findViewById(R.id.quantity);
			quantityTV.setText("x " + qty);
			
			subtotalTV = (TextView) row.findViewById(R.id.subtotal);
			// Row subtotal is quantity times unit price: 3 at 1.50 shows "$4.50".
			subtotalTV.setText("$" + priceDF.format(qty * price));
			
			starCB = (CheckBox) row.findViewById(R.id.star);
			// The box is checked before the listener is attached, so setting the initial state
			// writes nothing to the database.
			if (cursor.getInt(ciStar)==1) { starCB.setChecked(true); }
			starCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					dbHelper.updateFavour(iid, lid, isChecked);
					// Requeries so the cursor holds the stored flag for later rows and redraws.
					cursor.requery(); 
				}
			});
			
			tickCB = (CheckBox) row.findViewById(R.id.tick);
			if (cursor.getInt(ciBought)==1) { tickCB.setChecked(true); }
			tickCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// iid and lid are captured per row, so the update goes to this item even after
					// the cursor has moved.
					dbHelper.updateBought(iid, lid, isChecked);
					cursor.requery();
					// Only the subtotal label is rewritten here; the total label keeps its value
					// until the next refresh.
					listSubtotalTV.setText("$" + priceDF.format(dbHelper.getListSubtotal(lid)));
				}
			});
			
			return row;
		}
	}
	
	private void loadAd() {
		AdView adView = (AdView) this.findViewById(R.id.adView);
		// The lookup can return null if the layout has no ad view, and then no ad is requested.
		if (adView!=null) {
		    AdRequest adRequest = new AdRequest.Builder().build(); 
		    adView.loadAd(adRequest);
		}
    }

}
