/*
 * Checks Celeb_RadarView's drawing through the canvas calls Robolectric records, and its redraw
 * timing through the paused main looper. draw() renders each frame into a new 100x100 bitmap, so
 * each ShadowCanvas holds only one frame's calls; assertCircle and assertLine pin the centre at
 * (50,50), a white paint and a fully opaque sweep. Between frames the test writes the angle field
 * directly to reach chosen sweep positions. The other tests count invalidate calls made after
 * start(), and check that none arrive once the sender screen is destroyed.
 */
package miroza.switchmobile.filetransfer.datasmartswitch.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;

import miroza.switchmobile.filetransfer.datasmartswitch.R;
import miroza.switchmobile.filetransfer.datasmartswitch.activities.Celeb_SenderActivity;
import unnamed.MediaFileScanner;

/**
 * Celeb_RadarView draws two rings and a sweep turning clockwise with a fading trail, and
 * start() keeps a single redraw loop. Robolectric's default (legacy) graphics record the calls.
 */
@RunWith(RobolectricTestRunner.class)
public class RadarViewTest {

    @Test
    public void drawsRingsAndASweepTurningClockwise() {
        Celeb_RadarView radar = new Celeb_RadarView(RuntimeEnvironment.getApplication());
        // Without a layout the view has zero size; 100x100 puts the centre at (50,50).
        radar.layout(0, 0, 100, 100);

        // Centre (50,50), rings of radius 49 and 24; the first frame's sweep points right.
        ShadowCanvas frame = draw(radar);
        assertEquals(2, frame.getCirclePaintHistoryCount());
        assertCircle(frame.getDrawnCircle(0), 49);
        assertCircle(frame.getDrawnCircle(1), 24);
        // The sweep at angle 0 ends 49 px to the right of the centre, at x = 99.
        assertLine(frame.getDrawnLine(0), 99, 50);
        // After a frame drawn from angle 0 the field reads -0.5, so each frame lowers the angle by
        // half a degree.
        assertEquals(-0.5f, radar.angle, 0f);

        // A falling angle turns clockwise on screen: at -90 degrees the sweep points down, and
        // the previous position trails behind, fainter, as the last line drawn.
        radar.angle = -89.5f;
        frame = draw(radar);
        // Screen y grows downward, so the sweep at -90 degrees ends below the centre, at (50,100).
        assertLine(frame.getDrawnLine(0), 50, 100);
        // The last line drawn is the oldest point of the trail; it ends at x = 99, the first
        // frame's position, with alpha below 255.
        ShadowCanvas.LinePaintHistoryEvent oldest =
                frame.getDrawnLine(frame.getLinePaintHistoryCount() - 1);
        assertEquals(99f, oldest.stopX, 0f);
        assertTrue(Color.alpha(oldest.paint.getColor()) < 255);

        // Past a full turn the angle starts again at 0.
        radar.angle = -360f;
        // A full negative turn wraps: the sweep points right again and the field reads 0 after the
        // frame.
        assertLine(draw(radar).getDrawnLine(0), 100, 50);
        assertEquals(0f, radar.angle, 0f);
    }

    @Test
    public void repeatedStartKeepsASingleRedrawLoop() {
        // A one-element array lets the anonymous subclass below count calls.
        final int[] redraws = {0};
        // Overriding invalidate counts the redraw requests without drawing anything.
        Celeb_RadarView radar = new Celeb_RadarView(RuntimeEnvironment.getApplication()) {
            @Override
            public void invalidate() {
                redraws[0]++;
            }
        };
        radar.start();
        // The second start must not add a second loop: after idle there is still only one redraw.
        radar.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, redraws[0]);
        // Each redraw schedules the next 1000 / 500 = 2 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // 20 ms at one redraw every 2 ms gives 10 more, so 1 + 10 = 11; two loops would roughly
        // double that count.
        assertEquals(11, redraws[0]);
    }

    @Test
    public void redrawsStopWhenTheSenderScreenCloses() {
        // Set explicitly, so the sender screen does not depend on a value left behind by earlier
        // code in this process.
        MediaFileScanner.sendingAgain = false;
        ActivityController<Celeb_SenderActivity> sender = Robolectric.buildActivity(Celeb_SenderActivity.class).setup();
        View radar = sender.get().findViewById(R.id.searchingradarView);
        sender.destroy();
        // Cleared after destroy, so only invalidations during the following 10 ms count; a running
        // loop would fire about 5 times in that window.
        shadowOf(radar).clearWasInvalidated();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertFalse(shadowOf(radar).wasInvalidated());
    }

    private static ShadowCanvas draw(Celeb_RadarView radar) {
        // A fresh canvas for each call keeps one frame's history apart from the next.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        radar.draw(canvas);
        return shadowOf(canvas);
    }

    private static void assertCircle(ShadowCanvas.CirclePaintHistoryEvent c, float radius) {
        assertEquals(50f, c.centerX, 0f);
        assertEquals(50f, c.centerY, 0f);
        assertEquals(radius, c.radius, 0f);
        assertEquals(Color.WHITE, c.paint.getColor());
    }

    private static void assertLine(ShadowCanvas.LinePaintHistoryEvent l, float x, float y) {
        assertEquals(50f, l.startX, 0f);
        assertEquals(50f, l.startY, 0f);
        assertEquals(x, l.stopX, 0f);
        assertEquals(y, l.stopY, 0f);
        assertEquals(255, Color.alpha(l.paint.getColor()));
    }
}
