package com.taltelio.android.wp7ui.widget;

import app.media.FontLoader;
import app.media.ThemeColors;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.obdevan.and.zplayer.ProgL;
import app.obdevan.and.zplayer.R;
import app.obdevan.and.zplayer.UTL;

/**
 * A {@link android.app.Dialog} styled after the Windows Phone 7 UI which
 * slides in from the top.
 */
public class WPDialogTOP extends Dialog {
    
    
    // The main content layout.
    private RelativeLayout mLayout;
     
    // Widgets.
    private TextView mTitle;
	/**
	 * Both buttons stay null until makePositiveButton/makeNegativeButton create them on first use.
	 */
	private WPButtonView2 positiveButton;
	private WPButtonView2 negativeButton;
	private ProgL progl;
	private LinearLayout buttonLayout;
	private LinearLayout mInnerLayout;

	/**
	 * This one instance is handed to both buttons, so they share the same LayoutParams object.
	 */
	private final LinearLayout.LayoutParams mButtonParams
            = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

	/**
	 * Counts the buttons created so far (0 to 2); show() uses it to decide whether to reveal
	 * buttonLayout.
	 */
	private int mButtonCount = 0;
	
	// Is it fullscreen?
	private boolean isFullScreen = false;
	
	// Has this already initialized?
	private boolean hasInitialized = false;
	// Has the layout already been laid out to display?
	private boolean hasLaidOut = false;
	/**
	 * Item padding in pixels, derived from 8dp and 14dp at the end of init(); at density 2.0 these
	 * become 16px and 28px. They stay 0 until init() has run.
	 */
	private int padtop = 0 ;
	private int padsides = 0 ;
	
    /**
     * The theme is chosen as follows. With "fullscreen_check" true (the default when unset) and
     * UTL.KITKAT, it is R.style.Theme_PlayerScreen. With the preference true otherwise, it is the
     * translucent fullscreen theme. With the preference false, it is the translucent no-title-bar
     * theme.
     */
    public WPDialogTOP(Context ctx) {
		super(ctx,PreferenceManager.getDefaultSharedPreferences(ctx)
				    .getBoolean("fullscreen_check", true) ? 
				    		UTL.KITKAT?
				    				R.style.Theme_PlayerScreen: 
				    				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen : 
				    					android.R.style.Theme_Translucent_NoTitleBar);


		// Running init() here means every view field is set before any public setter can be
		// called.
		init();
	}
	
