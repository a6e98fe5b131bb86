/*
 * Builds a themed alert dialog by inflating one custom layout, setting it as the builder's view,
 * and putting titles, editors, item rows and buttons straight into that layout. The overridden
 * platform setters do not call the base versions, except setOnDismissListener. Each content method
 * appends to a container in the inflated view, so items appear in the order of the calls. Button
 * and row handlers reach the dialog through the alertdialog field, which only show() sets. show()
 * also applies dimming and animation and wraps the dismiss listener. On dismissal the builder
 * clears its references, so one builder shows one dialog.
 */
package app.obdevan.customview;

import app.media.FontLoader;
import app.media.ThemeColors;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import androidx.palette.graphics.Palette;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import app.obdevan.and.zplayer.R;

import com.taltelio.android.wp7ui.widget.WPButtonView2;

//Crude. Primitive. Specialized.
public class WPAlertDialogBuilder extends Builder{
	
	/**
	 * Parts of the inflated layout that the content methods add to or recolor. mcontent takes
	 * messages, editors and item rows, and buttonslayout takes the buttons.
	 */
	private LinearLayout titleblock, mcontent, background, buttonslayout;
	private Context mContext;
	private TextView mTitle;
	private View image;
	/**
	 * Pixel paddings set by init() from 8dp and 14dp. Many views use them, so they must be set
	 * before any content is added.
	 */
	private int padtop=0, padsides=0;
	/**
	 * One LayoutParams instance shared by every button this builder adds.
	 */
	private android.widget.LinearLayout.LayoutParams mButtonParams = new android.widget.LinearLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT);
	
	/**
	 * Shared by all divider views between editor fields: full width and 1px high.
	 */
	private final LinearLayout.LayoutParams divp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
	
	/**
	 * Null until show() returns, and null again after dismissal. Button and row callbacks depend
	 * on it.
	 */
	private AlertDialog alertdialog;
	 
	/**
	 * Keeps the application context, not the one passed in. All inflation and view creation below
	 * uses it.
	 */
	public WPAlertDialogBuilder(Context context) {
		super(context);
		mContext = context.getApplicationContext();
		init();
		
	}
	public WPAlertDialogBuilder(Context c, int res){
		super(c, res);
		mContext = c.getApplicationContext();
		init();
	}
	/**
	 * Every constructor must call this first, because all other methods use the views and paddings
	 * it sets up.
	 */
	private void init(){
		// Converts dp to pixels for the current display. For example, at density 2.0, padtop is
		// 16px and padsides is 28px.
		padtop = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources().getDisplayMetrics());
		padsides = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics());
		View cnt = View.inflate(mContext, R.layout.wpalertdialog, null);
		titleblock = (LinearLayout)cnt.findViewById(R.id.titleblock);
		image = cnt.findViewById(R.id.image);
		mTitle = ((TextView)cnt.findViewById(R.id.title));
		mTitle.setTypeface(FontLoader.getPrimaryFont());
		mTitle.setTextColor(ThemeColors.instance.getScrimColor());
		mTitle.setSingleLine(false);
		mTitle.setMaxLines(2);
		mTitle.setEllipsize(TruncateAt.END);
		// Asymmetric padding: 14dp left, 8dp top, 8dp right, 14dp bottom.
		mTitle.setPadding(padsides, padtop, padtop, padsides);
		mcontent = (LinearLayout)cnt.findViewById(R.id.maincontent);
		background = (LinearLayout)cnt.findViewById(R.id.background);
		
		// In override mode the background uses a blended accent, otherwise the theme background
		// color. The button row gets the same color below, so the two match.
		background.setBackgroundColor(ThemeColors.instance.isOverrideFlag() ? ThemeColors.instance.blendAccent(2) : ThemeColors.instance.getBackgroundColor());
		buttonslayout = (LinearLayout)cnt.findViewById(R.id.buttonslayout);
		buttonslayout.setGravity(Gravity.RIGHT);
		buttonslayout.setBackgroundColor(ThemeColors.instance.isOverrideFlag() ? ThemeColors.instance.blendAccent(2) : ThemeColors.instance.getBackgroundColor());
		setView(cnt);
	}
	/**
	 * Replaces any padding the view already has with padsides on every side, then appends it to
	 * the content area.
	 */
	public void setMessageView(View view){
		view.setPadding(padsides, padsides, padsides, padsides);
		mcontent.addView(view);
	}
	public ZEditText setEditorView(String text, String hint){
		return setEditorView(text, hint, true);
	}
	/**
	 * Adds a borderless white editor to the content area and returns it, so the caller can read
	 * its text later.
	 */
	public ZEditText setEditorView(String text, String hint, boolean singleline){
		ZEditText inputb = new ZEditText(mContext);
		inputb.setBackgroundColor(0);
		inputb.setTextColor(Color.WHITE);
		inputb.setTypeface(FontLoader.getSecondaryFont());
		// Multi-line editors are given a fixed height of four lines. Single-line editors keep
		// their default height.
		if(!singleline){
			inputb.setLines(4);
		}
		inputb.setSingleLine(singleline);
		inputb.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.topbar_maintextsize));
		inputb.setText(text);
		inputb.setHintTextColor(ThemeColors.instance.getDividerColor());
		inputb.setHint(hint);
		inputb.setPadding(padsides, padsides, padsides, padsides);
		mcontent.addView(inputb);
		return inputb;
	}
	/**
	 * Adds one field for each entry of text. The result has hint.length slots, so hint and
	 * singleline must be at least as long as text, and any slots past text.length stay null. Hints
	 * are string resource ids.
	 */
	public EditText[] setEditorView(String[] text, int[] hint, boolean[]singleline){
		EditText[] inputb = new EditText[hint.length];
		for(int n=0;text.length>n;n++){
			inputb[n] = new EditText(mContext);
			inputb[n].setBackgroundColor(0);
			inputb[n].setTextColor(Color.WHITE);
			inputb[n].setTypeface(FontLoader.getSecondaryFont());
			if(!singleline[n]){
				inputb[n].setLines(4);
			}
			inputb[n].setSingleLine(singleline[n]);
			inputb[n].setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.topbar_maintextsize));
			inputb[n].setText(text[n]);
			inputb[n].setHintTextColor(ThemeColors.instance.getDividerColor());
			inputb[n].setHint(hint[n]);
			inputb[n].setPadding(padsides, padsides, padsides, padsides);
			mcontent.addView(inputb[n]);
			// Puts a divider between fields but not after the last one. With three fields,
			// dividers follow fields 0 and 1.
			if(n<text.length-1){
				View v = new View(mContext);
				v.setBackgroundColor(ThemeColors.instance.getRippleLightColor());
				v.setLayoutParams(divp);
				mcontent.addView(v);
			}
		}
		return inputb;
	}
	/**
	 * Removes the whole button row, so the dialog can be closed only by row clicks or by dismissal
	 * from outside.
	 */
	public void hideButtons(){
		buttonslayout.setVisibility(View.GONE);
	}
	
	/**
	 * Each call appends a new button to the right-aligned row. Clicking it reports which value 0
	 * to the listener, if there is one, and then always dismisses.
	 */
	@Override
	public android.app.AlertDialog.Builder setNegativeButton(CharSequence text,
			final DialogInterface.OnClickListener listener) {
		WPButtonView2 negButton = new WPButtonView2(mContext);
		negButton.setText(text.toString().toUpperCase());
		buttonslayout.addView(negButton);	
		negButton.setLayoutParams(mButtonParams);
		negButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(listener!=null)
					listener.onClick(alertdialog, 0);
				alertdialog.dismiss();
			}
			
		});
		return this;
	}
	@Override
	public android.app.AlertDialog.Builder setNegativeButton(int textId,
			final DialogInterface.OnClickListener listener) {
		WPButtonView2 negButton = new WPButtonView2(mContext);
		negButton.setText(mContext.getString(textId).toUpperCase());
		buttonslayout.addView(negButton);
		negButton.setLayoutParams(mButtonParams);
		negButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(listener!=null)
					listener.onClick(alertdialog, 0);
				alertdialog.dismiss();
			}
		});
		return this;
	}

	
	/**
	 * Reports which value 1 to the listener. Unlike the negative button, it does not dismiss once
	 * attachedToAsyncTask() has been called, so the caller must then dismiss the dialog itself.
	 */
	@Override
	public android.app.AlertDialog.Builder setPositiveButton(
			CharSequence text, final DialogInterface.OnClickListener listener){
		
		WPButtonView2 posButton = new WPButtonView2(mContext);
		posButton.setText(text.toString().toUpperCase());
		buttonslayout.addView(posButton);
		posButton.setLayoutParams(mButtonParams);
		posButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(listener!=null)
					listener.onClick(alertdialog, 1);
				if(!attached) //Custom
					alertdialog.dismiss();
			}
		});
		return this;
	}
	@Override
	public android.app.AlertDialog.Builder setPositiveButton(int textId,
			final DialogInterface.OnClickListener listener) {
		WPButtonView2 posButton = new WPButtonView2(mContext);
		posButton.setText(mContext.getString(textId).toUpperCase());
		buttonslayout.addView(posButton);
		posButton.setLayoutParams(mButtonParams);
		posButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(listener!=null)
					listener.onClick(alertdialog, 1);
				if(!attached) //Custom
					alertdialog.dismiss();
			}
		});
		return this;
	}
	
	/**
	 * A null bitmap is ignored. Otherwise the image is shown, scaled to a square of
	 * min_tinyimagesize, and its parent gets left and bottom padding.
	 */
	public void setImage(Bitmap bmp){
		if(bmp!=null){
			image.setVisibility(View.VISIBLE);
			((View)image.getParent()).setPadding(padsides, 0, 0, padsides);
			int px = mContext.getResources().getDimensionPixelSize(R.dimen.min_tinyimagesize);
			image.setBackgroundDrawable(scaleImage(bmp,px));
		}
	}
	/**
	 * Scales to exactly px by px, so images that are not square are stretched, not cropped.
	 */
	public Drawable scaleImage(Bitmap image, int px) {
	    Bitmap bitmapResized = Bitmap.createScaledBitmap(image, px, px, true);
	    return new BitmapDrawable(mContext.getResources(), bitmapResized);
	}
	/**
	 * Uses the palette's dark vibrant color for the background and its light vibrant color for the
	 * title, falling back to the theme colors when a swatch is missing. The button row keeps the
	 * color set in init().
	 */
	public void setPalette(Palette pal){
		
		if(pal!=null){
			background.setBackgroundColor(pal.getDarkVibrantColor(ThemeColors.instance.isOverrideFlag() ? ThemeColors.instance.blendAccent(2) : ThemeColors.instance.getBackgroundColor()));
			mTitle.setTextColor(pal.getLightVibrantColor(ThemeColors.instance.getScrimColor()));
		}
	}
	
	@Override
	public android.app.AlertDialog.Builder setTitle(int textResId) {
		titleblock.setVisibility(View.VISIBLE);
		mTitle.setText(mContext.getString(textResId).toUpperCase());
		return this;
	}
	/**
	 * Appends an extra view after the existing title text and makes the title block visible.
	 */
	public android.app.AlertDialog.Builder infectTitle(View view) {
		titleblock.setVisibility(View.VISIBLE);
		titleblock.addView(view);
		return this;
	}
	
	public TextView getmTitle() {
		return mTitle;
	}
	@Override
	public android.app.AlertDialog.Builder setTitle(CharSequence text) {
		titleblock.setVisibility(View.VISIBLE);
		mTitle.setText(text==null ? "" : text.toString().toUpperCase());
		return this;
	}
	/**
	 * text must not be null here, unlike setTitle(CharSequence), which turns null into an empty
	 * title.
	 */
	public android.app.AlertDialog.Builder setTitle(CharSequence text, boolean singleline) {
		titleblock.setVisibility(View.VISIBLE);
		mTitle.setText(text.toString().toUpperCase());
		mTitle.setSingleLine(singleline);
		mTitle.setMaxLines(2);
		return this;
	}
	/**
	 * Stored because show() sets its own dismiss listener on the dialog. Without this copy, a
	 * listener given to the builder would never be called.
	 */
	private OnDismissListener dismisslistener;
	@Override
	public android.app.AlertDialog.Builder setOnDismissListener(OnDismissListener onDismissListener) {
		dismisslistener = onDismissListener;
		return super.setOnDismissListener(onDismissListener);
	}
	/**
	 * Vibrates for 15ms, shows the dialog, then changes the window's dim amount and animation.
	 * These window changes happen after super.show() because the dialog and its window exist only
	 * from then on.
	 */
	@Override
	public AlertDialog show() {
		   // Retrieve the vibrator
		   Vibrator mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

		   // Vibrate for 15 milliseconds
		   mVibrator.vibrate(15);
		alertdialog = super.show();
		Window mWindow = alertdialog.getWindow();
		LayoutParams lp = mWindow.getAttributes();
	    // Dims the screen behind the dialog more in dark mode (0.5) than otherwise (0.2).
	    lp.dimAmount=ThemeColors.instance.isDarkMode() ? 0.5f : 0.2f;
	    lp.windowAnimations = R.style.WPDialogAnimation;
	    mWindow.setAttributes(lp);
	    mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	    // Calls the caller's listener first, then drops the references so the dialog and its views
	    // can be released. After this, mContext and background are null, so the builder cannot
	    // build or show again.
	    alertdialog.setOnDismissListener(new OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(dismisslistener!=null)
					dismisslistener.onDismiss(dialog);
				alertdialog=null;
				mContext = null;
				childclick = null;
				background.removeAllViews();
				background = null;
				interfacelistener = null;
			}});
		return alertdialog;
	}
	private OnClickListener interfacelistener;
	/**
	 * Inflates a row_episode row for each item, with the main text in row1, the uppercased sub
	 * text in row3 and row2 hidden. items_sub must be at least as long as items.
	 */
	public Builder setItems(CharSequence[] items,
			CharSequence[] items_sub, OnClickListener listener) {
		this.interfacelistener = listener;
		for(int n=0;n<items.length;n++){
			View base = View.inflate(mContext, R.layout.row_episode, null);
			TextView child = (TextView)base.findViewById(R.id.row1);
			child.setText(items[n]);
			child.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.topbar_maintextsize));
			child.setTypeface(FontLoader.getSecondaryFont());
			child.setEllipsize(TruncateAt.END);
			child.setId(n);
			child.setSingleLine(true);
			child.setOnTouchListener(childtouch);
			child.setOnClickListener(childclick);
			TextView child_ = (TextView)base.findViewById(R.id.row3);
			// Each row's id is its index, and childclick passes that id to the listener as which.
			child_.setText(items_sub[n].toString().toUpperCase());
			child_.setTextColor(ThemeColors.instance.getScrimColor());
			child_.setTypeface(FontLoader.getSecondaryFont());
			base.findViewById(R.id.row2).setVisibility(View.GONE);
			mcontent.addView(base);
		}
		return this;
	}
	/**
	 * Plays the MediaStore video with id vidi, muted, above a list of plain text options. The
	 * video box is padsides*11 high, which is 154dp.
	 */
	public Builder setVideoOptionItems(int vidi, CharSequence[] items, OnClickListener listener, final String[] params, final int[] parami){
		this.interfacelistener = listener;
		VideoView vid = new VideoView(mContext);
		LinearLayout.LayoutParams vv = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, padsides*11);
		LinearLayout lv = new LinearLayout(mContext);
		lv.setBackgroundColor(Color.BLACK);
		lv.setGravity(Gravity.CENTER);
		lv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		vid.setLayoutParams(vv);
		lv.addView(vid);
		mcontent.addView(lv);
		mcontent.setGravity(Gravity.CENTER_HORIZONTAL);
		Uri u = android.net.Uri.withAppendedPath(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(vidi));
		vid.setZOrderOnTop(true);
		vid.setVideoURI(u);
		// Fills the caller's arrays once the video is prepared: width and height go into parami[0]
		// and parami[1], and the duration in milliseconds goes into params[0] as a string. parami
		// needs at least two slots and params at least one, and the values are set only after
		// preparation, which can come after this method returns.
		vid.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            	mp.setVolume(0, 0);
            	parami[0]= mp.getVideoWidth();
            	parami[1] = mp.getVideoHeight();
            	params[0] = mp.getDuration()+"";
            }
		});
        // Returning true marks every playback error as handled, so the MediaPlayer does not go on
        // to call its completion listener.
        vid.setOnErrorListener(new MediaPlayer.OnErrorListener(){
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return true;
			}});
		vid.start();
		for(int n=0;n<items.length;n++){
			TextView child = new TextView(mContext);
			child.setText(items[n]);
			child.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.topbar_maintextsize));
			child.setTextColor(Color.WHITE);
			child.setEllipsize(TruncateAt.END);
			
			child.setTypeface(FontLoader.getSecondaryFont());
			child.setPadding(padsides, padtop, padsides, padtop);
			child.setId(n);
			child.setSingleLine(true);
			child.setOnTouchListener(childtouch);
			child.setOnClickListener(childclick);
			
			mcontent.addView(child);
		}
		return this;
	}
	/**
	 * Rows are white TextViews whose ids are their indexes. A click reports the index and closes
	 * the dialog.
	 */
	@Override
	public Builder setItems(CharSequence[] items,
			OnClickListener listener) {
		this.interfacelistener = listener;
		for(int n=0;n<items.length;n++){
			TextView child = new TextView(mContext);
			child.setText(items[n]);
			child.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.topbar_maintextsize));
			child.setEllipsize(TruncateAt.END);
			child.setTextColor(Color.WHITE);
			child.setTypeface(FontLoader.getSecondaryFont());
			child.setPadding(padsides, padtop, padsides, padtop);
			child.setId(n);
			child.setSingleLine(true);
			child.setOnTouchListener(childtouch);
			child.setOnClickListener(childclick);
			
			mcontent.addView(child);
		}
		return this;
	}
	/**
	 * The entry at checkedItem is marked only by the divider color. The rows behave exactly like
	 * setItems, and a click closes the dialog.
	 */
	@Override
	public Builder setSingleChoiceItems(CharSequence[] items,
			int checkedItem, OnClickListener listener) {
		this.interfacelistener = listener;
		for(int n=0;n<items.length;n++){
			TextView child = new TextView(mContext);
			if(n==checkedItem)
				child.setTextColor(ThemeColors.instance.getDividerColor());
			else
				child.setTextColor(Color.WHITE);
			child.setText(items[n]);
			child.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.topbar_maintextsize));
			child.setEllipsize(TruncateAt.END);
			child.setSingleLine(true);
			child.setTypeface(FontLoader.getSecondaryFont());
			child.setPadding(padsides, padtop, padsides, padtop);
			child.setId(n);
			child.setOnTouchListener(childtouch);
			child.setOnClickListener(childclick);
			
			mcontent.addView(child);
		}
		return this;
	}
	/**
	 * listener must not be null, because each check change calls it with the checkbox index as
	 * which. Checking a box does not close the dialog.
	 */
	@Override
	public Builder setMultiChoiceItems(CharSequence[] items,
			final boolean[] checkedItems, final OnMultiChoiceClickListener listener) {
		OnCheckedChangeListener checked = new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton vb, boolean isChecked) {
				listener.onClick(alertdialog, vb.getId(), isChecked);
			}};
		for(int n=0;n<items.length;n++){
			CheckBox checkb = new CheckBox(mContext);
			// checkedItems may be null, and then every box starts unchecked. The initial state is
			// set before the change listener is attached, so it does not fire the callback.
			if(checkedItems!=null)
				checkb.setChecked(checkedItems[n]);
			checkb.setText(items[n]);
			checkb.setTextColor(Color.WHITE);
			checkb.setEllipsize(TruncateAt.END);
			checkb.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.topbar_maintextsize));
			checkb.setSingleLine(true);
			checkb.setTypeface(FontLoader.getSecondaryFont());
			checkb.setPadding(padsides/2, padtop, padsides, padtop);
			checkb.setId(n);
			checkb.setOnTouchListener(childtouch);
			checkb.setOnCheckedChangeListener(checked);
			mcontent.addView(checkb);
		}
		return this;
	}
	/**
	 * Any exception from the listener or from dismissing is swallowed. For example, if a click
	 * comes before show(), alertdialog is null and the resulting exception is caught here.
	 */
	private View.OnClickListener childclick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			try{
				if(interfacelistener!=null){
					interfacelistener.onClick(alertdialog, ((View) v).getId());
				}
				alertdialog.dismiss();
			}catch (Exception e) {
				
			}
			
		}};
	/**
	 * Gives a pressed highlight on any touch action except up or cancel, which clear it back to
	 * transparent.
	 */
	private View.OnTouchListener childtouch = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int act = event.getAction();
			switch (act) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:{
				 v.setBackgroundColor(Color.TRANSPARENT);
				} break;
				default:{
					v.setBackgroundColor(ThemeColors.instance.isOverrideFlag() ? ThemeColors.instance.getDividerColor() : ThemeColors.instance.getAccentFaint());
				} break;
			}
			// Returns false so the touch is not consumed, and the click or check-change handlers
			// still run.
			return false;
		}
	};
	
	/**
	 * Once set, the positive button leaves the dialog open after its listener runs. The negative
	 * button and item rows still dismiss.
	 */
	private boolean attached = false;
	public void attachedToAsyncTask(){
		attached = true;
	}
	
	
}
