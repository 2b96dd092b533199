/*
 * Creates the message table from SmsDatabase.createTableSql the first time the file is opened. On
 * any version increase it drops and recreates the table, so every stored row is lost and not
 * migrated.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SmsOpenHelper extends SQLiteOpenHelper {
    public SmsOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SmsDatabase.createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + SmsDatabase.tableName);
        onCreate(db);
    }
}
