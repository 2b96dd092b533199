package unnamed;

import android.content.Context;

import miroza.switchmobile.filetransfer.datasmartswitch.R;

public class AppSizeFormatter {

    /**
     * Same thresholds as SizeFormatter.formatSize, but with context first. KiB values keep
     * fractions, so 1536 gives 1.5 and 5368709120 gives 5.0 GiB.
     */
    public static String formatSize(Context context, long size){
        if(size < 1024){
            return String.format(context.getString(R.string.app_size_b), (double) size);
        }
        if(size < Math.pow(1024,2)){
            return String.format(context.getString(R.string.app_size_kib), (double) size/1024);
        }
        if(size < Math.pow(1024,3)){
            return String.format(context.getString(R.string.app_size_mib), (double) size/Math.pow(1024,2));
        }
        return String.format(context.getString(R.string.app_size_gib), (double) size/Math.pow(1024,3));
    }

}
