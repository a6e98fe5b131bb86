/*
 * Draws a blurred, tinted copy of blurTarget as its own content, sampled at half size by default
 * with a blur radius of 16. The RenderScript context is made at construction or attach and
 * destroyed on detach. onDraw rebuilds the bitmaps and allocations whenever the target's size, the
 * downsample factor or the context changes. While animating is true the image is offset by the
 * view's screen position and redrawn every frameDelay milliseconds.
 */
package app.obdevan.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.View;

@TargetApi(17)
public class BlurringViewFull extends View {
	private RenderScript rs;
	private ScriptIntrinsicBlur theIntrinsic;
	private int downsampleFactor;
	private Bitmap blurInputBitmap, blurOutputBitmap;
	private Canvas blurCanvas;
	private boolean needsRebuild;
	private Allocation inAllocation, outAllocation;
	private int lastWidth, lastHeight;
	private View blurTarget;
	private int overlayColor;
	public boolean animating = false;
	public int frameDelay = 40;
	private int location[] = new int[2];

	public BlurringViewFull(Context context) {
		this(context, null);
	}

	public BlurringViewFull(Context context, AttributeSet attrs) {
		super(context, attrs);
		rs = RenderScript.create(context);
		try{
			// If the intrinsic cannot be created it stays null; softenBlur then does nothing and
			// the blur pass in onDraw ends inside its catch.
			theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		    theIntrinsic.setRadius(16f);
		}catch(Exception ignore){}
		setDownsampleFactor(2);
	}

	/**
	 * The smaller radius takes effect on the next draw, since the intrinsic runs anew in each
	 * onDraw.
	 */
	public final void softenBlur(){
		if(theIntrinsic!=null){
			theIntrinsic.setRadius(6f);
		}
	}
	
	public final void setDownsampleFactor(final int factor) {
		if (factor <= 0) {
			throw new IllegalArgumentException("Downsample factor must be greater than 0.");
		}

		// Setting the same factor again keeps the current buffers; a new one only marks them for
		// rebuilding on the next draw.
		if (downsampleFactor != factor) {
			downsampleFactor = factor;
			needsRebuild = true;
		}
	}

	public final void setBlurTarget(final View blurTarget) {
		this.blurTarget = blurTarget;
	}

	public final void setOverlayColor(final int overlayColor) {
		this.overlayColor = overlayColor;
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A view attached again gets a new context; the next draw rebuilds the allocations on it.
		if (rs == null) {
			rs = RenderScript.create(getContext());
			try{
				theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
				theIntrinsic.setRadius(16f);
			}catch(Exception ignore){}
			needsRebuild = true;
		}
	}
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (rs != null) {
			rs.destroy();
			rs = null;
			inAllocation = null;
			outAllocation = null;
		}
		// The target is dropped on detach, so after reattaching nothing is drawn until
		// setBlurTarget is called again.
		blurTarget = null;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (blurTarget != null) {
			final int width = blurTarget.getWidth();
			final int height = blurTarget.getHeight();

			// false when the downsampled bitmaps could not be created
			boolean ready = true;

			if (blurCanvas == null || needsRebuild || lastWidth != width || lastHeight != height) {
				needsRebuild = false;
				lastWidth = width;
				lastHeight = height;
				// Example: a width of 1080 at factor 2 gives 540, then 540 - 0 + 4 = 544; the
				// result is always a multiple of 4.
				int scaledWidth = width / downsampleFactor;
				int scaledHeight = height / downsampleFactor;
				scaledWidth = scaledWidth - scaledWidth % 4 + 4;
				scaledHeight = scaledHeight - scaledHeight % 4 + 4;
				if (blurOutputBitmap == null
						|| blurOutputBitmap.getWidth() != scaledWidth
						|| blurOutputBitmap.getHeight() != scaledHeight) {
					blurInputBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
					if (blurInputBitmap == null) {
						ready = false;
					} else {
						blurOutputBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
						if (blurOutputBitmap == null) {
							ready = false;
						}
					}
				}
				if (ready) {
					blurCanvas = new Canvas(blurInputBitmap);
					blurCanvas.scale(1f / downsampleFactor, 1f / downsampleFactor);
					if (inAllocation != null) inAllocation.destroy();
					if (outAllocation != null) outAllocation.destroy();
					inAllocation = Allocation.createFromBitmap(rs, blurInputBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
					outAllocation = Allocation.createTyped(rs, inAllocation.getType());
				}
			}
			if (ready) {
				if (blurTarget.getBackground() != null && blurTarget.getBackground() instanceof ColorDrawable) {
					blurInputBitmap.eraseColor(((ColorDrawable) blurTarget.getBackground()).getColor());
				} else {
					blurInputBitmap.eraseColor(Color.TRANSPARENT);
				}
				blurTarget.draw(blurCanvas);
				// Any exception in the blur pass is caught, and the output bitmap is then drawn
				// with whatever it last held.
				try{
					inAllocation.copyFrom(blurInputBitmap);
					theIntrinsic.setInput(inAllocation);
					theIntrinsic.forEach(outAllocation);
					outAllocation.copyTo(blurOutputBitmap);
				}catch(Exception ignore){}
				canvas.save();
				if(animating){
					// Shifting by minus the view's screen position draws the image as if it began
					// at the screen's top-left; a view at (0, 300) draws it 300 px higher.
					// location is reused on every frame.
					getLocationOnScreen(location);
					canvas.translate(-location[0], -location[1]);
				}else{
					canvas.translate(0, 0);
				}
				canvas.scale(downsampleFactor,downsampleFactor);
				canvas.drawBitmap(blurOutputBitmap, 0, 0, null);
				canvas.restore();
			}

			canvas.drawColor(overlayColor);
			if(animating){
				postInvalidateDelayed(frameDelay);
			}
		}
	}
}
