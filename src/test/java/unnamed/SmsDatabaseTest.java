/*
 * Opens SmsDatabase on the app's datasmartswitch.db, inserts and updates rows keyed by the full
 * path text, and reads them back by querying the table directly in Newingid order. The path
 * contains a quote, a percent sign and a space, so the lookups show whether the exact text is
 * matched.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SmsDatabase insert, update and containsText on datasmartswitch.db (FileReceiver). */
@RunWith(RobolectricTestRunner.class)
public class SmsDatabaseTest {

    @Test
    public void insertUpdateAndContainsAreKeyedByTheExactText() {
        Context c = RuntimeEnvironment.getApplication();
        SmsDatabase db = new SmsDatabase(c).open();
        // The apostrophe and % are characters that SQL quoting and LIKE patterns treat specially.
        String path = "/sdcard/SHAREALL/it's 50%.txt";
        assertTrue(c.getDatabasePath("datasmartswitch.db").exists());
        assertFalse(db.containsText(path));

        // FileReceiver: insert when the path is new, else update.
        db.insertRecord(path, "it's 50%.txt", "1234", 10L);
        db.insertRecord("/sdcard/SHAREALL/other.txt", "other.txt", "1234", 20L);
        assertTrue(db.containsText(path));
        // No case folding: the upper-cased path is not found.
        assertFalse(db.containsText(path.toUpperCase()));
        // With LIKE, an underscore would match the quote and % in the stored path; the lookup is
        // expected to fail, so matching is exact.
        assertFalse(db.containsText("/sdcard/SHAREALL/it_s 50_.txt"));

        db.updateRecord(path, "renamed.txt", "5678", 30L);
        // Updating a path that has no row adds nothing: the rows still number two.
        db.updateRecord("/sdcard/SHAREALL/missing.txt", "x", "x", 1L);
        // Each update rewrites the columns after the text: the name goes into Newingnumber, the
        // number into Newingtime and the size into Newinginout, while taskstate stays null.
        assertEquals("[it's 50%.txt|renamed.txt|5678|30|null, other.txt|other.txt|1234|20|null]",
                rows(db));
        db.close();
    }

    /** Each row as text|number|time|inout|taskstate, oldest first. */
    private static String rows(SmsDatabase db) {
        // Reads through the helper's database field, bypassing its own lookups.
        Cursor cur = db.database.query(SmsDatabase.tableName, new String[] {"Newingtext",
                "Newingnumber", "Newingtime", "Newinginout", "taskstate"}, null, null, null, null,
                "Newingid");
        StringBuilder b = new StringBuilder();
        while (cur.moveToNext()) {
            b.append(b.length() > 0 ? ", " : "")
                    .append(cur.getString(0).replace("/sdcard/SHAREALL/", ""));
            for (int i = 1; i < 5; i++) {
                b.append('|').append(cur.getString(i));
            }
        }
        cur.close();
        return "[" + b + "]";
    }
}
