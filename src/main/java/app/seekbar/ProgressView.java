/*
 * Draws a progress bar from one drawable whose layers are filled by drawable level, with primary
 * and secondary values kept between 0 and max. Values come in through setProgress, updateProgress,
 * setSecondaryProgress and setMax, which clamp and then go through postProgressUpdate. On the
 * creating thread, applyProgress runs at once; on any other thread, a reusable ProgressUpdater is
 * posted to the view's queue. applyProgress turns the value into a level on the matching layer
 * and, for the primary layer, calls the onProgressChanged hook for subclasses. Measuring, bounds,
 * drawing and dirty rectangles use the class's own padding fields, and saved state carries both
 * values across recreation.
 */
package app.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewParent;
import android.widget.RemoteViews;

import app.media.AttrIds;

/**
 * A view which displays <code>progress</code> values.
 * <code>ProgressView</code> simply displays a progress value,
 * but does not take input of any kind.
 **/
@RemoteViews.RemoteView
public class ProgressView extends View {
    /**
     * First bitmap found while wrapping the progress drawable; later bitmaps never replace it.
     */
    private Bitmap sampleBitmap;

    /**
     * The identifier of the thread that created the view.
     */
    private final long ownerThreadId = Thread.currentThread().getId();

    /**
     * invalidateSuppressed gates invalidateDrawable; initializing is true only during the
     * constructor's attribute pass, so postInvalidate is skipped while the setters run there.
     */
    private boolean invalidateSuppressed;
    private boolean initializing;

    private int progress;

    private int secondaryProgress;

    /**
     * Upper bound for both progress values; setMax keeps it at 0 or more, and 0 makes
     * applyProgress use a scale of 0.
     */
    private int max;

    /**
     * Both are set together by setProgressDrawable; progressDrawable gets bounds and drawable
     * state, while currentDrawable is drawn, measured and given levels.
     */
    private Drawable progressDrawable;

    private Drawable currentDrawable;

    /**
     * Limits for the drawable's intrinsic size in onMeasure, applied before padding is added.
     */
    private int minWidth;
    private int maxWidth;
    private int minHeight;
    private int maxHeight;

    /**
     * Padding used by this class for measuring, bounds, drawing and dirty rectangles; these are
     * separate from the View's own padding and stay 0 unless set through the setters.
     */
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    /**
     * Added with the padding to a drawable's bounds when invalidateDrawable posts a dirty
     * rectangle.
     */
    private int offsetX;
    private int offsetY;

    /**
     * "Update progress later" runnable.
     */
    private ProgressUpdater pendingUpdate;

    /**
     * Held only for its getter and setter; this is a private field, not the View's own parent.
     */
    private ViewParent mParent;

    public ProgressView(Context context, AttributeSet attrs) {
        // Passes no default style attribute.
        this(context, attrs, 0);
    }

    public ProgressView(Context context,
                        AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        initDefaults();

        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, AttrIds.attrSet47, defStyle, 0);

        // Keeps postInvalidate from running while the setters below apply the styled values.
        initializing = true;

        Drawable drawable;
        // Indices are positions in AttrIds.attrSet47. A missing attribute keeps the defaults
        // from initDefaults.
        if ((drawable = typedArray.getDrawable(5)) != null) {
            // The top level is not clipped; clipping is decided per layer inside wrapDrawable.
            setProgressDrawable(wrapDrawable(drawable, false));
        }

        minWidth = typedArray.getDimensionPixelSize(6, minWidth);
        maxWidth = typedArray.getDimensionPixelSize(0, maxWidth);

        minHeight = typedArray.getDimensionPixelSize(7, minHeight);
        maxHeight = typedArray.getDimensionPixelSize(1, maxHeight);

        // Max is set before the progress values so they are clamped against the styled max, e.g.
        // max 50 with progress 80 stores 50.
        setMax(typedArray.getInt(2, max));
        setProgress(typedArray.getInt(3, progress));
        setSecondaryProgress(typedArray.getInt(4, secondaryProgress));

