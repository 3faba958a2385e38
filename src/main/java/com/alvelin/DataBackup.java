/*
 * Records ad statistics as rows in a local SQLite table and turns them into one XML string with
 * the counters summed per hour, type and aid. Every method works on the shared mDb handle, so open
 * must run before insertData, getDataList or clearData, and close ends that use. insertData stamps
 * each row with a random id and a UTC time truncated to the hour. getDataList groups on that hour
 * text, and clearData empties the table.
 */
package com.alvelin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

public class DataBackup 
{
	private static final String DATABASE_NAME = "AdsMOGO";
    private static final int DATABASE_VERSION = 1;
    private SQLiteDatabase mDb;
    private DatabaseHelper mDbHelper;
    /**
     * These column names must match the text in CREATE_MOGO_BACKUP, because insertData and
     * getDataList build their queries from them.
     */
    private String TABLE_MOGO_BACKUP = "mogo_backup";
    private String UID = "uuid";
    private String NID = "nid";
    private String AID = "aid";
    private String COUNTRY = "country";
    private String TYPE = "type";
    private String REQUEST = "request";
    private String IMPRESSION = "impression";
    private String CLICK = "click";
    private String BLANK = "blank";
    private String DATETIME = "datetime";
    private String ADTYPE = "adtype";
    
    /**
     * SQLiteOpenHelper calls onCreate only when the database file is first made. onUpgrade is left
     * empty.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper 
    {

        DatabaseHelper(Context context) 
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) 
        {
            db.execSQL(CREATE_MOGO_BACKUP);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
        {
        }
    }
    
    /**
     * Every column except _id is NOT NULL, so an insert must fill all eleven of them or it fails.
     * datetime holds the text written by getStrTime.
     */
    private static final String CREATE_MOGO_BACKUP =
        "CREATE TABLE IF NOT EXISTS mogo_backup (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
        "uuid TEXT NOT NULL, " +
        "nid TEXT NOT NULL, " +
        "aid TEXT NOT NULL, " +
        "country TEXT NOT NULL, " +
        "type INTEGER NOT NULL, " +
        "request INTEGER NOT NULL, " +
        "impression INTEGER NOT NULL, " +
        "click INTEGER NOT NULL, " +
        "blank INTEGER NOT NULL, " +
        "datetime DATETIME NOT NULL, " +
        "adtype INTEGER NOT NULL)";
    
	
	public void open(Context context) 
	{
        mDbHelper = new DatabaseHelper(context);
        // The first call to getWritableDatabase creates the file and runs onCreate. Later calls
        // reopen the existing table.
        mDb = mDbHelper.getWritableDatabase();
    }
	
	public void close() 
	{
        // mDb and mDbHelper are set only by open, so calling close before open throws a
        // NullPointerException.
        mDb.close();
        mDbHelper.close();
    }
	
	/**
	 * The values array is read by position: 0 aid, 1 nid, 2 type, 3 adtype, 4 country, 5 request,
	 * 6 impression, 7 click, 8 blank. A null element throws on toString, and fewer than nine
	 * elements throws ArrayIndexOutOfBoundsException. The method returns the new row id, or -1 if
	 * the insert fails.
	 */
	public long insertData(Object[] values)
	{
		Calendar calendar = Calendar.getInstance();
		long unixTime = calendar.getTimeInMillis();
		// Subtracting the zone offset shifts the instant so that getStrTime, which formats in the
		// default zone, prints UTC wall time. For example, 14:35 local in a UTC+8 zone gives
		// 06:35, which is stored as "… 06:00:00".
		long unixTimeGMT = unixTime - TimeZone.getDefault().getOffset(unixTime);
		String dateTime = DataBackup.getStrTime(unixTimeGMT);
		UUID uuid = UUID.randomUUID();
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(UID, uuid.toString());
		initialValues.put(AID, values[0].toString());
		initialValues.put(NID, values[1].toString());
		initialValues.put(TYPE, values[2].toString());
		initialValues.put(ADTYPE, values[3].toString());
		initialValues.put(COUNTRY, values[4].toString());
		initialValues.put(REQUEST, values[5].toString());
		initialValues.put(IMPRESSION, values[6].toString());
		initialValues.put(CLICK, values[7].toString());
		initialValues.put(BLANK, values[8].toString());
		initialValues.put(DATETIME, dateTime);
		
		return mDb.insert(TABLE_MOGO_BACKUP, null, initialValues);
	}
	
	public String getDataList() {
		// The query groups by hour, type and aid and sums the four counters. uuid, nid, country,
		// datetime and adtype are bare columns, so SQLite takes each of them from one row of the
		// group.
		Cursor mCursor =
			mDb.query(TABLE_MOGO_BACKUP, new String[] {UID, NID, AID, COUNTRY, TYPE,
            		"SUM (" + REQUEST + ")", "SUM (" + IMPRESSION + ")", "SUM (" + CLICK + ")",
            		"SUM (" + BLANK + ")", DATETIME, ADTYPE, },
            		null,
            		null,
            		"strftime('%Y-%m-%d %H'," + DATETIME + ")," + TYPE + "," + AID,
            		null,
            		null);
		// An empty table gives an empty string rather than an empty DocumentElement.
		String dataList = "";
		if (mCursor.getCount() > 0) {
			String xml = "<?xml version=\"1.0\" standalone=\"yes\"?><DocumentElement>";
			if (mCursor.moveToFirst()) {
				do
				{
					String xml00 = "<HitTable><ID>" + mCursor.getString(0) + "</ID>";
					String xml01 = "<Nid>" + mCursor.getString(1) +"</Nid>";
					String xml02 = "<Aid>" + mCursor.getString(2) +"</Aid>";
					String xml03 = "<Country>" + mCursor.getString(3) +"</Country>";
					String xml04 = "<Type>" + mCursor.getString(4) +"</Type>";
					String xml05 = "<Requests>" + mCursor.getString(5) +"</Requests>";
					String xml06 = "<Impressions>" + mCursor.getString(6) +"</Impressions>";
					String xml07 = "<Clicks>" + mCursor.getString(7) + "</Clicks>";
					String xml08 = "<Blanks>" + mCursor.getString(8) +"</Blanks>";
					// Replacing the space gives the form yyyy-MM-ddTHH:00:00 inside DateTime.
					String xml09 = "<DateTime>" + mCursor.getString(9).replace(" ", "T") +"</DateTime>";
					String xml10  = "<ADType>" + mCursor.getString(10) +"</ADType>";
					String xml11 = "</HitTable>";
					dataList += xml00 + xml01 + xml02 + xml03 + xml04 + xml05 + xml06 + xml07 + xml08 + xml09 + xml10 + xml11;
				} while (mCursor.moveToNext());
			}
			dataList = xml + dataList + "</DocumentElement>";
		}
		
		mCursor.close();				
		return dataList;
	}
	
	public boolean clearData()
	{
		// With a null where clause every row is deleted, and the method returns true only when at
		// least one row existed.
		int deleteCount = mDb.delete(TABLE_MOGO_BACKUP, null, null);
		if(deleteCount > 0) {
			return true;
		}
		else {
			return false;
		}
	}
	
	 public static String getStrTime(long time) 
	 {
		 // The pattern fixes minutes and seconds at 00, so every time within one hour formats to
		 // the same text, which is what getDataList groups on.
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:00:00");
		 return sdf.format(new Date(time));
	 }
}
