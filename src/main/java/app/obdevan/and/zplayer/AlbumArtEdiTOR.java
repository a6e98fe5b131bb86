/*
 * An activity that edits one media-store album, chosen by the int "id" extra, showing its art and
 * editable album and artist names. The art can be replaced by picking a gallery image, by a URL
 * returned from AlbumImageGallery, or by drawing the names onto a plain bitmap. Two text watchers
 * keep albumName and artistName in step with the fields, and artworkChanged, extraEdition and
 * imageUrl record where the shown art came from. The dots button saves on a background thread by
 * comparing the names with the values loaded in onCreate and writing the shown bitmap when the art
 * was replaced; isWriting blocks Back and repeat saves until it ends.
 */
package app.obdevan.and.zplayer;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.obdevan.customview.ArtTransformation;
import app.obdevan.customview.ThreeDotsView;
import app.obdevan.customview.ZEditText;
import app.media.FontLoader;
import app.media.ThemeColors;
import app.seekbar.AlbumArtUris;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.taltelio.android.wp7ui.widget.WPButtonView2;

import dialogs.StyledToast;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

public class AlbumArtEdiTOR extends MediaActivity
{
	ImageView artImage;
	int albumId, imageSize;
	ZEditText albumEdit, artistEdit;

	TextView progressText;
	String artistName, albumName;
	private Cursor albumCursor;
	String albumArtPath, originalArtist, originalAlbum;
	ThreeDotsView dotsView;
	private WPButtonView2 searchButton, addButton, generateButton;
	LinearLayout buttonGroup;

	/**
	 * Set and cleared only on the main thread, by DotsClickListener.onClick and by the runnable
	 * posted when run() ends.
	 */
	boolean isWriting = false;

	/* Path of the image picked from the gallery */
	String extraEdition = null;

	/* Album art url */
	String imageUrl = "";

	/* Request codes for picking and searching an image */
	private final int pickImageRequest = 100;
	/**
	 * Both request codes are compile-time constants, which lets them serve as case labels in
	 * onActivityResult.
	 */
	private final int searchImageRequest = 900;

	/* Set once the artwork has been changed */
	boolean artworkChanged;

	/**
	 * Picasso holds a Target only weakly, so this field keeps the target alive for every load that
	 * uses it.
	 */
	final Target artTarget = new AlbumArtTarget(this);

	/* Marks the artwork as changed */
	static boolean setArtworkChanged(AlbumArtEdiTOR editor)
	{
		// DotsClickListener reads this flag when deciding whether to save the bitmap currently
		// shown.
		editor.artworkChanged = true;
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{

		case pickImageRequest:
			if (resultCode == RESULT_OK)
			{

				// A gallery pick goes straight into artImage rather than through artTarget, so
				// artworkChanged is not set; the save step relies on a non-empty extraEdition
				// instead.
				Uri selectedImage = data.getData();
				ContentResolver resolver = contentResolver;

				try
				{
					// Drops the cached copy of the album's current art so that a later load of the
					// same URI fetches it again.
					AlbumArtCache.imageLoader.invalidate(ContentUris.withAppendedId(AlbumArtUris.instance.getAlbumArtUri(), albumId));

					/* Get the original path of the picked image */
					String[] fileColumn = { "_data" };
					// The "_data" column gives the picked image's file path; a missing cursor or
					// an empty row leaves extraEdition as "".
					Cursor imageCursor = resolver.query(selectedImage, fileColumn, null, null, null);

					if (imageCursor != null)
					{
						if (imageCursor.moveToFirst())
						{
							extraEdition = imageCursor.getString(0);
							imageCursor.close();
						}

						else
						{
							extraEdition = "";
							imageCursor.close();
						}
					}

					else
						extraEdition = "";

					/* Load the image, so we can set it as album art */
					if (extraEdition != "")
					{
						AlbumArtCache.imageLoader.load(selectedImage)
													   .resize(imageSize, imageSize)
													   .centerCrop().transform(new ArtTransformation(imageSize))
													   .into(artImage);

					}

				} catch (Exception e)
				{
					e.printStackTrace();
				}

			}
			break;

		// A URL chosen in AlbumImageGallery comes back in the "fileurl" extra; a null intent or a
		// missing extra gives "".
		case searchImageRequest:
			if (resultCode == RESULT_OK)
			{
				Bundle extras = data == null ? null : data.getExtras();
				imageUrl = extras == null ? "" : extras.getString("fileurl", "");
				android.util.Log.d("ZPP", "received imageurl:" + imageUrl);
				AlbumArtCache.imageLoader.invalidate(ContentUris.withAppendedId(AlbumArtUris.instance.getAlbumArtUri(), albumId));

				// Loading through artTarget with a non-empty imageUrl makes AlbumArtTarget mark
				// the artwork changed once the bitmap arrives.
				if (!imageUrl.equalsIgnoreCase(""))
					AlbumArtCache.imageLoader.load(imageUrl)
												   .resize(imageSize, imageSize)
												   .centerCrop().transform(new ArtTransformation(imageSize))
												   .into(artTarget);

			}

			break;
		}
	}

