/*
 * Supplies item-name suggestions to an auto-complete text field. As the user types, the filter
 * calls runQueryOnBackgroundThread, which opens a MyDbAdapter, fetches up to five auto_complete
 * rows whose name contains the typed text, and then closes the adapter. newView inflates a
 * one-line dropdown row and bindView fills it from the cursor's name column. convertToString puts
 * that same name into the field when a suggestion is picked.
 */
package com.miterix.shopping;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

public class ItemNameAutoCompleteCursorAdapter extends CursorAdapter {

	/**
	 * Kept so the background query can build its own MyDbAdapter.
	 */
	private Context context;

	public ItemNameAutoCompleteCursorAdapter(Context pContext, Cursor pCursor) {
		super(pContext, pCursor);
		context = pContext;
	}

	@Override
	public void bindView(View pView, Context pContext, Cursor pCursor) {

		TextView tv = (TextView) pView;

		int nameCol = pCursor.getColumnIndex("name");
		String name = pCursor.getString(nameCol);

		tv.setText(name);
	}

	@Override
	public String convertToString(Cursor pCursor) {
		int nameCol = pCursor.getColumnIndex("name");
		String name = pCursor.getString(nameCol);
		return name;
	}

	@Override
	public View newView(Context pContext, Cursor pCursor, ViewGroup pParent) {
		TextView view = (TextView) LayoutInflater.from(pContext).inflate(R.layout.simple_dropdown_item_1line, pParent, false);

		int nameCol = pCursor.getColumnIndex("name");
		String name = pCursor.getString(nameCol);

		view.setText(name);

		return view;
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		Cursor cursor = null;
		// A null or empty constraint returns a null cursor, so no suggestions appear until at
		// least one character is typed.
		if (constraint != null) {
			if (constraint.length() != 0) {
				MyDbAdapter myDb = new MyDbAdapter(context);
				myDb.open();
				cursor = myDb.fetchAutoComplete(constraint.toString());
				myDb.close();
			}
		}
		return cursor;
	}
}
