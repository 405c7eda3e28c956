/*
 * Stores translation records in SQLite, with one table per package name and prefix pair, named and
 * defined by TableNames. The helper creates no tables itself. saveTranslation creates a table on
 * first use and then inserts or replaces a row keyed by hash_key with translations and version.
 * updateTranslation rewrites an existing row, and loadTranslations reads a whole table into a map
 * by hash key. tableExists backs all of these by querying sqlite_master. One shared instance
 * serves the whole process.
 */
package org.torbenix.game.translation.immediateness.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import java.util.HashMap;

public class TranslationDatabase {
    public static final String DATA_NAME = "KYITData";

    private TranslationDbHelper dbHelper = null;

    private static TranslationDatabase instance;

    /**
     * 单例
     */
    public static TranslationDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (TranslationDatabase.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // creating two instances. A context passed after the first call is ignored.
                if (instance == null)
                    instance = new TranslationDatabase(context);
            }
        }
        return instance;
    }

    public class TranslationDbHelper extends SQLiteOpenHelper {
        private static final String DB_NAME = "ky_immediate_translation.db";
        private static final int DB_VERSION = 1;

        public TranslationDbHelper(@Nullable Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        /**
         * Left empty because per-package tables are created on demand, not when the database file
         * is made.
         */
        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

        }
    }

    private TranslationDatabase(Context context) {
        // The application context is kept so the long-lived singleton does not hold onto an
        // Activity.
        dbHelper = new TranslationDbHelper(context.getApplicationContext());
    }

    /**
     * 更新翻译
     */
    public int updateTranslation(String package_name, TranslationRecord record, String tableNamePrefix) {
        // When the table is missing, saveTranslation first creates it and inserts the record, so
        // the update that follows matches that row.
        if (!this.tableExists(package_name, tableNamePrefix))
        {
            saveTranslation(package_name, record, tableNamePrefix);
        }

        int ret = -1;
        try {
            String tableName = TableNames.tableName(package_name, tableNamePrefix);
            ContentValues cv = new ContentValues();
            cv.put("translations", record.translations);
            cv.put("version", record.version);

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Returns the number of rows whose hash_key matches, 0 when none does, or -1 if an
            // exception was caught. An existing table without the key is not inserted into.
            ret = db.update(tableName, cv, String.format("%s = ?", "hash_key"), new String[]{record.getHashKey()});
        } catch (Exception e) {
            e.printStackTrace();
        }

         return ret;
    }

    /**
     * 创建表
     */
    public void createTable(String package_name, String tableNamePrefix) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Not wrapped in try, so SQL errors here reach the caller, unlike in save and update.
        db.execSQL(TableNames.createTableSql(package_name, tableNamePrefix));
    }

    /**
     * 保存翻译
     */
    public void saveTranslation(String package_name, TranslationRecord record, String tableNamePrefix) {
        if (!tableExists(package_name, tableNamePrefix))
        {
            createTable(package_name, tableNamePrefix);
        }

        try {
            ContentValues cv = new ContentValues();
            cv.put("hash_key", record.getHashKey());
            cv.put("translations", record.translations);
            cv.put("version", record.version);

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // CONFLICT_REPLACE swaps out a row that breaks a table constraint instead of failing
            // the insert.
            db.insertWithOnConflict(TableNames.tableName(package_name, tableNamePrefix), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After closing, later calls reopen the database through the helper.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * 加载翻译
     */
    public HashMap<String, TranslationRecord> loadTranslations(String package_name, String tableNamePrefix) {
        HashMap<String, TranslationRecord> list = new HashMap<>();
        // A missing table yields an empty map and is not created.
        if (!tableExists(package_name, tableNamePrefix))
            return list;


        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String tableName = TableNames.tableName(package_name, tableNamePrefix);
        Cursor query = db.query(tableName, new String[]{"hash_key", "translations", "version"},
                null, null, null, null, null);
        if (query != null) {
            while (query.moveToNext()) {
                String hashKey = getColumnString(query, "hash_key");

                TranslationRecord link = new TranslationRecord(hashKey,
                        getColumnString(query, "translations"),
                        getColumnString(query, "version"));
                // If two rows share a hash key, the later one read replaces the earlier in the
                // map.
                list.put(hashKey, link);
            }
            query.close();
        }
        return list;
    }

    /**
     * 表是否存在
     */
    public boolean tableExists(String package_name, String tableNamePrefix) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String tableName = TableNames.tableName(package_name, tableNamePrefix);
        String rawSql = "SELECT tbl_name FROM sqlite_master WHERE TYPE = 'table' AND NAME = ?";
        Cursor cursor = db.rawQuery(rawSql, new String[]{tableName});
        if (cursor != null) {
            // Any matching row in sqlite_master means the table exists.
            boolean exist = cursor.getCount() > 0;
            cursor.close();
            return exist;
        }
        return false;
    }

    /**
     * 获取文本
     */
    public String getColumnString(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        // An absent column gives index -1, which is answered with an empty string instead of a
        // cursor error.
        if (columnIndex >= 0) {
            return cursor.getString(columnIndex);
        }
        return "";
    }
}
