/*
 * Wraps the app's SQLite database of shopping lists, their items, and an auto_complete table of
 * item names entered before. Callers construct it, call open() to get a writable database from the
 * nested helper, then use the create, fetch, update and delete methods, and call close() when
 * finished. On first run the helper creates the three tables and a first list, and it can upgrade
 * a version 1 database to version 2. Most item changes also stamp the owning list's lastmodified
 * through updateListTime, and new rows go to the end by taking max(position)+1. A clipboard column
 * marks one item as 'cut' or 'copy' so pasteItem can put it into another list.
 */
package com.miterix.shopping;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Message;

import java.sql.Timestamp;
import java.util.Date;

public class MyDbAdapter {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, and onUpgrade
	 * handles only the 1-to-2 step.
	 */
	private static final String DATABASE_NAME = "shopping_list";
	private static final int DATABASE_VERSION = 2;
	private static final String TABLE_LIST = "list";
	private static final String TABLE_ITEM = "item";
	private static final String TABLE_AC = "auto_complete";
	
	/**
	 * These hold the default sort column and direction for callers, through the getters and
	 * setters below.
	 */
	private String orderBy = "position";
	private String orderDirection = "";
	/**
	 * Copied from the helper in open(). It is true when that open created or upgraded the
	 * database.
	 */
	private boolean needUpdate = false;

	private final Context mCtx;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * Database creation and upgrade, keeps all the schemas in one place
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		private Context context;
		/**
		 * Set only in onCreate or onUpgrade, which getWritableDatabase runs only when needed. A
		 * helper that opens an up-to-date database leaves it false.
		 */
		private boolean needUpdate = false;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.context = context;
			this.needUpdate = false;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			
			// Lets open() report that the database was built on this run.
			this.needUpdate = true;
			
		    // Every table has an autoincrement _id and a lastmodified column that defaults to the
		    // current time. item.lid holds the owning list's _id, and item.clipboard starts as
		    // 'empty', the value cleanClipboard restores.
		    db.execSQL("CREATE TABLE " + TABLE_LIST + " (_id integer primary key autoincrement, name text not null, position integer not null default 0, iconid integer not null default 0, lastmodified timestamp NOT NULL default CURRENT_TIMESTAMP );");
			db.execSQL("CREATE TABLE " + TABLE_ITEM + " (_id integer primary key autoincrement, lid integer not null default 0, name text not null, price float not null default 0, quantity integer not null default 1, isbought integer not null default 0, isfavour integer not null default 0, position integer not null default 0, clipboard text not null default 'empty', lastmodified timestamp NOT NULL default CURRENT_TIMESTAMP );");
			db.execSQL("CREATE TABLE " + TABLE_AC + " (_id integer primary key autoincrement, name text not null, price_min float not null default 0, price_max float not null default 0, price_latest float not null default 0, quantity integer not null default 1, count integer not null default 0, isdefault integer not null default 1, lastmodified timestamp NOT NULL default CURRENT_TIMESTAMP );");

