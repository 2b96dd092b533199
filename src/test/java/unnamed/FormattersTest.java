/*
 * Checks that the four formatSize variants produce the same strings for the same byte counts, each
 * size switching unit at a power of 1024, and that SizeFormatter's split outputs give the number
 * and unit parts on their own. The video list's formatter is private, so it is checked through the
 * row text its adapter binds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import miroza.switchmobile.filetransfer.datasmartswitch.R;

/** The size formatters (SizeFormatter, AppSizeFormatter, the adapters' formatSize). */
@RunWith(RobolectricTestRunner.class)
public class FormattersTest {

    @Test
    public void everyFormatterPicksTheUnitOnPowersOf1024() {
        Context c = RuntimeEnvironment.getApplication();
        // One value per branch: B, KiB fraction, MiB boundary, GiB fraction.
        long[] sizes = {1023L, 1536L, 1048576L, 1610612736L};
        // Full strings use KiB-style units, while the unit-only outputs use KB, MB and GB.
        String[] full = {"1023.0 B", "1.5 KiB", "1.0 MiB", "1.5 GiB"};
        String[] all = {"1023.0", "1.5", "1.0", "1.5"};
        String[] unit = {"B", "KB", "MB", "GB"};
        for (int i = 0; i < sizes.length; i++) {
            long s = sizes[i];
            // SizeFormatter takes (size, context); the other three take (context, size).
            assertEquals(full[i], SizeFormatter.formatSize(s, c));
            assertEquals(full[i], AppSizeFormatter.formatSize(c, s));
            assertEquals(full[i], AllSongAdapter.formatSize(c, s));
            assertEquals(full[i], SongAdapter.formatSize(c, s));
            assertEquals(all[i], SizeFormatter.formatSizeAll(s, c));
            assertEquals(unit[i], SizeFormatter.formatUnit(s, c));
            assertEquals(unit[i] + " Sent", SizeFormatter.formatSentUnit(s, c));
            assertEquals(unit[i] + " Received", SizeFormatter.formatRecvUnit(s, c));
        }
        // Exactly 1024 already moves to the next unit: 1024 / 1024 prints as 1.0 KiB.
        assertEquals("1.0 KiB", SizeFormatter.formatSize(1024L, c));

        // The video list's private formatSize, through the row it binds.
        FileEntry video = new FileEntry();
        video.setLabel("/sdcard/v.mp4");
        // 1572864 is 1.5 × 1048576, so the row should show 1.5 MiB.
        video.setSize(1572864L);
        View row = new VideoListAdapter(c, Collections.singletonList(video), null)
                .getView(0, null, null);
        assertEquals("1.5 MiB", ((TextView) row.findViewById(R.id.audio_size)).getText()
                .toString());
    }
}
