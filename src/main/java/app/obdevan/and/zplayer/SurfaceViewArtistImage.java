/*
 * Steps through the device's albums, sorted by album key, showing each album's cover as a sprite
 * above a fixed sprite, with the artist's picture behind them on a second GL surface. A MediaStore
 * cursor holds the current album; the arrow buttons move it with wrap-around and start both image
 * loads, whose targets hand the bitmaps to the sprite or background renderer. Two seek bars set
 * the sprites' position, each mapped from 0..1024 to -1..1; a touch on the background or a tap on
 * the sprites drives those bars, and the bars' listeners move the renderer. The cursor position is
 * saved on pause and restored, with fresh image loads, on resume.
 */
package app.obdevan.and.zplayer;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.provider.MediaStore;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.Button;
import android.widget.SeekBar;

import app.obdevan.gl.BackgroundRenderer;
import app.obdevan.gl.Sprite;
import app.obdevan.gl.SpriteRenderer;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class SurfaceViewArtistImage extends AppCompatActivity {
	private GLSurfaceView surfaceView;
	private GLSurfaceView backgroundView;
	private Button leftButton;
	private Button rightButton;
	private SeekBar seekBarLeft;
	private SeekBar seekBarRight;
    SpriteRenderer renderer;
	BackgroundRenderer backgroundRenderer;
	Cursor albumCursor;
	int imageSize = 0;
	int screenHeight = 0;
	/**
	 * Held in fields so the same target instance serves every load and stays referenced while a
	 * load is pending.
	 */
	Target artistCallback = new ArtistImageTarget(this);
	Target albumCallback = new AlbumArtTarget(this);
	/**
	 * Album cursor position saved in onPause and moved back to in onResume.
	 */
	int cursorPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_surface_view_artist_image);
		AlbumArtCache.init(getApplicationContext());

		surfaceView = (GLSurfaceView) findViewById(R.id.surfaceview);
		backgroundView = (GLSurfaceView) findViewById(R.id.background);

		seekBarLeft = (SeekBar) findViewById(R.id.seekBar1);
		seekBarRight = (SeekBar) findViewById(R.id.seekBar2);

        // The sprite surface has an alpha channel and sits above the window, so its transparent
        // parts show the background surface beneath.
        surfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        // 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil.
        surfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		surfaceView.setZOrderOnTop(true);

		backgroundView.getHolder().setFormat(PixelFormat.RGB_888);
		backgroundView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);

		renderer = new SpriteRenderer();
		surfaceView.setRenderer(renderer);
		// Sprite 0 is added once here; covers arrive later as sprite 1.
		Sprite circleTexture = new Sprite((byte) 0);
		circleTexture.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.zcircle_));
		renderer.addSprite(circleTexture);

		backgroundRenderer = new BackgroundRenderer();
		backgroundView.setRenderer(backgroundRenderer);

		// Covers load at the mainhomebigpx size, artist pictures at the screen height in both
		// dimensions.
		imageSize = getResources().getDimensionPixelSize(R.dimen.mainhomebigpx);
		screenHeight = getResources().getDisplayMetrics().heightPixels;

		String[] proj = {
				MediaStore.Audio.Albums._ID,
				MediaStore.Audio.Artists.ARTIST
		};
		// Column 0 is the album id and column 1 the artist, the indices the image loads read.
		albumCursor = getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, proj, null, null, MediaStore.Audio.Albums.ALBUM_KEY);
		// On an empty result the cursor has no row; onResume and showAlbum check the count before
		// reading it.
		albumCursor.moveToFirst();

		leftButton = (Button) findViewById(R.id.button1);
		leftButton.setOnClickListener(new LeftButtonClickListener(this));
		rightButton = (Button) findViewById(R.id.button2);
		rightButton.setOnClickListener(new RightButtonClickListener(this));

		surfaceView.setOnClickListener(new SurfaceClickListener(this));

		backgroundView.setOnTouchListener(new BackgroundTouchListener(this));

		// Both bars run 0..1024, so 512 is the middle, which maps to 0.
		seekBarLeft.setMax(1024);
		seekBarLeft.setOnSeekBarChangeListener(new LeftSeekBarListener(this));

		seekBarRight.setMax(1024);
		seekBarRight.setOnSeekBarChangeListener(new RightSeekBarListener(this));

	}
	@Override
	protected void onDestroy() {
		albumCursor.close();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		backgroundView.onPause();
		surfaceView.onPause();
		// Kept so onResume returns to the same album.
		cursorPosition = albumCursor.getPosition();
	}

	@Override
	protected void onResume() {
		super.onResume();
		backgroundView.onResume();
		surfaceView.onResume();
		// With no albums nothing is loaded; on the first resume cursorPosition is 0, the first
		// album.
		if (albumCursor.getCount() != 0) {
			albumCursor.moveToPosition(cursorPosition);
			AlbumArtCache.loadAlbumArt(albumCursor.getInt(0), albumCallback, imageSize, imageSize, new ImageLoadOptions(false, 255));
			AlbumArtCache.loadArtistImage(albumCursor.getString(1), artistCallback, screenHeight, screenHeight, new ImageLoadOptions(true, 100));
		}
	}

	/** Shows the album step places away in the list (wrapping round), its cover and its artist's picture. */
	static void showAlbum(SurfaceViewArtistImage a, int step) {
		int count = a.albumCursor.getCount();
		if (count == 0) return;
		// The double modulo keeps the index in range both ways: with 5 albums, position 0 and step
		// -1 give (-1 % 5 + 5) % 5 = 4, the last album, and position 4 and step 1 give 0.
		a.albumCursor.moveToPosition(((a.albumCursor.getPosition() + step) % count + count) % count);
		AlbumArtCache.loadAlbumArt(a.albumCursor.getInt(0), a.albumCallback, a.imageSize, a.imageSize, new ImageLoadOptions(false, 255));
		AlbumArtCache.loadArtistImage(a.albumCursor.getString(1), a.artistCallback, a.screenHeight, a.screenHeight, new ImageLoadOptions(true, 100));
	}

	/** The cover goes into slot 1, over the circle, a little smaller than it. */
	static final class AlbumArtTarget implements Target {
		private final SurfaceViewArtistImage owner;

		AlbumArtTarget(SurfaceViewArtistImage owner) {
			this.owner = owner;
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			// Each load builds a fresh sprite tagged 1 at 0.7 size and gives it to the renderer;
			// failed loads below add nothing.
			Sprite cover = new Sprite((byte) 1);
			cover.setSize(0.7f);
			cover.setBitmap(bitmap);
			owner.renderer.addSprite(cover);
		}

		@Override
		public void onBitmapFailed(Exception e, Drawable errorDrawable) {
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}
	}

	/** The artist's picture fills the background surface. */
	static final class ArtistImageTarget implements Target {
		private final SurfaceViewArtistImage owner;

		ArtistImageTarget(SurfaceViewArtistImage owner) {
			this.owner = owner;
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			// Failed loads are ignored, so the background keeps whatever picture it had.
			owner.backgroundRenderer.setBitmap(bitmap);
		}

		@Override
		public void onBitmapFailed(Exception e, Drawable errorDrawable) {
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}
	}

	static final class LeftButtonClickListener implements View.OnClickListener {
		private final SurfaceViewArtistImage owner;

		LeftButtonClickListener(SurfaceViewArtistImage owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			showAlbum(owner, -1);
		}
	}

	static final class RightButtonClickListener implements View.OnClickListener {
		private final SurfaceViewArtistImage owner;

		RightButtonClickListener(SurfaceViewArtistImage owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			showAlbum(owner, 1);
		}
	}

	/** A tap on the sprites brings them back to the middle. */
	static final class SurfaceClickListener implements View.OnClickListener {
		private final SurfaceViewArtistImage owner;

		SurfaceClickListener(SurfaceViewArtistImage owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			// A bar whose value changes calls its listener, which moves the renderer, so the
			// sprites end at (0, 0).
			owner.seekBarLeft.setProgress(512);
			owner.seekBarRight.setProgress(512);
		}
	}

	/** Touching the background moves the sprites under the finger. */
	static final class BackgroundTouchListener implements View.OnTouchListener {
		private final SurfaceViewArtistImage owner;

		BackgroundTouchListener(SurfaceViewArtistImage owner) {
			this.owner = owner;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A zero-sized view would divide by zero below, so the touch is left unhandled.
			if (v.getWidth() == 0 || v.getHeight() == 0) return false;
			// x maps across to 0..1024, while y is flipped so the top edge gives 1024: a touch at
			// y 100 on a 400-pixel-high view gives 1024 × 0.75 = 768.
			owner.seekBarLeft.setProgress((int) (1024 * event.getX() / v.getWidth()));
			owner.seekBarRight.setProgress((int) (1024 * (1 - event.getY() / v.getHeight())));
			return true;
		}
	}

	/** Left bar: where the sprites stand across, from the left edge (0) to the right (1024). */
	static final class LeftSeekBarListener implements SeekBar.OnSeekBarChangeListener {
		private final SurfaceViewArtistImage owner;

		LeftSeekBarListener(SurfaceViewArtistImage owner) {
			this.owner = owner;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Progress p maps to p / 512 - 1, so 0 gives -1, 512 gives 0 and 1024 gives 1; the
			// vertical coordinate is read from the right bar so both are sent together.
			owner.renderer.moveTo(progress / 512f - 1f, owner.seekBarRight.getProgress() / 512f - 1f);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}

	/** Right bar: where the sprites stand up and down, from the bottom (0) to the top (1024). */
	static final class RightSeekBarListener implements SeekBar.OnSeekBarChangeListener {
		private final SurfaceViewArtistImage owner;

		RightSeekBarListener(SurfaceViewArtistImage owner) {
			this.owner = owner;
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Same mapping for the vertical axis, with the horizontal coordinate read from the
			// left bar.
			owner.renderer.moveTo(owner.seekBarLeft.getProgress() / 512f - 1f, progress / 512f - 1f);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	}
}
