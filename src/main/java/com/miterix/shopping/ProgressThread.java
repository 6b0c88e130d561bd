/*
 * Loads item rows from the bundled XML resource into the auto_complete table on a background
 * thread and reports progress to a Handler. run() opens one transaction and walks the parser over
 * every start tag. For each "i" element it binds four attributes into a reusable InsertHelper row.
 * Every 1000 rows it posts a percentage in arg1, and once the loop ends or fails it commits and
 * posts 100, which is the final message the receiver gets.
 */
package com.miterix.shopping;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import org.xmlpull.v1.XmlPullParser;

public class ProgressThread extends Thread {
	/**
	 * Receives the progress messages; only arg1 is set, holding a percentage from 0 to 100.
	 */
	Handler mHandler;
	SQLiteDatabase mDb;
	Context mContext;
	
	//following values are manually counted, and should be changed when data changes 
	private static final int NAME_COL = 0, PRICE_LATEST_COL = 1, PRICE_MIN_COL = 2, PRICE_MAX_COL = 3;
	/**
	 * Used only as the denominator of the progress percentage, so a wrong value changes the
	 * numbers shown but not the rows inserted.
	 */
	private static final int TOTAL_NUM_OF_ITEM = 18097;
	
    // Constructor with an explicit Handler to a particular UI thread.
    ProgressThread(Handler h, SQLiteDatabase d, Context c) {
        mHandler = h;
        mDb = d;
        mContext = c;
    }
	
    @Override
    public void run() {
    	int i = 0, 
    		nameIndex, priceLatestIndex, priceMinIndex, priceMaxIndex, 
    		total = TOTAL_NUM_OF_ITEM;
    	String name;
    	float priceLatest, priceMin, priceMax;
    	
    	// All inserts share this one transaction, which keeps the bulk load to a single commit at
    	// the end.
    	mDb.beginTransaction();

    	DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(mDb, "auto_complete");
    	nameIndex = ih.getColumnIndex("name");
    	priceLatestIndex = ih.getColumnIndex("price_latest");
    	priceMinIndex = ih.getColumnIndex("price_min");
    	priceMaxIndex = ih.getColumnIndex("price_max");
    	
    	XmlResourceParser xrp = mContext.getResources().getXml(R.xml.items);
    	
        try {  
            int eventType = xrp.getEventType();  
            while (eventType != XmlPullParser.END_DOCUMENT) {  
                if(eventType == XmlPullParser.START_TAG) {
                	String element = xrp.getName();
                	if(element != null && element.equals("i")) {
                    	ih.prepareForInsert();

		                // Attributes are read by position, not by name, so each element must list
		                // them in name, latest, min, max order; a missing or non-numeric price
		                // throws and ends the loop through the catch.
		                name = xrp.getAttributeValue(NAME_COL);
		                priceLatest = Float.valueOf(xrp.getAttributeValue(PRICE_LATEST_COL));
		                priceMin = Float.valueOf(xrp.getAttributeValue(PRICE_MIN_COL));
		                priceMax = Float.valueOf(xrp.getAttributeValue(PRICE_MAX_COL));		                

		                ih.bind(nameIndex, name);
		                ih.bind(priceLatestIndex, priceLatest);
		                ih.bind(priceMinIndex, priceMin);
		                ih.bind(priceMaxIndex, priceMax);
		                
		                ih.execute();
		                
                		i++;
                		if (i % 1000 == 0) {
	                        Message msg = mHandler.obtainMessage();
	                        // Integer division: at i = 1000 this gives 1000 * 100 / 18097 = 5, and
	                        // the last step at i = 18000 gives 99, so 100 only comes from the
	                        // message after the loop.
	                        msg.arg1 = i * 100 / total;
	                        mHandler.sendMessage(msg);
                		}
                	}
                }  
                eventType = xrp.next();  
            }  
        } catch (Exception e) {
        	Util.log(mContext, e.getMessage());
        } 
        xrp.close();
        ih.close();
        
        mDb.setTransactionSuccessful();
        mDb.endTransaction();
        mDb.setLockingEnabled(true);
        
        // at 100% ProgressDialog should go away
        Message msg = mHandler.obtainMessage();
        msg.arg1 = 100;
        mHandler.sendMessage(msg);
    }
}