			// Seeds one list at position 1, so a fresh database already has a list to show.
			// deleteList's rule of keeping at least one list then holds from the start.
			insertFirstList(db);

		}

		@Override
		public void onUpgrade(SQLiteDatabase pDb, int pOldVersion, int pNewVersion) {
			
			// Only the exact 1-to-2 step is handled; any other version pair makes no schema
			// change. Version 1 had no isbought column and no auto_complete table, so both are
			// added here, using the same auto_complete schema as onCreate.
			if(pOldVersion == 1 && pNewVersion == 2){
				
				this.needUpdate = true;
				pDb.execSQL("ALTER TABLE item ADD COLUMN isbought integer not null default 0");
				pDb.execSQL("CREATE TABLE " + TABLE_AC + " (_id integer primary key autoincrement, name text not null, price_min float not null default 0, price_max float not null default 0, price_latest float not null default 0, quantity integer not null default 1, count integer not null default 0, isdefault integer not null default 1, lastmodified timestamp NOT NULL default CURRENT_TIMESTAMP );");
				
			}
			
		}

		/**
		 * Shows a horizontal progress dialog that cannot be cancelled, then starts a
		 * ProgressThread that gets the handler, the database and the context. Messages sent to the
		 * handler carry progress in arg1, and the dialog closes once a value of 100 or more
		 * arrives.
		 */
		public void xmlToDb(SQLiteDatabase pDb) {

			pDb.setLockingEnabled(false);
			final ProgressDialog pd = new ProgressDialog(context);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setMessage(context.getString(R.string.init_database));
			pd.setCancelable(false);
			pd.show();

			// Create the Handler object (on the main thread by default)
			Handler handler = new Handler() {
				// Gets called on every message that is received
				@Override
				public void handleMessage(Message msg) {
					// Get the current value of the variable total from the message data
					// and update the progress bar.
					int total = msg.arg1;
					pd.setProgress(total);
					if (total >= 100) {
						pd.dismiss();
					}
				}
			};

			// Create the thread and pass it a reference to the Handler
			ProgressThread progressThread = new ProgressThread(handler, pDb, context);
			progressThread.start();

		}

		/**
		 * Timestamp.toString gives yyyy-mm-dd hh:mm:ss text followed by a fraction. Every write in
		 * this class stores lastmodified in that form.
		 */
		public void insertFirstList(SQLiteDatabase pDb) {

			Date date = new Date();
			Timestamp ts = new Timestamp(date.getTime());
			String time = ts.toString();

			// Insert List
			pDb.execSQL("INSERT INTO list (name, position, lastmodified) VALUES (?, 1, ?); ", new Object[] { context.getResources().getString(R.string.list1), time });

		}
		
		public boolean getNeedUpdate(){
			return this.needUpdate;
		}
		
	}

	// CONSTRUCTOR
	public MyDbAdapter(Context ctx) {
		// Only stores the context. open() must run before any other method, since mDb and
		// mDbHelper stay null until then.
		this.mCtx = ctx;
		this.orderBy = "position";
		this.orderDirection = "";
	}

	public MyDbAdapter open() throws SQLException {
		// A new helper is built on each open. getWritableDatabase runs onCreate or onUpgrade if
		// needed before it returns, so the needUpdate read next reflects this open.
		this.mDbHelper = new DatabaseHelper(this.mCtx);
		this.mDb = this.mDbHelper.getWritableDatabase();
		this.needUpdate = this.mDbHelper.getNeedUpdate();
		return this;
	}

	public void close() {
		// Closes the helper's database. open() must be called again before further use.
		this.mDbHelper.close();
	}

	// CREATE
	public long createItem(long pLid, String pName, Float pPrice, int pQuantity) {

		// Generate timestamp
		Date date = new Date();
		Timestamp ts = new Timestamp(date.getTime());

		// Get max position
		Cursor c = mDb.rawQuery("SELECT max(position) as mp FROM item WHERE lid=" + pLid, null);
		c.moveToFirst();

		int newPosition = c.getInt(0) + 1;
		c.close();

		// Update list.lastmodified
		updateListTime(pLid);

		// Update auto_complete table
		updateAutoComplete(pName, pPrice, pQuantity);

		// Update item
		ContentValues initialValues = new ContentValues();
		initialValues.put("lid", pLid);
		initialValues.put("name", pName);
		initialValues.put("price", pPrice);
		initialValues.put("quantity", pQuantity);
		initialValues.put("position", newPosition);
		initialValues.put("lastmodified", ts.toString());

		// Get _id value
		long id = mDb.insert(TABLE_ITEM, null, initialValues);

		return id;
	}
	
	// CREATE
	public long createItem(long pLid, String pName, Double pPrice, Double pQuantity, int pIsFavour) {

		// Generate timestamp
		Date date = new Date();
		Timestamp ts = new Timestamp(date.getTime());

		// Get max position
		Cursor c = mDb.rawQuery("SELECT max(position) as mp FROM item WHERE lid=" + pLid, null);
		c.moveToFirst();

		int newPosition = c.getInt(0) + 1;
		c.close();

		// Update list.lastmodified
		updateListTime(pLid);

		// Update item
		ContentValues initialValues = new ContentValues();
		initialValues.put("lid", pLid);
		initialValues.put("name", pName);
		initialValues.put("price", pPrice);
		initialValues.put("quantity", pQuantity);
		initialValues.put("position", newPosition);
		initialValues.put("isfavour", pIsFavour);
		initialValues.put("lastmodified", ts.toString());

		// Get _id value
		long id = mDb.insert(TABLE_ITEM, null, initialValues);

		return id;
	}

	public long createList(String pName) {

		// Generate timestamp
		Date date = new Date();
		Timestamp ts = new Timestamp(date.getTime());

		// Get max position
		Cursor c = mDb.rawQuery("SELECT max(position) as mp FROM list", null);
		c.moveToFirst();

		int newPosition = c.getInt(0) + 1;
		c.close();

		// Update list
		ContentValues initialValues = new ContentValues();
		initialValues.put("name", pName);
		initialValues.put("position", newPosition);
		initialValues.put("lastmodified", ts.toString());

		// Get _id value
		long id = mDb.insert(TABLE_LIST, null, initialValues);

		return id;
	}

	// DELETE
	public boolean deleteAutoComplete(long pRowId) {
		return mDb.delete(TABLE_AC, "_id=" + pRowId, null) > 0;
	}

	/**
	 * Removes only rows in this list with isbought=1. The list is stamped even when nothing is
	 * deleted, and the result is true only if at least one row was removed.
	 */
	public boolean deleteBoughtItems(long pLid) {
		// Update list.lastmodified
		updateListTime(pLid);
		return mDb.delete(TABLE_ITEM, "lid=" + pLid + " AND isbought=1", null) > 0;
	}

	public boolean deleteItem(long pRowId, long pLid) {
		// The list is stamped only when a row was actually deleted, unlike in deleteBoughtItems
		// and emptyList.
		boolean b = (mDb.delete(TABLE_ITEM, "_id=" + pRowId, null) > 0);
		if (b) {
			// Update list.lastmodified
			updateListTime(pLid);
		}
		return b;
	}

	public boolean deleteList(long pRowId) {
		// Refuses to delete the last remaining list and returns false, so at least one list stays.
		if (getListCount() > 1) {
			return mDb.delete(TABLE_LIST, "_id=" + pRowId, null) > 0;
		} else {
			return false;
		}
	}

	// FETCH
	public Cursor fetchAutoComplete(String pKeyword) {
		// Matches the keyword anywhere in the name and returns the five most recently modified
		// matches, already moved to the first row. For example, 'mil' finds both 'Milk' and 'Hot
		// milk', since SQLite's LIKE ignores ASCII case.
		Cursor cursor = mDb.rawQuery("SELECT * FROM " + TABLE_AC + " WHERE name LIKE ? ORDER BY lastmodified DESC LIMIT 5", new String[] { "%" + pKeyword + "%" });
		cursor.moveToFirst();
		return cursor;
	}
	
	/**
	 * The exact path uses =, which compares case-sensitively under SQLite's default collation,
	 * unlike the LIKE path used when pExactMatch is false.
	 */
	public Cursor fetchAutoComplete(String pName, boolean pExactMatch) {
		if(pExactMatch){
			return mDb.rawQuery("SELECT * FROM " + TABLE_AC + " WHERE name=?", new String[] { String.valueOf(pName) });
		}
		else{
			return fetchAutoComplete(pName);
		}
	}
	
	public Cursor fetchQuickPick() {
		
		// Quick picks are names saved at least once, most used first, with ties broken by the most
		// recent, up to 100 rows. Rows whose count is still 0 are left out.
		return mDb.rawQuery("SELECT * FROM " + TABLE_AC + " WHERE count>0 ORDER BY count DESC, lastmodified DESC LIMIT 100", null);
		
	}

	public Cursor fetchFavours() throws SQLException {

		// The left join keeps favourite items whose list no longer exists, giving them a NULL
		// listname. The item name is aliased as itemname so it does not clash with the list name.
		return mDb.rawQuery("SELECT i._id as _id, i.name as itemname,i.price,i.quantity,i.lid,l.name as listname FROM " + TABLE_ITEM + " i left join " + TABLE_LIST + " l on l._id=i.lid WHERE i.isfavour=1 ", null);

	}

	public Cursor fetchItem(long pRowId) throws SQLException {

		// Returns name, price and quantity for one row, positioned on it. An unknown id gives an
		// empty cursor.
		Cursor mCursor = mDb.query(true, TABLE_ITEM, new String[] { "name", "price", "quantity" }, "_id=" + pRowId, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}

	public Cursor fetchItems(long pListId, String pOrder) {

		// Rows marked 'cut' are hidden, so a cut item drops out of view until it is pasted. pOrder
		// is used directly as the ORDER BY clause.
		return mDb.query(TABLE_ITEM, null,
				"lid=" + pListId + " AND clipboard != 'cut'",
				null, null, null, pOrder);
	}

	public Cursor fetchList(long pRowId) throws SQLException {

		Cursor c = mDb.rawQuery("SELECT * FROM " + TABLE_LIST + " WHERE _id=" + pRowId, null);
		// If the id no longer exists, the cursor falls back to all lists ordered by position and
		// starts at the first one. Callers should read the returned _id rather than assume it
		// equals pRowId.
		if (c.getCount() == 0) {
			c.close();
			c = mDb.rawQuery("SELECT * FROM " + TABLE_LIST + " ORDER BY position ASC", null);
		}
		c.moveToFirst();
		return c;
	}

	public Cursor fetchLists(String pOrder) throws SQLException {

		// pOrder is the whole ORDER BY text, with column and direction, for example 'position
		// ASC'.
		return mDb.rawQuery("SELECT * FROM " + TABLE_LIST + " ORDER BY " + pOrder, null);
	}

	// UPDATE
	public boolean updateAutoComplete(String pName, Float pPrice, int pQuantity){
		
		Util.log(this.mCtx, "updateAutoComplete: BEGIN");
		
		// The placeholder name for untitled items is never stored, and skipping it counts as
		// success.
		if(pName.equals(this.mCtx.getString(R.string.untitled_item))){
			return true;
		}
		else{
			
			// Generate timestamp
			Date date = new Date();
			Timestamp ts = new Timestamp(date.getTime());
			ContentValues cv = new ContentValues();
			cv.put("lastmodified", ts.toString());
					
			// Looks the name up exactly. An existing row is updated; otherwise a new row is
			// inserted.
			Cursor cursor = mDb.rawQuery("SELECT * FROM " + TABLE_AC + " WHERE name=?", new String[] { pName });
			
			if (cursor != null) {
				
				cursor.moveToFirst();
				
				if(cursor.getCount() >= 1){
					
					Util.log(this.mCtx, "updateAutoComplete: update");
					
					// Get old values
					int count = cursor.getInt(cursor.getColumnIndex("count"));
					float price_min = cursor.getFloat(cursor.getColumnIndex("price_min"));
					float price_max = cursor.getFloat(cursor.getColumnIndex("price_max"));
					cursor.close();
					
					// Update min,max,latest prices
					// When price_min = 0, we assume that it is not set yet.
					if( pPrice < price_min && pPrice > 0){
						cv.put("price_min",pPrice);
					}
					if( price_min == 0 && pPrice > 0 ){
						cv.put("price_min",pPrice);
					}
					if(pPrice > price_max){
						cv.put("price_max",pPrice);
					}
					cv.put("price_latest",pPrice);
					cv.put("quantity",pQuantity);
					// count is the number of times the name has been saved, and fetchQuickPick
					// sorts by it.
					cv.put("count",count+1);
					
					return mDb.update(TABLE_AC, cv, "name=?", new String[] { pName }) > 0;
					
				}
				else{
					
					Util.log(this.mCtx, "updateAutoComplete: insert");
					cursor.close();
					
					// When price_min = 0, we assume that it is not set yet.
					cv.put("name",pName);
					cv.put("price_min",pPrice);
					cv.put("price_max",pPrice);
					cv.put("price_latest",pPrice);
					cv.put("quantity",pQuantity);
					cv.put("count",1);
					cv.put("isdefault",0);
					
					return mDb.insert(TABLE_AC, null, cv) > 0;
					
				}
				
			}
			else{
				return false;
			}
			
		}
		
	}
	
	/**
	 * Stamps both the list and the item. The flag is written as the text '1' or '0', which the
	 * integer column stores as a number, so isbought=1 in deleteBoughtItems and getListSubtotal
	 * matches it.
	 */
	public boolean updateBought(long pRowId, long pListRowId, boolean isBought) {

		boolean result;

		// Update list.lastmodified
		updateListTime(pListRowId);

		// Generate timestamp
		Date date = new Date();
		Timestamp ts = new Timestamp(date.getTime());

		ContentValues args = new ContentValues();
		args.put("lastmodified", ts.toString());

		if (isBought) {
			args.put("isbought", "1");
		} else {
			args.put("isbought", "0");
		}
		result = mDb.update(TABLE_ITEM, args, "_id=" + pRowId, null) > 0;

		return result;
	}

	/**
	 * Uses the same pattern as updateBought, for the isfavour column that fetchFavours and
	 * isFavour read.
	 */
	public boolean updateFavour(long pRowId, long pListRowId, boolean isFavour) {

		boolean result;

		// Update list.lastmodified
		updateListTime(pListRowId);

		// Generate timestamp
		Date date = new Date();
		Timestamp ts = new Timestamp(date.getTime());

		ContentValues args = new ContentValues();
		args.put("lastmodified", ts.toString());

		if (isFavour) {
			args.put("isfavour", "1");
		} else {
			args.put("isfavour", "0");
		}
		result = mDb.update(TABLE_ITEM, args, "_id=" + pRowId, null) > 0;

		return result;

	}

	public boolean updateItem(long pRowId, long pListRowId, String pName, Float pPrice, int pQuantity) {

		// Generate timestamp
		Date date = new Date();
		Timestamp ts = new Timestamp(date.getTime());
		
		// auto_complete is touched only when the name changes, so editing only the price or
		// quantity does not raise the name's count.
		String item_old_name = getItemName(pRowId);
		if(!item_old_name.equals(pName)){
			// Update auto_complete table
			updateAutoComplete(pName,pPrice,pQuantity);
		}

		// Update item
		ContentValues args = new ContentValues();
		args.put("name", pName);
		args.put("price", pPrice);
		args.put("quantity", pQuantity);
		args.put("lastmodified", ts.toString());
		// The item update's own result is ignored. The return value says whether the list's
		// lastmodified update matched a row.
		mDb.update(TABLE_ITEM, args, "_id=" + pRowId, null);

		// Update list.lastmodified
		return updateListTime(pListRowId);

	}

	public boolean updateList(long pRowId, String pName) {
		// Generate timestamp
		Date date = new Date();
		Timestamp ts = new Timestamp(date.getTime());

		// Update
		ContentValues args = new ContentValues();
		args.put("name", pName);
		args.put("lastmodified", ts.toString());
		return mDb.update(TABLE_LIST, args, "_id=" + pRowId, null) > 0;
	}

	/**
	 * Called by most item-changing methods, so a list's lastmodified follows its latest item
	 * change. It returns false if no list has that id.
	 */
	private boolean updateListTime(long pLid) {
		// Generate timestamp
		Date date = new Date();
		Timestamp ts = new Timestamp(date.getTime());
		ContentValues args = new ContentValues();
		args.put("lastmodified", ts.toString());
		return mDb.update(TABLE_LIST, args, "_id=" + pLid, null) > 0;
	}

	// Other functions
	public boolean emptyList(long pLid) {
		// Update list.lastmodified
		updateListTime(pLid);
		// Deletes every item in the list, bought or not, including any row marked for cut or copy.
		return mDb.delete(TABLE_ITEM, "lid=" + pLid, null) > 0;
	}

	public boolean cutItem(long pItemId) {

		// Cut item
		this.cleanClipboard();
		ContentValues args = new ContentValues();
		args.put("clipboard", "cut");
		boolean result = mDb.update(TABLE_ITEM, args, "_id=" + pItemId, null) > 0;

		return result;

	}

	public boolean copyItem(long pItemId) {

		// Copy item
		this.cleanClipboard();
		ContentValues args = new ContentValues();
		// The 'copy' mark is not cleared by pasteItem, so the same item can be pasted again.
		args.put("clipboard", "copy");
		boolean result = mDb.update(TABLE_ITEM, args, "_id=" + pItemId, null) > 0;

		return result;

	}

	public boolean pasteItem(long pDestListId) {

		boolean result = false;

		// A cut source has its old list stamped, then a copy goes to the end of the destination
		// through the Double createItem overload, which stamps the destination list. The new row
		// takes the clipboard default 'empty', so the delete of 'cut' rows removes only the
		// source.
		Cursor itemCursor = mDb.rawQuery("SELECT * FROM " + TABLE_ITEM + " WHERE clipboard='cut' OR clipboard='copy' ", null);

		if (itemCursor != null) {

			itemCursor.moveToFirst();

			if (itemCursor.getString(itemCursor.getColumnIndex("clipboard")).equals("cut")) {

				// Update source list.lastmodified
				updateListTime(itemCursor.getInt(itemCursor.getColumnIndex("lid")));

			}

			// Insert into destination list
			createItem(pDestListId, itemCursor.getString(itemCursor.getColumnIndex("name")), itemCursor.getDouble(itemCursor.getColumnIndex("price")), itemCursor.getDouble(itemCursor.getColumnIndex("quantity")), itemCursor.getInt(itemCursor.getColumnIndex("isfavour")));
			itemCursor.close();

			// Remove item if command is cut
			mDb.delete(TABLE_ITEM, "clipboard='cut'", null);

			result = true;

		}

		return result;

	}

	public boolean cleanClipboard() {

		ContentValues args = new ContentValues();
		args.put("clipboard", "empty");
		// With no WHERE clause, this resets the mark on every item in every list. It returns true
		// whenever the item table has any row.
		boolean result = mDb.update(TABLE_ITEM, args, null, null) > 0;

		return result;
	}

	public boolean isClipboardExist() {

		boolean result = false;

		// A count above 0 means a row is marked for pasteItem.
		Cursor itemCursor = mDb.rawQuery("SELECT count(*) as c FROM " + TABLE_ITEM + " WHERE clipboard='cut' OR clipboard='copy' ", null);

		if (itemCursor != null) {
			itemCursor.moveToFirst();

			if (itemCursor.getInt(0) > 0) {
				result = true;
			}
			itemCursor.close();

		}

		return result;

	}

	/**
	 * Sets isfavour to 1 with the same list and item stamping as updateFavour(id, list, true).
	 */
	public boolean addFavour(long pItemId, long pListId) {

		boolean result;

		// Update list.lastmodified
		updateListTime(pListId);

		// Generate timestamp
		Date date = new Date();
		Timestamp ts = new Timestamp(date.getTime());

		ContentValues args = new ContentValues();
		args.put("lastmodified", ts.toString());
		args.put("isfavour", "1");
		result = mDb.update(TABLE_ITEM, args, "_id=" + pItemId, null) > 0;

		return result;

	}

	/**
	 * Sets isfavour to 0, mirroring addFavour.
	 */
	public boolean deleteFavour(long pItemId, long pListId) {

		boolean result;

		// Update list.lastmodified
		updateListTime(pListId);

		// Generate timestamp
		Date date = new Date();
		Timestamp ts = new Timestamp(date.getTime());

		ContentValues args = new ContentValues();
		args.put("lastmodified", ts.toString());
		args.put("isfavour", "0");
		result = mDb.update(TABLE_ITEM, args, "_id=" + pItemId, null) > 0;

		return result;

	}

	public boolean isFavour(long pItemId) {

		boolean result = false;

		Cursor itemCursor = mDb.rawQuery("SELECT isfavour FROM " + TABLE_ITEM + " WHERE _id=" + pItemId, null);

		if (itemCursor != null) {
			itemCursor.moveToFirst();

			int isFavour = itemCursor.getInt(0);

			// Any positive isfavour value counts as a favourite.
			if (isFavour > 0) {
				result = true;
			}
			itemCursor.close();
		}
		return result;
	}

	/**
	 * Delegates to the helper, so open() must have run first to set both mDbHelper and mDb.
	 */
	public void xmlToDb() {
		this.mDbHelper.xmlToDb(this.mDb);
	}

	// OTHER
	public int getItemCount(long pLid) {
		int count = 0;
		// Counts every item in the list, including bought items and any marked 'cut', unlike
		// fetchItems, which hides cut rows.
		Cursor c = mDb.rawQuery("SELECT count(_id) as c FROM " + TABLE_ITEM + " WHERE lid=" + pLid, null);
		if (c != null) {
			c.moveToFirst();
			count = c.getInt(0);
			c.close();
		}
		return count;
	}

	public int getListCount() {
		int count = 0;
		// deleteList relies on this count to keep at least one list.
		Cursor c = mDb.rawQuery("SELECT count(_id) as c FROM " + TABLE_LIST, null);
		if (c != null) {
			c.moveToFirst();
			count = c.getInt(0);
			c.close();
		}
		return count;
	}

	public String getListName(long pLid) {
		String name = "";
		Cursor c = mDb.rawQuery("SELECT name FROM " + TABLE_LIST + " WHERE _id=" + pLid, null);
		if (c != null) {
			c.moveToFirst();
			name = c.getString(0);
			c.close();
		}
		return name;
	}

	public float getListSubtotal(long pLid) {

		float subtotal = 0;

		// Sums price times quantity over unbought items only. Items of 2 × 1.50 unbought and 1 ×
		// 4.00 bought give 3.00 here and 7.00 in getListTotal. An empty sum is NULL, which is read
		// back as 0.
		Cursor c = mDb.rawQuery("SELECT sum(price * quantity) as total FROM " + TABLE_ITEM + " WHERE isbought=0 AND lid=" + pLid, null);

		if (c != null) {
			c.moveToFirst();
			subtotal = c.getFloat(0);
			c.close();
		}
		return subtotal;

	}

	public float getListTotal(long pLid) {

		float total = 0;

		// The same sum as getListSubtotal, but over every item in the list.
		Cursor c = mDb.rawQuery("SELECT sum(price * quantity) as total FROM " + TABLE_ITEM + " WHERE lid=" + pLid, null);

		if (c != null) {
			c.moveToFirst();
			total = c.getFloat(0);
			c.close();
		}
		return total;

	}

	// SETTER, GETTER METHODS
	public void setOrder(String pOrderBy, String pOrderDirection){
		this.orderBy = pOrderBy;
		this.orderDirection = pOrderDirection;
	}
	
	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public String getOrderDirection() {
		return orderDirection;
	}

	public void setOrderDirection(String orderDirection) {
		this.orderDirection = orderDirection;
	}
	
	/**
	 * True after an open() that created or upgraded the database. Callers can clear it with
	 * setNeedUpdate.
	 */
	public boolean getNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}
	
	/**
	 * updateItem uses this to compare the stored name with the new one.
	 */
	public String getItemName(long pItemId){
		String name = "";
		Cursor c = mDb.rawQuery("SELECT name FROM " + TABLE_ITEM + " WHERE _id=" + pItemId, null);
		if (c != null) {
			c.moveToFirst();
			name = c.getString(0);
			c.close();
		}
		return name;
	}
	
}
