/*
 * Holds the app-wide constants: the SharedPreferences file name and the keys stored in it, the
 * menu item ids, the dialog ids, a vibration length in milliseconds, the log tag and a debug flag.
 * Nothing here changes at run time; other classes read these values to agree on names and ids.
 */
package com.miterix.shopping;

public class Const {

	// This is the filename of SharedPreferences
	public static final String SP_FILENAME = "PREF_DATA";
	
	/**
	 * Each key's text equals its constant name. Changing a key's text would leave values saved
	 * under the old text unread.
	 */
	public static final String SP_CURRENT_LIST_ID = "SP_CURRENT_LIST_ID";
	public static final String SP_LOCALE_LANGUAGE = "SP_LOCALE_LANGUAGE";
	public static final String SP_LOCALE_COUNTRY = "SP_LOCALE_COUNTRY";
	public static final String SP_MEMORY_RED = "SP_MEMORY_RED";
	public static final String SP_MEMORY_GREEN = "SP_MEMORY_GREEN";
	public static final String SP_MEMORY_BLUE = "SP_MEMORY_BLUE";
	public static final String SP_MEMORY_YELLOW = "SP_MEMORY_YELLOW";
	public static final String SP_ITEM_ORDER = "SP_ITEM_ORDER";
	public static final String SP_RESULT = "SP_RESULT";
	
	/**
	 * Menu ids run 0 to 6 without gaps or repeats, so each one identifies a single menu entry.
	 */
	public static final int MENU_ADD_ITEM = 0;
	public static final int MENU_ADD_LIST = 1;
	public static final int MENU_DELETE_LIST = 2;
	public static final int MENU_RENAME_LIST = 3;
	public static final int MENU_EMPTY_LIST = 4;
	public static final int MENU_SORTING = 5;
	public static final int MENU_ABOUT = 6;

    public static final int AR_CLOSE_ALL = 9;
    public static final int VIBRATE_TIME_MS = 50;
    /**
     * The eleven dialog ids are not in numeric order, but all are distinct. A new dialog must take
     * a value not already used here.
     */
    public static final int DIALOG_SORTING = 3;
    public static final int DIALOG_ADD_ITEM = 7;
    public static final int DIALOG_EDIT_LIST = 14;
    public static final int DIALOG_ADD_LIST = 6;
    public static final int DIALOG_ASK_DELETE_ITEM = 11;
    public static final int DIALOG_ASK_DELETE_LIST = 10;
    public static final int DIALOG_ASK_EMPTY_LIST = 12;
    public static final int DIALOG_ITEM = 16;
    public static final int DIALOG_LIST_MENU = 17;
    public static final int DIALOG_SHOW_LISTS = 15;
    public static final int DIALOG_ABOUT = 4;
    
    // This is our tag
    public static final String TAG = "ShoppingBag";
    /**
     * As a static final boolean this is a compile-time constant, so classes that read it take its
     * value when they are built.
     */
    public static final boolean DEBUG = false;
    
}
