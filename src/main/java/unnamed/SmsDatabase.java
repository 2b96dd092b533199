/*
 * Stores messages in a SQLite table with text, number, time and a direction value per row, through
 * SmsOpenHelper. open() must run before any insert, query or update, because all three use the
 * database field it assigns. Rows are found by their exact text, so updateRecord changes every row
 * with the same text.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SmsDatabase {
    public static String tableName = "Newsms";
    public SQLiteDatabase database;
    private SmsOpenHelper helper;
    private Context context;
    public SmsDatabase(Context context) {
        // Version 1 of the file. Raising it makes SmsOpenHelper drop and recreate the table.
        helper = new SmsOpenHelper(context, "datasmartswitch.db", null, 1);
        this.context = context;
    }
    public SmsDatabase open() {

        // On first use this creates the file and runs SmsOpenHelper.onCreate.
        database = helper.getWritableDatabase();
        return this;
    }
    public void close() {
        database.close();
    }

    /**
     * Newinginout has TEXT affinity, so the long that insertRecord and updateRecord store is
     * converted to text by SQLite. taskstate is never written here and stays null.
     */
    static final String createTableSql = "create table " + tableName+ "( " +
            "Newingid integer primary key autoincrement," +
            "Newingtext  text," +
            "Newingtime text," +
            "taskstate text," +
            "Newingnumber text," +
            "Newinginout text" +
            "); ";

    /**
     * Text has no unique constraint, so inserting the same text twice yields two rows.
     * containsText lets a caller check first.
     */
    public void insertRecord(final String newSmsTxt, final String userID, final String strInTime, final long newIN) {

        ContentValues useridContent=new ContentValues();
        useridContent.put("Newingtext", newSmsTxt);  //存入数据
        useridContent.put("Newingnumber", userID);
        useridContent.put("Newingtime", strInTime);
        useridContent.put("Newinginout", newIN);
        database.insert(tableName, null, useridContent);  //插入数据
    }

    public Boolean containsText(final String newSmsTxt) {
        //参数1 :表名
        //参数2 :要想显示的列
        //参数3 :where子句
        //参数4 :where子句对应的条件值
        //参数5 :分组方式
        //参数6 :having条件
        //参数7 :排序方式
        Cursor cursor = database.query(tableName, null, " Newingtext=?", new String[]{newSmsTxt}, null, null, null);  //查询并获得游标
        // True when at least one row holds exactly this text. moveToFirst does not change the
        // result.
        if (cursor.getCount() < 1) {
            cursor.close();
            return false;
        } else {
            cursor.moveToFirst();
            cursor.close();
            return true;
        }
    }

    /**
     * Leaves the text itself unchanged. When no row matches, nothing is updated and no row is
     * inserted.
     */
    public void updateRecord(final String newSmsTxt, final String userID, final String strInTime, final long newIN) {

        ContentValues useridContent=new ContentValues();
        useridContent.put("Newingnumber", userID);
        useridContent.put("Newingtime", strInTime);
        useridContent.put("Newinginout", newIN);

        database.update(tableName, useridContent, "Newingtext = ?", new String[]{newSmsTxt});  //更新数据
    }

}
