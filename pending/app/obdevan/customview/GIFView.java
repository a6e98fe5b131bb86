/*
 * Plays an animated image through the platform Movie class. load stores url and name; a non-null
 * url starts a GifLoader thread holding this view, and a null url clears the state and redraws.
 * start only sets the flag that onDraw checks. While the flag is set and a movie exists, onDraw
 * picks a frame from elapsed uptime, draws it through a cached matrix and invalidates itself. stop
 * and window detach clear movie, matrix and source; while not playing, the view draws as a plain
 * ImageView.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class GIFView extends ImageView {
    String url, name;
    public String source;

    Movie movie;
    private Matrix matrix;
    private long startTime;
    private boolean playing;

    /**
     * Software layer for this view, so the Movie frames drawn in onDraw go through software
     * rendering.
     */
    public GIFView (Context context) { super(context); setLayerType(View.LAYER_TYPE_SOFTWARE, null); }
    public GIFView (Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
    public GIFView (Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); setLayerType(View.LAYER_TYPE_SOFTWARE, null); }

    final void reset() {
        this.movie = null;
        this.matrix = null;
        this.source = null;
    }
    
    public final void stop () {
        playing = false;
        reset();
    }
    
    public final void load (String url, String name) {
        this.url = url;
        this.name = name;
        if (this.url != null) {
            Thread gifLoader = new Thread(new GifLoader(this));
            gifLoader.setPriority(Thread.NORM_PRIORITY - 1);
            gifLoader.start();
        }
        else{
            reset();
            this.invalidate();
        }
    }
    /**
     * Does not invalidate, so playback begins at the next redraw.
     */
    public final void start () { playing = true; }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
    }

    @Override
    protected void onDraw(final Canvas canvas)
    {
        if(playing){
            final long now = SystemClock.uptimeMillis();
		
            // The first playing frame fixes the time origin for every later frame.
            if (startTime == 0)   
            {   
                startTime = (int) now;   
            }
	
            if (movie != null)
            {	
                try {
                    // Elapsed time wraps at the movie duration: a 1000 ms movie 2350 ms after
                    // startTime shows position 350. An exception here is swallowed, and the movie
                    // keeps its previous time.
                    int relTime = (int) ((now - startTime) % movie.duration());
                    movie.setTime(relTime);
                } catch (Exception e) {}
                final double scaleX = (double)getWidth()/(double)movie.width();
                final double scaleY = (double)getHeight()/(double)movie.height();
		
                // Built once and kept until reset. The larger ratio makes the frame cover the
                // view, and the translations center it horizontally: a 100x50 movie in a 200x200
                // view gets scale 4 and spans x from -100 to 300.
                if (matrix == null)
                {
                    final float scale = (float)Math.max(scaleX, scaleY);
                    matrix = new Matrix();
                    matrix.setTranslate(-movie.width()/2, 0);
                    matrix.postScale(scale, scale);
                    matrix.postTranslate(getWidth()/2, 0);
                }
                canvas.setMatrix(matrix);
		
                movie.draw(canvas, 0, 0);
                // Requests the next frame, so the animation runs for as long as playing stays set.
                invalidate();
            }
        }
        else
            super.onDraw(canvas);
    }
}