	@Override
	public void onBackPressed()
	{
		/* Notify the user that we are busy in the background */
		try
		{
			// While a save runs, Back only shows a toast, so the thread can still finish and close
			// the screen.
			if (isWriting)
			{
				StyledToast.factory.makeText(getApplicationContext(), R.string.writing_, Toast.LENGTH_SHORT).show();
			}
			else
				super.onBackPressed();
		} catch (Exception e)
		{
			// Some freaking exception
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		super.initLayout(R.layout.albumarteditor);

		if (ThemeColors.instance.isDarkMode())
			contentView.setBackgroundColor(Color.parseColor("#101010"));

		imageSize = getResources().getDimensionPixelSize(R.dimen.reviewimagepx);
		// The art is shown larger than the dimension gives; for example, 200 px becomes 280 px,
		// and the generated art is drawn at that size.
		imageSize = (int) (imageSize * 1.4f);
		
		smallHeaderText.setText(getString(R.string._edit_album_art).toUpperCase());
		hideSearchButton();
		
		albumId = getIntent().getExtras().getInt("id");

		buttonGroup = (LinearLayout) findViewById(R.id.buttongroup);
		artImage = (ImageView) findViewById(R.id.art);
		artImage.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));
		
		
		progressText = (TextView) findViewById(R.id.progress_t);
		progressText.setTypeface(FontLoader.getSecondaryFont());
		progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.smallheader_maintextsize));

		TextView artistHeadView = (TextView) findViewById(R.id.artisthead);
		artistHeadView.setTypeface(FontLoader.getPrimaryFont());
		artistHeadView.setTextColor(primaryTextColor);
		artistHeadView.setText(getString(R.string.artist).toUpperCase());
		
		TextView albumHeadView = (TextView) findViewById(R.id.albumhead);
		albumHeadView.setTextColor(primaryTextColor);
		albumHeadView.setTypeface(FontLoader.getPrimaryFont());
		albumHeadView.setText(getString(R.string.album).toUpperCase());
		
		albumEdit = (ZEditText) findViewById(R.id.albumtext);
		albumEdit.setTextColor(primaryTextColor);
		albumEdit.setTypeface(FontLoader.getSecondaryFont());
		// Watchers are attached before the fields are filled, so the setText calls below also set
		// albumName and artistName through them.
		albumEdit.addTextChangedListener(new ClockService(this));

		artistEdit = (ZEditText) findViewById(R.id.artisttext);
		artistEdit.setTextColor(primaryTextColor);
		artistEdit.setTypeface(FontLoader.getSecondaryFont());
		artistEdit.addTextChangedListener(new ArtistTextWatcher(this));
		
		if(!ThemeColors.instance.isDarkMode())
		{
			albumEdit.setBackgroundColor(Color.LTGRAY);
			artistEdit.setBackgroundColor(Color.LTGRAY);
		}

		dotsView = (ThreeDotsView) findViewById(R.id.dots);
		dotsView.setDotColor(primaryTextColor);
		dotsView.setVisibility(View.VISIBLE);
		dotsView.setOnClickListener(new DotsClickListener(this));

		// Loads only from local stores; imageUrl is still empty, so showing this art does not
		// count as a change.
		AlbumArtCache.imageLoader.load(ContentUris.withAppendedId(AlbumArtUris.instance.getAlbumArtUri(), albumId))
									   .resize(imageSize, imageSize)
									   .networkPolicy(NetworkPolicy.OFFLINE)
									   .into(artTarget);

		// The projection order fixes the column indexes read below: 0 is the album name, 1 the
		// artist, 2 the stored art path.
		albumCursor = contentResolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.ALBUM_ART }, MediaStore.Audio.Albums._ID + " = "
				+ albumId, null, null);
		/* Check if our cursor is empty */
		if (albumCursor == null)
			finish();

		// A missing or empty result for the id ends the screen.
		if (albumCursor != null && albumCursor.getCount() <= 0)
		{
			albumCursor.close();
			finish();
		}

		if (albumCursor != null && !albumCursor.isClosed())
		{
			if (albumCursor.moveToFirst())
			{
				albumName = albumCursor.getString(0);
				artistName = albumCursor.getString(1);
				albumArtPath = albumCursor.getString(2);

				albumEdit.setText(albumName);
				// The hint shows the loaded name whenever the user clears the field.
				albumEdit.setHint(albumName);
				artistEdit.setText(artistName);
				artistEdit.setHint(artistName);

				// run() compares the typed names with these to decide whether the media store
				// needs an update.
				originalArtist = artistName;
				originalAlbum = albumName;
			}

			if (albumCursor != null)
				albumCursor.close();
		}

		else finish();

		addButton = (WPButtonView2) findViewById(R.id.add);
		addButton.setText(getString(R.string.choose_source).toUpperCase());
		addButton.setOnClickListener(new ChooseSourceClickListener(this));
		
		generateButton = (WPButtonView2) findViewById(R.id.generateart);
		generateButton.setText(getString(R.string.generate).toUpperCase());
		generateButton.setOnClickListener(new GenerateArtClickListener(this));
		
		searchButton = (WPButtonView2) findViewById(R.id.search);
		searchButton.setText(getString(R.string.search_api).toUpperCase());
		searchButton.setOnClickListener(new SearchArtClickListener(this));
		
		super.bindControls();
	}


	@Override
	public void onDestroy()
	{
		if (albumCursor != null)
			albumCursor.close();
		super.onDestroy();
	}

	/** Shows the album's art as it loads; art that came from a search counts as a change. */
	static final class AlbumArtTarget implements Target
	{
		private final AlbumArtEdiTOR editor;

		AlbumArtTarget(AlbumArtEdiTOR editor) { this.editor = editor; }

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
		{
			// Clears the loading text set in onPrepareLoad.
			editor.progressText.setText("");
			editor.artImage.setImageBitmap(bitmap);
			// Only loads made after a search has set imageUrl count as a change; the first offline
			// load in onCreate runs while imageUrl is still "".
			if (!editor.imageUrl.isEmpty()) setArtworkChanged(editor);
		}

		/** An album without art, or a failed download, keeps the art shown. */
		@Override
		public void onBitmapFailed(Exception e, Drawable errorDrawable) { editor.progressText.setText(""); }

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) { editor.progressText.setText(R.string.loading); }
	}

	/** The album name as typed. */
	static class ClockService implements TextWatcher
	{
		final AlbumArtEdiTOR editor;

		ClockService(AlbumArtEdiTOR editor) { this.editor = editor; }

		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

		/**
		 * Stores the whole field text on each edit, so albumName always matches the album field.
		 */
		@Override public void afterTextChanged(Editable s) { editor.albumName = s.toString(); }
	}

	/** The artist name as typed. */
	static final class ArtistTextWatcher extends ClockService
	{
		ArtistTextWatcher(AlbumArtEdiTOR editor) { super(editor); }

		/**
		 * Same behavior as the base watcher, but the artist field writes artistName.
		 */
		@Override public void afterTextChanged(Editable s) { editor.artistName = s.toString(); }
	}

	/** Picks an image from the device's pictures. */
	static final class ChooseSourceClickListener implements View.OnClickListener
	{
		private final AlbumArtEdiTOR editor;

		ChooseSourceClickListener(AlbumArtEdiTOR editor) { this.editor = editor; }

		@Override
		public void onClick(View v)
		{
			// The result arrives in onActivityResult under pickImageRequest.
			editor.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), editor.pickImageRequest);
		}
	}

	/** Looks the album's images up on the web; the chosen one comes back as "fileurl". */
	static final class SearchArtClickListener implements View.OnClickListener
	{
		private final AlbumArtEdiTOR editor;

		SearchArtClickListener(AlbumArtEdiTOR editor) { this.editor = editor; }

		@Override
		public void onClick(View v)
		{
			// Sends the names as currently typed, not the originals, so a corrected name can be
			// searched.
			editor.startActivityForResult(new Intent(editor, AlbumImageGallery.class).putExtra("album", editor.albumName)
					.putExtra("artist", editor.artistName).putExtra("albumid", editor.albumId), editor.searchImageRequest);
		}
	}

	/** Draws art of the names: the album over the artist on the theme's color. */
	static final class GenerateArtClickListener implements View.OnClickListener
	{
		private final AlbumArtEdiTOR editor;

		GenerateArtClickListener(AlbumArtEdiTOR editor) { this.editor = editor; }

		@Override
		public void onClick(View v)
		{
			final int size = editor.imageSize;
			// With size 280, the album line is drawn 31.1 px tall at x 23.3, baseline 210; the
			// artist line is 20 px tall at baseline 246.4.
			final Bitmap art = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(art);
			canvas.drawColor(ThemeColors.instance.getAccentColor());
			final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			paint.setTypeface(FontLoader.getPrimaryFont());
			paint.setTextSize(size / 9f);
			// The album name is lowercased and the artist name uppercased before drawing.
			canvas.drawText(editor.albumName.toLowerCase(), size / 12f, size * 0.75f, paint);
			paint.setTextSize(size / 14f);
			canvas.drawText(editor.artistName.toUpperCase(), size / 12f, size * 0.88f, paint);
			editor.artImage.setImageBitmap(art);
			// Marks the drawn bitmap as a change so the save step writes it.
			setArtworkChanged(editor);
		}
	}

	/**
	 * Saves the edits off the main thread: new names go to the album's tracks in the media store, new
	 * art to a file that becomes the album's art. Back waits while this runs.
	 */
	static final class DotsClickListener implements View.OnClickListener, Runnable
	{
		private final AlbumArtEdiTOR editor;
		private Bitmap art;

		DotsClickListener(AlbumArtEdiTOR editor) { this.editor = editor; }

		@Override
		public void onClick(View v)
		{
			// A tap during a running save is ignored.
			if (editor.isWriting) return;
			editor.isWriting = true;
			editor.progressText.setText(R.string.writing_);
			final Drawable shown = editor.artImage.getDrawable();
			// The bitmap is read on the main thread before the worker starts. It is kept only if
			// the art changed or a gallery path was picked, with null extraEdition counted as "",
			// and only if the shown drawable is a BitmapDrawable; otherwise art stays null and no
			// file is written.
			art = (editor.artworkChanged || !"".equals(editor.extraEdition == null ? "" : editor.extraEdition))
					&& shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
			new Thread(this).start();
		}

		@Override
		public void run()
		{
			boolean saved = true;
			try
			{
				// Names are written only when one of them differs from its loaded value, and then
				// every audio row with this ALBUM_ID gets both names.
				if (!editor.albumName.equals(editor.originalAlbum) || !editor.artistName.equals(editor.originalArtist))
				{
					final ContentValues names = new ContentValues();
					names.put(MediaStore.Audio.Media.ALBUM, editor.albumName);
					names.put(MediaStore.Audio.Media.ARTIST, editor.artistName);
					editor.contentResolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, names,
							MediaStore.Audio.Media.ALBUM_ID + " = ?", new String[] { String.valueOf(editor.albumId) });
				}
				if (art != null)
				{
					// The file lands in the app's own external "albumart" folder as the album id
					// plus ".jpg", for example "42.jpg", so saving again overwrites it.
					final File file = new File(editor.getExternalFilesDir("albumart"), editor.albumId + ".jpg");
					final FileOutputStream out = new FileOutputStream(file);
					art.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
					final Uri albumArt = AlbumArtUris.instance.getAlbumArtUri();
					// The album's old art row is deleted before the new one is inserted, so the
					// art URI points at the new file.
					editor.contentResolver.delete(ContentUris.withAppendedId(albumArt, editor.albumId), null, null);
					final ContentValues values = new ContentValues();
					values.put("album_id", editor.albumId);
					values.put("_data", file.getPath());
					editor.contentResolver.insert(albumArt, values);
				}
			} catch (Exception e)
			{
				android.util.Log.w("ZPP", "album edit not saved", e);
				saved = false;
			}
			// A final copy of the result, because the anonymous runnable can only capture final
			// locals.
			final boolean done = saved;
			// UI work must happen on the main thread: success closes the editor, and failure keeps
			// it open with a toast so the user can try again.
			editor.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					editor.isWriting = false;
					editor.progressText.setText("");
					if (!done)
						StyledToast.factory.makeText(editor.getApplicationContext(), R.string.error_writing_tags, Toast.LENGTH_SHORT).show();
					else editor.finish();
				}
			});
		}
	}
}