        initializing = false;
        // The TypedArray must be recycled once all attributes are read.
        typedArray.recycle();
    }

    /**
     * Values used when a styled attribute is absent: max 100, with widths and heights given in
     * pixels between 24 and 48.
     */
    private void initDefaults() {
        max                 = 100;
        progress            = 0;
        secondaryProgress   = 0;
        minWidth            = 24;
        maxWidth            = 48;
        minHeight           = 24;
        maxHeight           = 48;
    }

    /**
     * Synchronized with applyProgress. pendingUpdate stays null while a posted updater has not yet
     * run, so a second cross-thread call in that window posts a fresh ProgressUpdater, and both
     * run in posting order.
     */
    private synchronized void postProgressUpdate(int layerId, int progress, boolean fromUser) {
        // Apply directly on the creating thread, otherwise post to the view's queue.
        if (ownerThreadId == Thread.currentThread().getId()) {
            applyProgress(layerId, progress, fromUser);
        } else {
            ProgressUpdater update;

            if (pendingUpdate != null) {
                // Taking the cached runnable out of the slot stops it from being reused again
                // until its run puts it back.
                update = pendingUpdate; pendingUpdate = null;
                update.update(layerId, progress, fromUser);
            } else {
                update = new ProgressUpdater(layerId, progress, fromUser);
            }

            post(update);
        }
    }

    private synchronized void applyProgress(int layerId, int progress, boolean fromUser) {
        // Scale is the fraction of max, e.g. progress 25 of max 100 gives 0.25, which becomes
        // level 2500 in the drawable level range 0 to 10000.
        float scale = max > 0 ? (float) progress / max : 0.0f;
        Drawable current = currentDrawable;
        if (current != null) {
            // The layer with the matching id gets the level; a plain drawable, or a LayerDrawable
            // without that id, gets the level itself.
            Drawable d = current instanceof LayerDrawable
                    ? ((LayerDrawable)current).findDrawableByLayerId(layerId)
                    : null;
            if (d == null) { d = current; }
            d.setLevel((int)(scale * 10000));
        } else {
            // With no drawable there is no level to change, so only a redraw is requested.
            invalidate();
        }

        // Only primary progress reaches the hook; secondary changes just set the level.
        if (layerId == android.R.id.progress) {
            onProgressChanged(scale, fromUser);
        }
    }

    /**
     * Called while this view's lock is held, either on the creating thread or from a posted
     * ProgressUpdater; scale is progress divided by max.
     */
    public void onProgressChanged(float scale, boolean fromUser) {
        // No-op here; subclasses react to primary progress changes.
    }

    private Shape getDrawableShape() {
        // The eight radii are x and y pairs for the four corners, all 5 pixels; with no inner
        // rectangle, the shape is a filled rounded rectangle.
        float[] roundedCorners = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
        return new RoundRectShape(roundedCorners, null,null);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Claims the progress drawable, so its invalidations are handled by the padded branch of
        // invalidateDrawable.
        return who == progressDrawable || super.verifyDrawable(who);
    }

    @Override
    public void invalidateDrawable(Drawable dr) {
        if (!invalidateSuppressed) {
            if (verifyDrawable(dr)) {
                // Drawable bounds start at 0,0 inside the padding, so they are shifted into view
                // coordinates, e.g. bounds 0 to 180 with paddingLeft 10 and offsetX 0 give a dirty
                // range of 10 to 190.
                final Rect dirty = dr.getBounds();
                final int scrollX = offsetX + paddingLeft;
                final int scrollY = offsetY + paddingTop;
                postInvalidate(
                        dirty.left   + scrollX, dirty.top    + scrollY,
                        dirty.right  + scrollX, dirty.bottom + scrollY);
            } else {
                super.invalidateDrawable(dr);
            }
        }
    }

    @Override
    public void postInvalidate() {
        // Skipped during the constructor's attribute pass.
        if (!initializing) {
            super.postInvalidate();
        }
    }

    /**
     * Layers are wrapped one by one. Only the progress and secondaryProgress layers are clipped,
     * so they fill by level. A bitmap becomes a rounded ShapeDrawable and only the first one is
     * kept in sampleBitmap. A StateListDrawable, like anything else, is returned as is.
     */
    private Drawable wrapDrawable(Drawable original, boolean clip) {
        Drawable result;
        // Each child is wrapped recursively, and only children with the progress or
        // secondaryProgress id are asked to clip.
        if (original instanceof LayerDrawable) {
            LayerDrawable background = (LayerDrawable) original;
            int count = background.getNumberOfLayers();
            Drawable[] drawables = new Drawable[count];
            for (int i = 0; i < count; i++) {
                int id = background.getId(i);
                drawables[i] = wrapDrawable(background.getDrawable(i),
                        id == android.R.id.progress ||
                                id == android.R.id.secondaryProgress);
            }
            result = new LayerDrawable(drawables);

            // Ids are copied so applyProgress can still find layers by id in the rebuilt drawable.
            for (int i = 0; i < count; i++) {
                ((LayerDrawable)result).setId(i, background.getId(i));
            }
        } else if (original instanceof StateListDrawable) {
            result = original;
        } else if (original instanceof BitmapDrawable) {
            result = new ShapeDrawable(getDrawableShape());
            // The bitmap is painted through a shader inside the rounded shape, repeated along x
            // and extended by its edge pixels along y.
            Bitmap bitmapDrawable = ((BitmapDrawable) original).getBitmap();
            ((ShapeDrawable) result).getPaint().setShader(new BitmapShader(bitmapDrawable,
                    Shader.TileMode.REPEAT, Shader.TileMode.CLAMP));
            if (sampleBitmap == null) {
                sampleBitmap = bitmapDrawable;
            }
            if (clip) {
                // Clipping from the left makes the level reveal width from the left, so level 2500
                // shows a quarter of the shape.
                result = new ClipDrawable(result, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            }
        } else {
            result = original;
        }
        return result;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable d = currentDrawable;
        if (d != null) {
            // Save and restore keep the padding translation from reaching later drawing.
            canvas.save();
            // translate the whole scene by the padding
            canvas.translate(paddingLeft, paddingTop);
            d.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dw = 0, dh = 0;
        Drawable d = currentDrawable;
        if (d != null) {
            // Intrinsic size is clamped into the min to max range, so a drawable reporting -1 for
            // no intrinsic width gets minWidth, e.g. 24.
            dw = Math.max(minWidth,   Math.min(maxWidth,   d.getIntrinsicWidth()));
            dh = Math.max(minHeight,  Math.min(maxHeight,  d.getIntrinsicHeight()));
        }
        dw += paddingLeft + paddingRight;
        dh += paddingTop  + paddingBottom;

        // resolveSize lets an exact or at-most spec from the parent override the wanted size.
        setMeasuredDimension(
                resolveSize(dw, widthMeasureSpec),
                resolveSize(dh, heightMeasureSpec)
        );
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Bounds fill the view minus the padding, e.g. w 200 with left and right padding 10 gives
        // a width of 180.
        int right   = w - paddingRight ;
        int bottom  = h - paddingBottom;

        int dw = right  - paddingLeft;
        int dh = bottom - paddingTop ;

        // Only progressDrawable gets bounds here; after setProgressDrawable it is the same object
        // as currentDrawable.
        Drawable d = progressDrawable;
        if (d != null) {
            d.setBounds(0, 0, dw, dh);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Force our ancestor class to save its state
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.setProgress(progress);
        ss.setSecondaryProgress(secondaryProgress);
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState; any other Parcelable fails the cast.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // Restored values go through the setters, so they are clamped to the current max and
        // pushed to the drawable levels.
        setProgress(ss.getProgress());
        setSecondaryProgress(ss.getSecondaryProgress());
    }

    /**
     * The parcel holds the base state, then progress, then secondaryProgress; writeToParcel and
     * the reading constructor must keep that order.
     */
    public static final class SavedState extends BaseSavedState {
        public static final Companion companion = new Companion();

        private int progress;
        private int secondaryProgress;

        /**
         * Constructor called from {@link ProgressView#onSaveInstanceState()}
         */
        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            progress = in.readInt();
            secondaryProgress = in.readInt();
        }

        /**
         * Parcelable requires this creator so the framework can rebuild SavedState from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

        public final void setProgress(int progress) {
            this.progress = progress;
        }
        public final void setSecondaryProgress(int secondaryProgress) {
            this.secondaryProgress = secondaryProgress;
        }

        public final int getProgress() {
            return progress;
        }
        public final int getSecondaryProgress() {
            return secondaryProgress;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(progress);
            out.writeInt(secondaryProgress);
        }

        public static final class Companion {
            private Companion() {}
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        int[] state = getDrawableState();

        Drawable progressDrawable = this.progressDrawable;
        // Only a stateful drawable needs the view's current states pushed to it.
        if (progressDrawable != null && progressDrawable.isStateful())
            progressDrawable.setState(state);
    }

    /**
     * Runnable that applies a progress change on the view's thread.
     * @see #postProgressUpdate(int, int, boolean)
     */
    private final class ProgressUpdater implements Runnable {
        private int layerId;
        private int progress;
        private boolean fromUser;

        public ProgressUpdater(int layerId, int progress, boolean fromUser) {
            this.layerId = layerId;
            this.progress = progress;
            this.fromUser = fromUser;
        }

        /**
         * Overwrites the fields of the cached updater instead of allocating another one; it is
         * called only after the updater has been taken out of pendingUpdate.
         */
        public final void update(int layerId, int progress, boolean fromUser) {
            this.layerId = layerId;
            this.progress = progress;
            this.fromUser = fromUser;
        }

        @Override
        public void run() {
            applyPendingUpdate(ProgressView.this, layerId, progress, fromUser);
            // Keep this runnable for reuse by the next update.
            setPendingUpdate(ProgressView.this, this);
        }
    }

    /**
     * Stores the runnable for reuse by later updates.
     */
    private static void setPendingUpdate(ProgressView progressView, ProgressUpdater progressUpdater) {
        progressView.pendingUpdate = progressUpdater;
    }

    /**
     * Applies a deferred progress update.
     *
     * @see #applyProgress(int, int, boolean)
     */
    private static void applyPendingUpdate(ProgressView progressView, int layerId, int progress, boolean fromUser) {
        progressView.applyProgress(layerId, progress, fromUser);
    }

    /**
     * Sets the drawable describing the progress of this view
     *
     * @param d - Drawable to use
     */
    public final void setProgressDrawable(Drawable d) {
        // setCallback routes the drawable's invalidations to invalidateDrawable.
        if (d != null) {
            d.setCallback(this);
            // Make sure the view is tall enough for the drawable
            int drawableHeight = d.getMinimumHeight();
            // maxHeight only grows here, and requestLayout remeasures with the new cap.
            if (maxHeight < drawableHeight) {
                maxHeight = drawableHeight;
                requestLayout();
            }
        }
        progressDrawable = d;
        currentDrawable  = d;
        // A view that already has a size gives the new drawable bounds now, since onSizeChanged
        // won't run again until the size changes.
        if (d != null && getWidth() > 0) {
            onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        }

        postInvalidate();
    }

    /**
     * A negative max becomes 0. Any change posts a primary update, because the level depends on
     * max too: progress 50 goes from level 5000 at max 100 to level 2500 at max 200.
     */
    public void setMax(int max) {
        if (max < 0) { max = 0; }
        if (max != this.max) {
            this.max = max;
            postInvalidate();

            if (progress > max) {
                progress = max;
            }
            postProgressUpdate(android.R.id.progress, progress, false);
        }
    }

    @ViewDebug.ExportedProperty
    public final synchronized int getProgress() {
        return progress;
    }
    @ViewDebug.ExportedProperty
    public final synchronized int getSecondaryProgress() {
        return secondaryProgress;
    }

    private synchronized void setSecondaryProgress(int progress) {
        // Clamped to the 0 to max range; a value equal to the current one posts nothing.
        if (progress < 0) { progress = 0; }
        if (progress > max) { progress = max; }
        if (progress != secondaryProgress) {
            secondaryProgress = progress;
            postProgressUpdate(android.R.id.secondaryProgress, secondaryProgress, false);
        }
    }

    public final synchronized void setProgress(int progress) {
        updateProgress(progress, false);
    }

    /***
     * @return max progress value (inclusive), starting 0
     */
    public final int getMax() {
        return max;
    }

    public final synchronized void updateProgress(int progress, boolean fromUser) {
        // coerceIn clamps into the 0 to max range, e.g. -5 becomes 0 and 150 with max 100 becomes
        // 100; a value equal to the current one posts nothing.
        progress = kotlin.ranges.RangesKt.coerceIn(progress, 0, max);
        if (progress != this.progress) {
            this.progress = progress;
            postProgressUpdate(android.R.id.progress, this.progress, fromUser);
        }
    }

    public final int getMMaxHeight() {
        return maxHeight;
    }
    public final int getMMaxWidth() {
        return maxWidth;
    }
    public final int getMMinHeight() {
        return minHeight;
    }
    public final int getMPaddingBottom() {
        return paddingBottom;
    }
    public final int getMPaddingLeft() {
        return paddingLeft;
    }
    public final int getMPaddingRight() {
        return paddingRight;
    }
    public final int getMPaddingTop() {
        return paddingTop;
    }
    public final ViewParent getMParent() {
        return mParent;
    }
    /**
     * These setters only store the value and request no layout, bounds or redraw, so a change
     * shows only after the next measure or size change.
     */
    public final void setMMaxHeight(int i) {
        this.maxHeight = i;
    }
    public final void setMMaxWidth(int i) {
        this.maxWidth = i;
    }
    public final void setMMinHeight(int i) {
        this.minHeight = i;
    }
    public final void setMPaddingBottom(int i) {
        this.paddingBottom = i;
    }
    public final void setMPaddingLeft(int i) {
        this.paddingLeft = i;
    }
    public final void setMPaddingRight(int i) {
        this.paddingRight = i;
    }
    public final void setMPaddingTop(int i) {
        this.paddingTop = i;
    }
    public final void setMParent(ViewParent viewParent) {
        this.mParent = viewParent;
    }
    public final Drawable getCurrentDrawable() {
        return currentDrawable;
    }
    public final Drawable getProgressDrawable() {
        return progressDrawable;
    }

    @Override
    public void setVisibility(int visibility) {
        // Forwards only real changes to View.
        if (getVisibility() != visibility) {
            super.setVisibility(visibility);
        }
    }
    public static final Companion companion = new Companion();
    public static final class Companion {
        private Companion() {}
    }
}
