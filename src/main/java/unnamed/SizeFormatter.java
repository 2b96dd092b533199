/*
 * Picks a size unit by comparing against powers of 1024. formatSize scales the value and uses each
 * unit's own format, while formatSizeAll scales the same way into one shared format. The three
 * unit methods return only a unit string, from the plain, sent or received set.
 */
package unnamed;

import android.content.Context;

import miroza.switchmobile.filetransfer.datasmartswitch.R;

public class SizeFormatter {

    /**
     * Powers of 1024 choose the unit format. Each unit keeps fractions, so 1536 gives 1.5 KiB and
     * 1572864 gives 1.5 MiB.
     */
    public static String formatSize(long size, Context context) {

        if (size < 1024) {
            return String.format(context.getString(R.string.app_size_b), (double) size);
        }

        // Math.pow returns a double, so size is compared as a double. Longs below 2^53 convert
        // exactly.
        if (size < Math.pow(1024, 2)) {
            return String.format(context.getString(R.string.app_size_kib), (double) size / 1024);
        }

        if (size < Math.pow(1024, 3)) {
            return String.format(context.getString(R.string.app_size_mib), (double) size / Math.pow(1024, 2));
        }
        return String.format(context.getString(R.string.app_size_gib), (double) size / Math.pow(1024, 3));
    }


    /**
     * Scales exactly as formatSize does but uses one format for every unit. For example, 2048 and
     * 2097152 both pass 2.0, so the unit has to come from elsewhere, such as formatUnit.
     */
    public static String formatSizeAll(long size, Context context) {

        if (size < 1024) {
            return String.format(context.getString(R.string.app_size_all), (double) size);
        }

        if (size < Math.pow(1024, 2)) {
            return String.format(context.getString(R.string.app_size_all), (double) size / 1024);
        }

        if (size < Math.pow(1024, 3)) {
            return String.format(context.getString(R.string.app_size_all), (double) size / Math.pow(1024, 2));
        }
        return String.format(context.getString(R.string.app_size_all), (double) size / Math.pow(1024, 3));
    }

    /**
     * Uses the same thresholds as formatSize, so formatUnit(n) names the unit that
     * formatSizeAll(n) scaled to. For example, 1023 takes the byte string and 1024 the next one.
     */
    public static String formatUnit(long size, Context context) {

        if (size < 1024) {
            return context.getString(R.string.str_b);
        }

        if (size < Math.pow(1024, 2)) {
            return context.getString(R.string.str_kb);
        }

        if (size < Math.pow(1024, 3)) {
            return context.getString(R.string.str_mb);
        }
        return context.getString(R.string.str_gib);
    }

    /**
     * Same thresholds as formatUnit; only the strings differ.
     */
    public static String formatSentUnit(long size, Context context) {

        if (size < 1024) {
            return context.getString(R.string.str_b_sent);
        }

        if (size < Math.pow(1024, 2)) {
            return context.getString(R.string.str_kb_sent);
        }

        if (size < Math.pow(1024, 3)) {
            return context.getString(R.string.str_mb_sent);
        }
        return context.getString(R.string.str_gib_sent);
    }

    /**
     * Same thresholds as formatUnit; only the strings differ.
     */
    public static String formatRecvUnit(long size, Context context) {

        if (size < 1024) {
            return context.getString(R.string.str_b_recv);
        }

        if (size < Math.pow(1024, 2)) {
            return context.getString(R.string.str_kb_recv);
        }

        if (size < Math.pow(1024, 3)) {
            return context.getString(R.string.str_mb_recv);
        }
        return context.getString(R.string.str_gib_recv);
    }
}
