/*
 * Supplies the grid of extra-feature tiles on the home screen: position 0 is a header row and each
 * later position is a square tile with a label and a background drawable. The constructor counts
 * music rows in MediaStore once and reads the tile size in pixels, and binding uses both. Binding
 * stores each tile's key, and the adapter itself, acting as click listener, reads that key back to
 * choose which activity to start. A shared touch listener gives every tile a press-shrink effect.
 */
package app.obdevan.and.zplayer;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.obdevan.customview.D_AlbumWall;
import app.obdevan.customview.D_ChatBox;
import app.obdevan.customview.D_Downlds;
import app.obdevan.customview.D_EQMan;
import app.obdevan.customview.D_EditAlbum;
import app.obdevan.customview.D_Events;
import app.obdevan.customview.D_Files;
import app.obdevan.customview.D_Lasfm;
import app.obdevan.customview.D_Lyrcs;
import app.obdevan.customview.HomeImageTextView;

public class MainHome_XtrasRecyclerAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> implements
		View.OnClickListener {

	private MainHome mainhome;
	/**
	 * Tile edge in pixels, rounded from the dimension resource; every tile is bound square at this
	 * size and InfoDrawable derives its text size from it.
	 */
	private final int new_px;
	/**
	 * Counted once in the constructor, so the info tile keeps showing this number until a new
	 * adapter is built.
	 */
	private final int mediacount;

	public MainHome_XtrasRecyclerAdapter(MainHome mainhome) {
		// Only _id is projected and the cursor is closed right after its count is read, since no
		// row data is needed.
		Cursor c = mainhome.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { "_id" }, "is_music=1", null, null);
		mediacount = c.getCount();
		c.close();
		new_px = (int) Math.round(mainhome.getResources().getDimension(
				R.dimen.mainhomesmallpx));
		this.mainhome = mainhome;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {

		RecyclerView.ViewHolder holder = null;
		View v;
		switch (viewType) {
		case 0:
			v = mainhome.getLayoutInflater().inflate(
					R.layout.gridview_home_tile_head, parent, false);
			holder = new VHTH(v);
			break;

		case 1:
			v = mainhome.getLayoutInflater().inflate(
					R.layout.gridview_home_tile, parent, false);
			holder = new VHT(v);
			break;
		default:

			break;
		}
		return holder;
	}

	@Override
	public int getItemViewType(int position) {
		return (position == 0) ? 0 : 1;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder vi, int position) {

		if (position == 0) {
			VHTH vh = (VHTH) vi;
			vh.head.setText(R.string.extras);
			vh.head.setTextColor((CLR.BLKTHM) ? Color.WHITE : Color.DKGRAY);
		} else {
			VHT vh = (VHT) vi;
			// Overriding width and height makes every tile a new_px square whatever size the
			// layout declares.
			GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) vi.itemView.getLayoutParams();
			lp.width = new_px;
			lp.height = new_px;

			vh.tile0.setOnClickListener(this);
			// The key is position minus one because the header takes position 0; it is rewritten
			// on every bind because a holder can be reused for another position, and onClick
			// relies on it.
			vh.tile0.key = position - 1;
			switch (position - 1) {
			case 0:
				vh.tile0.setText(R.string.library_info);
				vh.tile0.setBackgroundDrawable(new InfoDrawable(mediacount));
				break;
			case 1:
				vh.tile0.setText(R.string._edit_album_art);
				vh.tile0.setBackgroundDrawable(new D_EditAlbum());
				break;
			case 2:
				vh.tile0.setText(R.string.lyrics_manager);
				vh.tile0.setBackgroundDrawable(new D_Lyrcs());
				break;
			case 3:
				vh.tile0.setText(R.string.my_downloads);
				vh.tile0.setBackgroundDrawable(new D_Downlds());
				break;
			case 4:
				vh.tile0.setText(R.string.eq_manager);
				vh.tile0.setBackgroundDrawable(new D_EQMan());
				break;
			case 5:
				vh.tile0.setText(R.string.file_browser);
				vh.tile0.setBackgroundDrawable(new D_Files(Environment
						.getExternalStorageDirectory().getPath()));
				break;
			case 6:
				vh.tile0.setText(R.string.live_events);
				vh.tile0.setBackgroundDrawable(new D_Events());
				break;
			case 7:
				// The label is the stored Last.fm user, or the literal fallback text when none is
				// saved; onClick opens the browser only when that preference exists, so the
				// fallback tile does nothing when tapped.
				vh.tile0.setText(mainhome.prefs.getString("LASTFM_USER_KEY", "last.fm"));
				vh.tile0.setBackgroundDrawable(new D_Lasfm());
				break;
			case 8:
				vh.tile0.setText("<devbox/>");
				vh.tile0.setBackgroundDrawable(new D_ChatBox());
				break;
			case 9:
				vh.tile0.setText("Album Wall");
				vh.tile0.setBackgroundDrawable(new D_AlbumWall());
				break;
			case 10:
				vh.tile0.setText("FMA *Alpha");
				vh.tile0.setBackgroundResource(R.drawable.fma_a);
				break;
			case 11:
				vh.tile0.setText("Album Wall");
				vh.tile0.setBackgroundColor(Color.CYAN);
				break;
			}

		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemCount() {
		// Ten items: the header plus tiles with keys 0 to 8.
		return 10;
	}

	public class VHTH extends RecyclerView.ViewHolder {

		TextView head;

		public VHTH(View vi) {
			super(vi);
			this.head = (TextView) vi.findViewById(R.id.TextView_head);
			this.head.setTypeface(WPF.reg);
		}
	}

	public class VHT extends RecyclerView.ViewHolder {

		HomeImageTextView tile0;

		public VHT(View vi) {
			super(vi);
			tile0 = (HomeImageTextView) vi.findViewById(R.id.tile0);
			tile0.setTypeface(WPF.bld);
			// Every tile shares the one feedback listener for its press effect.
			tile0.setOnTouchListener(feedback);
		}
	 }

	@Override
	public void onClick(View v) {
		// The key set during binding selects the activity; a key with no case does nothing.
		switch (((HomeImageTextView) v).key) {

		case 0:
			mainhome.startActivity(new Intent(mainhome,
					app.obdevan.and.zplayer.LibraryInfoXtra.class));
			break;
		case 1: {
			mainhome.startActivity(new Intent(mainhome,
					app.obdevan.and.zplayer.AlbumArtEditorList.class));
		}
			break;
		case 2: {
			mainhome.startActivity(new Intent(mainhome,
					app.obdevan.and.zplayer.MeWantLyrics.class));
		}
			break;
		case 3:
			mainhome.startActivity(new Intent(mainhome,
					app.obdevan.and.zplayer.MyDownloadsXtra.class));
			break;
		case 4: {// EQ
			mainhome.startActivity(new Intent(mainhome,
					EqPresetManager.class));
		}
			break;
		case 5: {// file
			mainhome.startActivity(new Intent(mainhome,
					FileBrowser.class));

		}
			break;
		case 6: {
			mainhome.startActivity(new Intent(mainhome,
					EventsHome.class));

		}
			break;
		case 7: {
			if (mainhome.prefs.getString("LASTFM_USER_KEY",
					null) != null) {
				mainhome.startActivity(new Intent(mainhome,
						LastFmBrowser.class));

			}
		}
			break;
		case 8: {
			mainhome.startActivity(new Intent(mainhome, ChatBox.class));
		}
			break;
		case 9: {
			mainhome.startActivity(new Intent(mainhome, AlbumWall.class));
		}
			break;
		case 10: {
			mainhome.startActivity(new Intent(mainhome, FMA_Higligths.class));
		}
			break;
		}

	}

	/**
	 * Any touch action other than up or cancel shrinks the view to 97%; up or cancel animates it
	 * back to full size over 110 ms. Returning false leaves the event to the view, so clicks still
	 * fire.
	 */
	private View.OnTouchListener feedback = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int act = event.getAction();
			switch (act) {
			default:
				v.setScaleX(0.97f);
				v.setScaleY(0.97f);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(110);
				break;
			}
			return false;
		}
	};

	/**
	 * Background for the library-info tile: an orange fill with the music count drawn centred,
	 * abbreviated once it is above 999.
	 */
	private class InfoDrawable extends Drawable {

		private Paint paint = new Paint();
		private String text;
		float textsize = 0.0f;

		public InfoDrawable(int count) {
			this.paint.setColor(Color.WHITE);
			this.paint.setTypeface(WPF.hair);
			this.paint.setAntiAlias(true);
			// Text size follows the tile size; for example, a 220 px tile gives 100 px text.
			textsize = new_px / 2.2f;
			this.paint.setTextSize(textsize);
			if (count > 999) {
				this.text = coolFormat(count, 0);
			} else
				this.text = "" + count;
		}

		private final char[] suffixes = { 'k', 'm', 'b', 't' };

		/**
		 * Drops the last two digits and keeps one decimal, recursing with the next suffix while
		 * the result is 1000 or more. For example, 1234 gives 12 / 10.0 = 1.2, which is not round
		 * and is below 9.99, so "1.2k"; 45678 gives 45.6, which is above 9.99, so the integer 45
		 * and "45k"; 1234567 gives 1234.5, which recurses to 1.2 and "1.2m".
		 */
		private String coolFormat(double n, int iteration) {
			double d = ((long) n / 100) / 10.0;
			boolean isRound = (d * 10) % 10 == 0;
			return (d < 1000 ? ((d > 99.9 || isRound || (!isRound && d > 9.99) ? (int) d
					* 10 / 10
					: d + "")
					+ "" + suffixes[iteration]) : coolFormat(d, iteration + 1));
		}

		@Override
		public void draw(Canvas canvas) {
			canvas.drawColor(Color.parseColor("#ffae03"));
			// The measured width centres the text horizontally; adding 0.8 of the text size to the
			// height before halving moves the baseline below the middle, so the glyphs sit roughly
			// centred vertically.
			float ts = paint.measureText(text);
			canvas.drawText(text, (canvas.getWidth() - ts) / 2,
					(canvas.getHeight() + (textsize * 0.8f)) / 2, paint);
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
			return 0;
		}

	}

}
