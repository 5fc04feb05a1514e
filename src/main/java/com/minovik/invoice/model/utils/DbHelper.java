/*
 * Stores search history in one SQLite table behind a single shared helper from getMyDbHelper.
 * insert adds a titled row, query reads every row back sorted by id, and delete removes one row by
 * id, each opening the database on demand.
 */
package com.minovik.invoice.model.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.minovik.invoice.application.MyApplication;
import com.minovik.invoice.bean.SearchHistoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history database: one row per stored search text, oldest first by row id.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "search_history.db";
    /**
     * Raising this calls onUpgrade, which leaves the table as it is.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE = "history";

    private static DbHelper myDbHelper;
    private static Context helperContext;

    private DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The helper of the running application (made again if the application object changed).
     */
    public static synchronized DbHelper getMyDbHelper() {
        Context context = MyApplication.getMyApplication();
        // The comparison is by reference, so the helper is rebuilt only when MyApplication returns
        // a different object than the one it was built with.
        if (myDbHelper == null || helperContext != context) {
            myDbHelper = new DbHelper(context);
            helperContext = context;
        }
        return myDbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT stops ids from being reused after deletes, so id order stays insertion
        // order.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores bean's title as a new row.
     */
    public long insert(SearchHistoryBean bean) {
        ContentValues values = new ContentValues();
        values.put("title", bean.getTitle());
        // Returns the new row id, or -1 when the insert fails.
        return getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Every row, oldest first.
     */
    public List<SearchHistoryBean> query() {
        List<SearchHistoryBean> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"id", "title"},
                null, null, null, null, "id ASC");
        // An empty table gives an empty list, never null.
        while (cursor.moveToNext()) {
            SearchHistoryBean bean = new SearchHistoryBean();
            bean.setId(cursor.getLong(0));
            bean.setTitle(cursor.getString(1));
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    /**
     * Deletes the row with bean's id.
     */
    public int delete(SearchHistoryBean bean) {
        // Returns how many rows were removed, which is 1, or 0 when no row has that id.
        return getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(bean.getId())});
    }
}
