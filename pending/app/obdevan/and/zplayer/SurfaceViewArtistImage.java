package app.obdevan.and.zplayer;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.SeekBar;

import app.obdevan.gl.BackgroundRenderer;
import app.obdevan.gl.Sprite;
import app.obdevan.gl.SpriteRenderer;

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
	com.b.b.bl artistCallback = new ArtistImageTarget(this);
	com.b.b.bl albumCallback = new AlbumArtTarget(this);
	int cursorPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_surface_view_artist_image);

		surfaceView = (GLSurfaceView) findViewById(R.id.surfaceview);
		backgroundView = (GLSurfaceView) findViewById(R.id.background);

		seekBarLeft = (SeekBar) findViewById(R.id.seekBar1);
		seekBarRight = (SeekBar) findViewById(R.id.seekBar2);

        surfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        surfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		surfaceView.setZOrderOnTop(true);

		backgroundView.getHolder().setFormat(PixelFormat.RGB_888);
		backgroundView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);

		renderer = new SpriteRenderer();
		surfaceView.setRenderer(renderer);
		Sprite circleTexture = new Sprite((byte) 0);
		circleTexture.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.zcircle_));
		renderer.addSprite(circleTexture);

		backgroundRenderer = new BackgroundRenderer();
		backgroundView.setRenderer(backgroundRenderer);

		imageSize = getResources().getDimensionPixelSize(R.dimen.mainhomebigpx);
		screenHeight = getResources().getDisplayMetrics().heightPixels;

		String[] proj = {
				MediaStore.Audio.Albums._ID,
				MediaStore.Audio.Artists.ARTIST
		};
		albumCursor = getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, proj, null, null, MediaStore.Audio.Albums.ALBUM_KEY);
		albumCursor.moveToFirst();

		leftButton = (Button) findViewById(R.id.button1);
		leftButton.setOnClickListener(new LeftButtonClickListener(this));
		rightButton = (Button) findViewById(R.id.button2);
		rightButton.setOnClickListener(new RightButtonClickListener(this));

		surfaceView.setOnClickListener(new SurfaceClickListener(this));

		backgroundView.setOnTouchListener(new BackgroundTouchListener(this));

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
		cursorPosition = albumCursor.getPosition();
	}

	@Override
	protected void onResume() {
		super.onResume();
		backgroundView.onResume();
		surfaceView.onResume();
		if (cursorPosition != 0) {
			albumCursor.moveToPosition(cursorPosition);
			ImageLoader.loadAlbumArt(albumCursor.getInt(0), albumCallback, imageSize, imageSize, new ImageLoadOptions(false, 255));
			ImageLoader.loadArtistImage(albumCursor.getString(1), artistCallback, screenHeight, screenHeight, new ImageLoadOptions(true, 100));
		}
	}
}
