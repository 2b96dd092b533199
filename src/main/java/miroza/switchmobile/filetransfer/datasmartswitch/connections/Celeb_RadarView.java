package miroza.switchmobile.filetransfer.datasmartswitch.connections;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a radar sweep: a line from the centre that turns each frame, trailed by up to 79 older
 * positions that fade out, with two optional rings.
 */
public class Celeb_RadarView extends View {
    private final String tag = "RadarView";
    private final int pointCount = 80;
    private int refreshDelay = 500;
    private boolean showRings = true;
    float angle;
    Point[] points;
    Paint[] paints;
    Handler handler;
    Runnable refreshRunnable;

    public Celeb_RadarView(Context paramContext) {
        this(paramContext, null);
    }

    public Celeb_RadarView(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    public Celeb_RadarView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        this.angle = 0.0F;
        this.points = new Point[80];
        this.paints = new Paint[80];
        this.handler = new Handler();
        this.refreshRunnable = new Runnable()
        {
            public void run() {
                Celeb_RadarView.this.invalidate();
                // The delay is 1000 / refreshDelay ms, so the default of 500 gives a 2 ms gap
                // between redraws.
                Celeb_RadarView.this.handler.postDelayed(this, 1000 / Celeb_RadarView.this.refreshDelay);
            }
        };

        Paint localPaint = new Paint();
        localPaint.setColor(Color.parseColor("#A6EAE6EA"));
        localPaint.setAntiAlias(true);
        localPaint.setStyle(Paint.Style.STROKE);
        localPaint.setStrokeWidth(3.0F);
        localPaint.setAlpha(0);
        // Each trailing sweep line is drawn a little more transparent than the one before it
        for (int i = 0; i < this.paints.length; i++) {
            this.paints[i] = new Paint(localPaint);
            // Alpha falls from 255 at index 0 to 18 at index 79, so every value stays within
            // 0..255.
            this.paints[i].setAlpha(255 - i * 3);
        }
    }

    /**
     * Removing pending callbacks first means repeated start() calls keep a single redraw loop
     * running.
     */
    public void start() {
        this.handler.removeCallbacks(this.refreshRunnable);
        this.handler.post(this.refreshRunnable);
    }

    /**
     * The redraw loop ends with the view's window, so a closed screen is not kept alive by it.
     */
    @Override
    protected void onDetachedFromWindow() {
        this.handler.removeCallbacks(this.refreshRunnable);
        super.onDetachedFromWindow();
    }

    protected void onDraw(Canvas paramCanvas) {
        super.onDraw(paramCanvas);
        // Both axes use j as the centre, so the drawing fills a square in the top-left corner. For
        // a 400x600 view, j is 200, the outer ring radius is 199 and the inner one is 99.
        int i = Math.min(getWidth(), getHeight());
        int j = i / 2;
        int k = j - 1;

        Paint localPaint = this.paints[0];
        if (this.showRings) {
            // The rings share the first paint, which is fully opaque like Color.WHITE.
            localPaint.setColor(Color.WHITE);
            paramCanvas.drawCircle(j, j, k, localPaint);
            paramCanvas.drawCircle(j, j, k >> 1, localPaint);
        }
        // Each frame turns the sweep 0.5 degrees. Because y is taken as j minus the sine, a
        // falling angle moves clockwise on screen. A full turn takes 720 frames before the angle
        // resets.
        this.angle = ((float) (this.angle - 0.5D));
        if (this.angle < -360.0F) this.angle = 0.0F;

        double d1 = Math.toRadians(this.angle);
        this.points[0] = new Point((int) ((float) (Math.cos(d1) * j) + j), (int) (j - (float) (j * Math.sin(d1))));

        // Shift older sweep positions back to form the fading trail
        for (int m = 79; m > 0; m--) this.points[m] = this.points[(m - 1)];

        for (int m = 0; m < 80; m++) {
            Point localPoint = this.points[m];
            // Slots stay null until enough frames have filled the trail.
            if (localPoint == null) continue;
            paramCanvas.drawLine(j, j, localPoint.x, localPoint.y, this.paints[m]);
        }


    }
}
