/*
 * Keeps a history of records in the records table of search.db, each tagged with a worker number,
 * a record type and a time. Writes reuse the db field, which closeSearchDB closes. Reads open
 * their own local handle, and queryData hands its cursor to the caller.
 */
package com.bellator.haowawang.util.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchSQLiteOpenHelper extends SQLiteOpenHelper {
    private static String name = "search.db";
    private static Integer version = 1;
    private SQLiteDatabase db;
    
    public SearchSQLiteOpenHelper(Context context) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table records" +
                "(_id integer primary key autoincrement," +
                "record_name text," +
                "record_type text," +
                "worker_num text," +
                "record_time DATETIME)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Bound values follow the column list, so the argument order name, type, time, worker must
     * match it.
     */
    public void addRecord(String record_name, String record_type, String record_time, String worker_num) {
        db = getWritableDatabase();

        db.execSQL(
                "insert into records(record_name,record_type,record_time,worker_num) values(?,?,?,?)",
                new String[]{record_name, record_type, record_time, worker_num});
    }


    public void deleteRecord(String id) {
        db = getWritableDatabase();

        db.execSQL("delete from records where _id=?", new String[]{id});
    }

    public Cursor queryData(String time, String worker_num, String record_type) {

        Cursor cursor;
        SQLiteDatabase db;

        db = getReadableDatabase();

        // record_time is compared to the argument as stored, so the newer-than filter and the
        // newest-first order hold only if all times use one sortable format; the caller must close
        // the returned cursor.
        cursor = db.rawQuery("select * from records where record_time>? and worker_num=? and record_type=? order by record_time desc ", new String[]{time, worker_num, record_type});

        return cursor;

    }

    public boolean hasRecord(String recordName, String worker_num, String record_type) {

        Cursor cursor;
        SQLiteDatabase db;

        db = getReadableDatabase();

        cursor = db.rawQuery("select _id from records where record_name =? and worker_num=? and record_type=?", new String[]{recordName, worker_num, record_type});

        try {
            // True when at least one matching row exists; the finally block closes the cursor even
            // if the read throws.
            return cursor.moveToNext();
        } finally {
            cursor.close();
        }

    }
    // 清除该员工该类型的全部记录
    public void clearRecord(String worker_num,String record_type){
        db =getWritableDatabase();
        db.execSQL("delete from records where worker_num=? and record_type=?", new String[]{worker_num,record_type});

    }


    public void closeSearchDB(){
        if(db!=null){
            db.close();
        }
    }
}
