/*
 * A Picasso transformation that crops the centre square, scales it to size and paints it through a
 * shader as a filled circle on a new transparent bitmap. key() differs per size, so Picasso caches
 * each size apart.
 */
package app.obdevan.customview;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/** Draws a chat avatar: the middle of the picture as a circle of the given size. */
public final class AvatarDrawer implements Transformation {
	private final int size;

	public AvatarDrawer(int size) {
		this.size = size;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		final int side = Math.min(source.getWidth(), source.getHeight());
		// For a 300 by 200 source, side is 200 and the crop starts at x 50, y 0.
		final Bitmap square = Bitmap.createScaledBitmap(Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
				(source.getHeight() - side) / 2, side, side), size, size, true);
		final Bitmap avatar = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(avatar).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		if (square != source) square.recycle();
		// The source is recycled in every case, since the bitmap returned is always a new one.
		source.recycle();
		return avatar;
	}

	@Override
	public String key() {
		return "avatar" + size;
	}
}
