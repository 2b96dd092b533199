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

    public Celeb_RadarView(Context context) {
        this(context, null);
    }

    public Celeb_RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Celeb_RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.angle = 0.0F;
        this.points = new Point[pointCount];
        this.paints = new Paint[pointCount];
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

        Paint basePaint = new Paint();
        basePaint.setColor(Color.parseColor("#A6EAE6EA"));
        basePaint.setAntiAlias(true);
        basePaint.setStyle(Paint.Style.STROKE);
        basePaint.setStrokeWidth(3.0F);
        basePaint.setAlpha(0);
        // Each trailing sweep line is drawn a little more transparent than the one before it
        for (int i = 0; i < this.paints.length; i++) {
            this.paints[i] = new Paint(basePaint);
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

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both axes use the same centre, so the drawing fills a square in the top-left corner. For
        // a 400x600 view, centre is 200, the outer ring radius is 199 and the inner one is 99.
        int size = Math.min(getWidth(), getHeight());
        int centre = size / 2;
        int radius = centre - 1;

        Paint ringPaint = this.paints[0];
        if (this.showRings) {
            // The rings share the first paint, which is fully opaque like Color.WHITE.
            ringPaint.setColor(Color.WHITE);
            canvas.drawCircle(centre, centre, radius, ringPaint);
            canvas.drawCircle(centre, centre, radius >> 1, ringPaint);
        }
        // Each frame turns the sweep 0.5 degrees. Because y is taken as centre minus the sine, a
        // falling angle moves clockwise on screen. A full turn takes 720 frames before the angle
        // resets.
        this.angle = ((float) (this.angle - 0.5D));
        if (this.angle < -360.0F) this.angle = 0.0F;

        double radians = Math.toRadians(this.angle);
        this.points[0] = new Point((int) ((float) (Math.cos(radians) * centre) + centre), (int) (centre - (float) (centre * Math.sin(radians))));

        // Shift older sweep positions back to form the fading trail
        for (int m = 79; m > 0; m--) this.points[m] = this.points[(m - 1)];

        for (int m = 0; m < pointCount; m++) {
            Point point = this.points[m];
            // Slots stay null until enough frames have filled the trail.
            if (point == null) continue;
            canvas.drawLine(centre, centre, point.x, point.y, this.paints[m]);
        }


    }
}
