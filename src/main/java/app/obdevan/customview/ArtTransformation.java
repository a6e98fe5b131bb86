package app.obdevan.customview;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/** Makes album art a square of the given size: the middle of the image, scaled to fit. */
public final class ArtTransformation implements Transformation {
	private final int size;

	public ArtTransformation(int size) {
		this.size = size;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		final int side = Math.min(source.getWidth(), source.getHeight());
		if (side == size && source.getWidth() == source.getHeight()) return source;
		final Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
		final Bitmap art = Bitmap.createScaledBitmap(square, size, size, true);
		if (square != source && square != art) square.recycle();
		if (art != source) source.recycle();
		return art;
	}

	@Override
	public String key() {
		return "art" + size;
	}
}
