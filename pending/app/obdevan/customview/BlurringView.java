/*
 * Paints a blurred, tinted copy of blurTarget behind its own content, and onDraw does this only
 * while blurTarget is non-null. Each draw fills with the theme background, renders the target into
 * a bitmap one sixteenth its size, blurs it with the RenderScript intrinsic, scales it back up
 * shifted by translateY, and covers it with the theme's blur tint. The RenderScript context lives
 * from attach to detach. The bitmaps and allocations are rebuilt in onDraw whenever the target
 * size or the context changes.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.View;

import app.obdevan.and.zplayer.Theme;

public class BlurringView extends View {
	private RenderScript rs;
	private ScriptIntrinsicBlur theIntrinsic;
	private int rsDownsample;
	private Bitmap bitmapToBlur, blurredBitmap;
	private Canvas blurringCanvas;
	private boolean needsRebuild;
	private Allocation tmpIn, tmpOut;
	private int lastWidth, lastHeight;
	private View blurTarget;
	private int overlayColor;
	public int scrollOffset = 0;
	public boolean animating = false;
	private float translateY = 0;

	public BlurringView(Context context) {
		this(context, null);
	}

	public BlurringView(Context context, AttributeSet attrs) {
		super(context, attrs);

		rs = RenderScript.create(context);
		theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		theIntrinsic.setRadius(8f);

		// rsDownsample starts at 0, so this branch always runs here and the first draw builds the
		// buffers at a factor of 16.
		int newR = 16;
		if (rsDownsample != newR) {
			rsDownsample = newR;
			needsRebuild = true;
		}
		overlayColor = Theme.tintedBlur?Theme.blurTint(2):Theme.defaultBlurTint();
	}

	public final void clearBlurTarget(){
		blurTarget = null;
	}

	public final void updateScroll(final float f){
		animating = false;
		// Example: scrollOffset 0, f 500 and a height of 200 give translateY 300, so the blurred
		// image is drawn 300 px higher.
		translateY = scrollOffset + f - getHeight();
		invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (rs == null) {
			rs = RenderScript.create(getContext());
			theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
			theIntrinsic.setRadius(8f);
			needsRebuild = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (rs != null) {
			rs.destroy();
			rs = null;
			tmpIn = null;
			tmpOut = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (blurTarget != null) {
			canvas.drawColor(Theme.darkMode?0xFF000000:Theme.backgroundColor);

			int width = blurTarget.getWidth();
			int height = blurTarget.getHeight();

			// false when the downsampled bitmaps could not be created
			boolean ready = true;

			if (blurringCanvas == null || needsRebuild || lastWidth != width || lastHeight != height) {
				needsRebuild = false;

				lastWidth = width;
				lastHeight = height;

				// Example: a width of 1080 gives 67, then 67 - 3 + 4 = 68; a quotient already
				// divisible by 4, such as 64, still grows to 68, so the size is always a multiple
				// of 4 and at least 4.
				int scaledWidth = width / rsDownsample;
				int scaledHeight = height / rsDownsample;

				scaledWidth = scaledWidth - scaledWidth % 4 + 4;
				scaledHeight = scaledHeight - scaledHeight % 4 + 4;

				if (blurredBitmap == null
						|| blurredBitmap.getWidth() != scaledWidth
						|| blurredBitmap.getHeight() != scaledHeight) {
					bitmapToBlur = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
					if (bitmapToBlur == null) {
						ready = false;
					} else {
						blurredBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
						if (blurredBitmap == null) {
							ready = false;
						}
					}
				}

				if (ready) {
					// Old allocations are destroyed before new ones are made, because tmpIn is
					// bound to the bitmap it was created from and tmpOut copies its type.
					blurringCanvas = new Canvas(bitmapToBlur);
					blurringCanvas.scale(1f / rsDownsample, 1f / rsDownsample);
					if (tmpIn != null) {
						tmpIn.destroy();
					}
					if (tmpOut != null) {
						tmpOut.destroy();
					}
					tmpIn = Allocation.createFromBitmap(rs, bitmapToBlur, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
					tmpOut = Allocation.createTyped(rs, tmpIn.getType());
				}
			}

			if (ready) {
				// Filling first with the target's solid background color puts that color under the
				// drawn children; any other background leaves the bitmap transparent.
				if (blurTarget.getBackground() != null && blurTarget.getBackground() instanceof ColorDrawable) {
					bitmapToBlur.eraseColor(((ColorDrawable) blurTarget.getBackground()).getColor());
				} else {
					bitmapToBlur.eraseColor(0);
				}

				blurTarget.draw(blurringCanvas);

				tmpIn.copyFrom(bitmapToBlur);
				theIntrinsic.setInput(tmpIn);
				theIntrinsic.forEach(tmpOut);
				tmpOut.copyTo(blurredBitmap);

				canvas.save();
				// Translating before scaling makes the shift count in screen pixels rather than
				// bitmap pixels.
				canvas.translate(0, -translateY);
				canvas.scale(rsDownsample, rsDownsample);
				canvas.drawBitmap(blurredBitmap, 0, 0, null);
				canvas.restore();
			}

			canvas.drawColor(overlayColor);
			if(animating){
				postInvalidateDelayed(100);
			}
		}
	}
}