	/**
	 * Only the window setup is guarded by hasInitialized; the view tree below is rebuilt and
	 * mLayout replaced on every call.
	 */
	private void init() {

		// Don't initialize if already initialized.
		if(!hasInitialized){

			final Window mWindow=getWindow();
                    // Android requires requestFeature before content is set; here the content is
                    // only set later, in show().
                    mWindow.requestFeature(Window.FEATURE_NO_TITLE); // No title, since we are creating one.
                    // Anchor the dialog to the top edge.
                    mWindow.setGravity(Gravity.TOP);
                    
                    // The same attributes object is written back with the dim amount before the
                    // animation style is assigned to it.
                    final WindowManager.LayoutParams lp = getWindow().getAttributes();
                    // The dim is 0.5 when ThemeColors.instance.isDarkMode() is set and 0.2 otherwise.
                    lp.dimAmount = ThemeColors.instance.isDarkMode()?0.5f: 0.2f; // Dims the background.
                    mWindow.setAttributes(lp);
                    // Add the flag to dim the background.
                    mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    
                    // Set some window animations.
                    lp.windowAnimations = R.style.YTransLFromTop;
                    hasInitialized = true;
		}
       
       
        
        // The layout we put everything inside of.
        final ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // mLayout is the root that show() passes to setContentView.
        mLayout = new RelativeLayout(getContext());
        mLayout.setLayoutParams(mParams);
        // Background of the main layout from the current colour scheme.
        mLayout.setBackgroundColor(ThemeColors.instance.isOverrideFlag()?ThemeColors.instance.blendAccent(3): ThemeColors.instance.getBackgroundColor()); 
        
        // Inflate the layout.
        final LinearLayout base = (LinearLayout)View.inflate(getContext(), R.layout.wpdialog, null);
        // The inflated base fills the width and wraps its height, matching the window width that
        // show() sets.
        base.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT));
        
        mTitle = (TextView)base.findViewById(R.id.title);
        
        mTitle.setTypeface(FontLoader.getPrimaryFont());
        // The title starts GONE, and setTitle only changes its text, so it stays hidden.
        mTitle.setVisibility(View.GONE);
       
        // mInnerLayout receives the message views and item rows; buttonLayout receives the
        // buttons.
        mInnerLayout =(LinearLayout)base.findViewById(R.id.maincontent); 
        buttonLayout=(LinearLayout)base.findViewById(R.id.buttonslayout);
        
		// The progress view's visibility is driven only by showProgressBar.
		progl=(ProgL) base.findViewById(R.id.progl);
        mLayout.addView(base);
        // applyDimension converts dp to pixels using the current display metrics; the cast
        // truncates any fraction.
        padtop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getContext().getResources().getDisplayMetrics());
         padsides = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                getContext().getResources().getDisplayMetrics());
	}
	/**
	 * Replaces the theme-derived background that init() gave mLayout.
	 */
	public void setBackgroundColor(int i){ 
		mLayout.setBackgroundColor(i);
    }
   /**
    * choice goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or GONE.
    */
   public void showProgressBar(int choice){
       		progl.setVisibility(choice);
        }

    @Override
    public void show() {

        // Everything in this block runs on the first show() only, so later calls to setFullScreen
        // or new buttons do not change the window size or button-row visibility.
        if(!hasLaidOut) { // Only run this code if it hasn't been run.

            final Window mWindow=getWindow();
            // The width always matches the parent. The height fills the screen only when
            // isFullScreen is set, and otherwise wraps the content.
            mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, 
                    isFullScreen ? 
                            ViewGroup.LayoutParams.MATCH_PARENT : 
                                ViewGroup.LayoutParams.WRAP_CONTENT);
            
            // The button row is made visible whenever at least one button exists; both branches do
            // the same thing.
            if(mButtonCount>0) {
                if(isFullScreen) {
                    buttonLayout.setVisibility(View.VISIBLE);
                }
                else {
                    buttonLayout.setVisibility(View.VISIBLE);
                }
            }
            
            super.setContentView(mLayout);
           
            hasLaidOut = true;
        }

        super.show();
    }
    
    /**
     * The null check makes this idempotent, so repeated setters create one button and increment
     * mButtonCount once.
     */
    private void makePositiveButton() {
        if(positiveButton == null) {
            mButtonCount++;
           
            positiveButton = new WPButtonView2(getContext());
            LinearLayout.LayoutParams positiveParams = mButtonParams;
            positiveButton.setLayoutParams(positiveParams);
           // Buttons appear in creation order, so whichever of positive or negative is set first
           // sits first in the row.
           buttonLayout.addView(positiveButton);
        }
    }
    
    private void makeNegativeButton() {
        if(negativeButton == null) {
            mButtonCount++;
            
            negativeButton = new WPButtonView2(getContext());
            LinearLayout.LayoutParams negativeParams = mButtonParams;
            negativeButton.setLayoutParams(negativeParams);
           buttonLayout.addView(negativeButton);
        }
    }
    
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        super.onSaveInstanceState();
    }
    
    // Sets whether or not the dialog is fullscreen.  Default - false.
    
    public void setFullScreen(boolean fullscreen) {
        isFullScreen = fullscreen;
    }
    
    // Returns whether the dialog is fullscreen or not.
    public boolean isFullScreen() {
        return isFullScreen;
    }
    
    /**
     * Builds a white TextView using the secondary font and the smallheader text size, then swaps
     * it in as the whole content.
     */
    public void setMessageText(CharSequence message) {
        final TextView messageView = new TextView(getContext());
        messageView.setText(message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                .getDimension(R.dimen.smallheader_maintextsize));
        messageView.setTextColor(0xffffffff);
        messageView.setTypeface(FontLoader.getSecondaryFont());
        setMessageView(messageView);
    }
    /**
     * Html.fromHtml turns the markup string into styled text before display.
     */
    public void setMessageHTML(String message) {
        final TextView messageView = new TextView(getContext());
        messageView.setText(Html.fromHtml(message));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                .getDimension(R.dimen.smallheader_maintextsize));
        messageView.setTextColor(0xffffffff);
        messageView.setTypeface(FontLoader.getSecondaryFont());
        setMessageView(messageView);
    }
    public void setMessageText(int message) {
        final TextView messageView = new TextView(getContext());
        messageView.setText(message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                .getDimension(R.dimen.smallheader_maintextsize));
        messageView.setTextColor(0xffffffff);
        messageView.setTypeface(FontLoader.getSecondaryFont());
        setMessageView(messageView);
    }
    /**
     * Inflating with mInnerLayout as the parent attaches the inflated views to it directly.
     */
    public void setMessageView(int layoutId) {
        mInnerLayout.removeAllViews(); // Remove any content that's already there.
        getWindow().getLayoutInflater().inflate(layoutId, mInnerLayout);
    }
    /**
     * Clearing first means any message or item rows added earlier are discarded.
     */
    public void setMessageView(View view) {
        mInnerLayout.removeAllViews(); // Remove any content that's already there.
        mInnerLayout.addView(view);
    }
    
    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
        
    }
    
    @Override
    public void setTitle(int titleId) {
        mTitle.setText(titleId);
    }
    
    /**
     * Creates the button if needed, then sets its text and listener; the int overload resolves a
     * string resource and delegates here.
     */
    public void setNegativeButton(String text, 
            DialogInterface.OnClickListener clickListener) {
        makeNegativeButton();
        setNegativeText(text);
        setNegativeOnClickListener(clickListener);
    }
    
    public void setNegativeButton(int textId, 
            DialogInterface.OnClickListener clickListener) {
        setNegativeButton(getContext().getResources()
                .getString(textId), clickListener);
    }
    public void setPositiveButton(String text, 
            DialogInterface.OnClickListener clickListener) {
        makePositiveButton();
        setPositiveText(text);
        setPositiveOnClickListener(clickListener);
    }
    
    public void setPositiveButton(int textId, 
            DialogInterface.OnClickListener clickListener) {
        setPositiveButton(getContext().getResources()
                .getString(textId), clickListener);
    }
    
    public void setNegativeOnClickListener(DialogInterface.OnClickListener 
            clickListener) {
        makeNegativeButton();
        // Each button is given a fixed code together with its listener: -2445 for negative and
        // -1984 for positive.
        final int NEGATIVE_BUTTON = -2445;
        negativeButton.setOnDialogClickListener(clickListener, 
                NEGATIVE_BUTTON);
    }
    public void setPositiveOnClickListener(DialogInterface.OnClickListener 
            clickListener) {
        makePositiveButton();
        final int POSITIVE_BUTTON = -1984;
        positiveButton.setOnDialogClickListener(clickListener, 
                POSITIVE_BUTTON);
    }
    
    public void setNegativeText(CharSequence text) {
        makeNegativeButton();
        negativeButton.setText(text);
    }
    public void setNegativeText(int textId) {
        makeNegativeButton();
        negativeButton.setText(textId);
    }
    public void setPositiveText(CharSequence text) {
        makePositiveButton();
        positiveButton.setText(text);
    }
    public void setPositiveText(int textId) {
        makePositiveButton();
        positiveButton.setText(textId);
    }
    
    /**
     * Shared by every enabled item row. It calls the caller's listener with the tapped row, then
     * closes the dialog.
     */
    private View.OnClickListener childclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// If the listener throws, the exception is logged and dismiss() still runs. Any
			// exception from dismiss() is swallowed.
			try{
				 if(listener!=null)
					 listener.onClick(v);
			}catch(Exception e){
				Log.e("WPDialogTOP", "Item click listener failed", e);
			}
			// dismiss() runs even when the listener failed, so a tap always tries to close the
			// dialog.
			try{
		dismiss();}catch(Exception e){}
			
		}
	}; 
    /**
     * Gives press feedback on item rows by shrinking and tinting a row while touched, then
     * restoring it.
     */
    private View.OnTouchListener childtouch = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int act=event.getAction();
			switch (act) {
			// On release or cancel, the row scales back to full size over 110ms and loses its
			// tint.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				v.animate().scaleX(1f).scaleY(1f).setDuration(110);
				v.setBackgroundColor(Color.TRANSPARENT);
				break;

			// Any other action, including DOWN and MOVE, scales the row to 98% and tints it with
			// the divider colour or the faint accent, depending on the override flag.
			default:
				v.animate().scaleX(0.98f).scaleY(0.98f).setDuration(110);
				v.setBackgroundColor(ThemeColors.instance.isOverrideFlag()?ThemeColors.instance.getDividerColor():ThemeColors.instance.getAccentFaint());
				break;
			}

			// Returning false leaves the event unconsumed, so the view still handles the tap and
			// childclick fires.
			return false;
		}
	};
	/**
	 * Holds one listener for all rows; each setItems call overwrites it for rows added earlier
	 * too.
	 */
	View.OnClickListener listener;
	/**
	 * Rows are appended without clearing, so calling this twice stacks both sets. Each row's id is
	 * its string resource id, which lets the listener tell rows apart through v.getId().
	 */
	public void setItems(int[] items,View.OnClickListener onClickListener){
		listener=onClickListener;
		for (int id : items) {
			TextView child=new TextView(getContext());
			child.setText(id);
			child.setTextSize(TypedValue.COMPLEX_UNIT_PX,child.getResources().getDimensionPixelSize(R.dimen.topbar_maintextsize));
			child.setTextColor(0xffffffff);
			child.setTypeface(FontLoader.getSecondaryFont());
			child.setPadding(padsides,padtop,padsides,padtop);
			child.setId(id);
			child.setSingleLine(true);
			child.setOnTouchListener(childtouch);
			child.setOnClickListener(childclick);
			mInnerLayout.addView(child);
		}
	}
	/**
	 * en is read in step with items, so it must be at least as long as items.
	 */
	public void setItems(int[] items, boolean[] en,View.OnClickListener onClickListener) {
		listener=onClickListener;
		final int length=items.length;
		for (int n=0;n<length;n++) {
			TextView child=new TextView(getContext());
			child.setText(items[n]);
			child.setTextSize(TypedValue.COMPLEX_UNIT_PX,child.getResources().getDimensionPixelSize(R.dimen.topbar_maintextsize));
			
			child.setTypeface(FontLoader.getSecondaryFont());
			child.setPadding(padsides,padtop,padsides,padtop);
			child.setSingleLine(true);
			 // Each row slides up 500px over 150ms, staggered by n*70ms; for example, the third
			 // row (n=2) starts at 140ms and settles at 290ms.
			 TranslateAnimation ta=new TranslateAnimation(0f,0f,500f,0f);
			 ta.setInterpolator(new DecelerateInterpolator());
			 ta.setDuration(150);
			 ta.setStartOffset(n*70);
			 child.setAnimation(ta);
			 ta.start();
			// Disabled rows are drawn in grey and get no id or listeners, so tapping them neither
			// gives feedback nor dismisses the dialog.
			if (en[n]) {
				child.setTextColor(0xffffffff);
				child.setId(items[n]);
				child.setOnTouchListener(childtouch);
				child.setOnClickListener(childclick);
			} else {
				child.setTextColor(0xff444444);
			}
			mInnerLayout.addView(child);
		}

	}

	
}
