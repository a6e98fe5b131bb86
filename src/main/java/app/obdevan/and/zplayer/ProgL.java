/*
 * Draws an indeterminate progress line of up to five filled dots that slide from left to right and
 * then restart. onDraw sizes everything from the view on its first frame. It advances each drawn
 * dot through updateCoordinate and keeps redrawing while the view is visible. fadeIn and fadeOut
 * control that visibility.
 */
package app.obdevan.and.zplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

import app.media.ThemeColors;

public final class ProgL extends View {
    private final Paint paint = new Paint();
    /**
     * Half the view height, used both as the dot radius and as the y of every dot centre.
     */
    private float radius;
    /**
     * A quarter of a segment, used as the spacing threshold for releasing the second to fifth
     * dots.
     */
    private float step;
    private float segment;
    private int width;
    private float[] coordX;
    private float[] speeds;

    public ProgL(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Only this constructor sets a colour: white in dark mode, black otherwise.
     * Views inflated from XML keep the Paint default until setColor is called.
     */
    public ProgL(final Context context) {
        super(context);
        this.setPaintColor(ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.BLACK);
    }

    private void setPaintColor(final int color) {
        this.paint.setColor(color);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
    }

    // A dot moves slower inside the middle third; all dots restart once the last one is well past the end.
    private void updateCoordinate(final int index) {
        // Example: width 300 and height 10 give speed 2.5 for x between 100 and 200, and 7.5
        // elsewhere. The reset comes once dot 4 passes 450. A reset returns before adding speed,
        // so that frame draws its dots at -radius, just off the left edge.
        final float speed;
        if (this.coordX[index] > this.segment && this.coordX[index] < this.segment * 2) {
            speed = this.speeds[0];
        }
        else {
            speed = this.speeds[1];
        }
        if (this.coordX[this.coordX.length - 1] > this.width * 1.5) {
            Arrays.fill(this.coordX, -this.radius);
            return;
        }
	this.coordX[index] += speed;
    }

    public void fadeOut() {
        this.animate().setDuration(300L).alpha(0.0f).withEndAction(new Runnable() {
            @Override
            public void run() {
                ProgL.this.setVisibility(View.INVISIBLE);
            }
        });
    }

    public void fadeIn() {
        // Cancelling drops a running fadeOut together with its end action, so the view is not
        // hidden again after being shown.
        this.animate().cancel();
        if (this.getVisibility() != View.VISIBLE) {
            // Dots restart at -radius only when the view was hidden. A fadeIn while the view is
            // visible lets the motion continue.
            this.coordX = new float[] { -this.radius, -this.radius, -this.radius, -this.radius, -this.radius };
            this.setVisibility(View.VISIBLE);
        }
        this.animate().setDuration(300L).alpha(1.0f).withEndAction(new Runnable() {
            @Override
            public void run() {
                ProgL.this.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected synchronized void onDraw(final Canvas canvas) {
        // Geometry is computed once, on the first frame while width is still 0. Later size changes
        // keep the first values.
        if (this.width == 0) {
            this.width = this.getWidth();
	    this.segment = this.width / 3.0f;
            this.step = this.segment / 4;
            this.radius = this.getHeight() / 2.0f;
            this.coordX = new float[] { -this.radius, -this.radius, -this.radius, -this.radius, -this.radius };
            this.paint.setStrokeWidth(this.radius);
	    this.speeds = new float[] { this.radius / 2.0f, this.radius / 2.0f * 3.0f };
        }
        // More dots are drawn as the first one advances.
        int n;
        // Example with step 25: a first dot at x 60 gives n = 3. Dots not yet drawn stay at
        // -radius, and their late start spaces them out behind the first.
        if (this.coordX[0] > this.step && this.coordX[0] < this.step * 2) {
            n = 2;
        }
        else if (this.coordX[0] > this.step * 2 && this.coordX[0] < this.step * 3) {
            n = 3;
        }
        else if (this.coordX[0] > this.step * 3 && this.coordX[0] < this.step * 4) {
            n = 4;
        }
        else if (this.coordX[0] > this.step * 4) {
            n = 5;
        }
        else {
            n = 1;
        }
	for (int i = 0; i < n; ++i) {
            this.updateCoordinate(i);
            canvas.drawCircle(this.coordX[i], this.radius, this.radius, this.paint);
        }
	// Invalidating from onDraw keeps the animation running frame after frame. It stops once the
	// view is no longer VISIBLE.
	if (this.getVisibility() == View.VISIBLE)
	    this.invalidate();
    }

    public void setColor(final int paintColor) {
        this.setPaintColor(paintColor);
    }
}
