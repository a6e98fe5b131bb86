/*
 * Builds a top-anchored dialog in code from the wpdialog layout, with a title, a replaceable
 * content area and up to two buttons, and announces its visibility to other components by
 * broadcast. Each constructor picks a window theme and calls init, which sets up the window once
 * and then wraps the inflated layout in a RelativeLayout root. Callers then fill in the title,
 * message and buttons, and the first show() sets the window size and attaches the root as content.
 * Buttons are made lazily by whichever setter touches them first. Start, stop and focus changes
 * each send a broadcast describing the dialog's state.
 */
package com.taltelio.android.wp7ui.widget;

import app.media.FontLoader;
import app.media.ThemeColors;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.obdevan.and.zplayer.ProgL;
import app.obdevan.and.zplayer.R;
import app.obdevan.and.zplayer.UTL;


public class WPDialog extends Dialog
{
	/**
	 * A single params object is handed to both buttons, so any later change to it applies to both
	 * of them.
	 */
	private final LinearLayout.LayoutParams mButtonParams = new LinearLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, 
			LayoutParams.WRAP_CONTENT
		);
	
	private TextView mTitle;
	private LinearLayout mInnerLayout;
	private WPButtonView2 positiveButton;
	private WPButtonView2 negativeButton;
	private LinearLayout buttonLayout;
	private RelativeLayout mLayout;
	/**
	 * Incremented once per button actually created, so it only ever holds 0, 1 or 2; show()
	 * reveals the button row only when it is above zero.
	 */
	private int mButtonCount = 0;
	
	private boolean isFullScreen = false;
	private boolean hasInitialized = false;
	private boolean hasLaidOut = false;
	/**
	 * Copied from UTL.KITKAT in init; it selects the extra window flag and, together with
	 * preffullscrn, whether the title is padded below the status bar.
	 */
	private boolean traslutop = false;
	private ProgL progl;
	/**
	 * Set only by hideButtons; once true, the first show() no longer makes the button row visible.
	 */
	private boolean manualbuttoncontrol;
	private final boolean preffullscrn;
	
	public WPDialog(Context c) 
	{
		// The "fullscreen_check" preference defaults to true when it is unset, which selects the
		// full-screen translucent theme.
		super(c, PreferenceManager.getDefaultSharedPreferences(c).getBoolean("fullscreen_check", true)
					
					? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
					: android.R.style.Theme_Translucent_NoTitleBar
				);
		// The preference is read a second time because the super call must be the first statement
		// and cannot also store the field.
		preffullscrn=PreferenceManager.getDefaultSharedPreferences(c).getBoolean("fullscreen_check", true);
		init(ThemeColors.instance.getBackgroundColor());
	}
	
	/**
	 * Takes its background color from the caller instead of ThemeColors, and fixes preffullscrn to
	 * false so the title padding depends only on traslutop.
	 */
	public WPDialog(Context context, int color, boolean use) {
		super(context, -1);
		preffullscrn=false;
		init(color);
	}

	public WPDialog(Context c, boolean p) 
	{
		super(c, p
					
					? android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
					: android.R.style.Theme_Translucent_NoTitleBar
				);
		preffullscrn=p;
		init(ThemeColors.instance.getBackgroundColor());
	}
	
	public WPDialog(Context c, boolean cancelable, OnCancelListener cancelListener)
	{
		super(c, cancelable, cancelListener);
		preffullscrn=false;
		init(ThemeColors.instance.getBackgroundColor());
	}

    /**
     * The window setup runs only while hasInitialized is false, but the view tree below is rebuilt
     * on every call, replacing mLayout and every child reference.
     */
    private void init(int color) {
        if (!hasInitialized) {
            Window mWindow = getWindow();
            // Window features must be requested before any content is set, and show() sets the
            // content later, so this order holds.
            mWindow.requestFeature(Window.FEATURE_NO_TITLE);
            mWindow.setGravity(Gravity.TOP);
            mWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            LayoutParams lp = mWindow.getAttributes();
            // Dark mode dims whatever is behind the dialog more strongly (0.5) than light mode
            // does (0.2).
            lp.dimAmount = (ThemeColors.instance.isDarkMode()) ? 0.5f : 0.2f;
            mWindow.setAttributes(lp);
            traslutop = UTL.KITKAT;

            if (traslutop) {
                mWindow.addFlags(0x4000000 | LayoutParams.FLAG_DIM_BEHIND);
            } else {
                mWindow.addFlags(LayoutParams.FLAG_DIM_BEHIND);
            }
            lp.windowAnimations = R.style.YTransLFromTop;
            hasInitialized = true;

        }

        final android.view.ViewGroup.LayoutParams mParams = new android.view.ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        mLayout = new RelativeLayout(getContext());
        mLayout.setLayoutParams(mParams);
        // When the theme override flag is set, the constructor's color is ignored in favour of
        // ThemeColors.blendAccent(2).
        mLayout.setBackgroundColor((ThemeColors.instance.isOverrideFlag()) ? ThemeColors.instance.blendAccent(2) : color);

        final LinearLayout base = (LinearLayout) View.inflate(getContext(), R.layout.wpdialog, null);
        base.setLayoutParams(new android.view.ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        ));

        mTitle = (TextView) base.findViewById(R.id.title);
        mTitle.setTypeface(FontLoader.getPrimaryFont());
        // Only a translucent, non-full-screen window pushes the title down, by half the status bar
        // height; for example, a 48 px bar gives 24 px of top padding.
        if (!preffullscrn && traslutop) {
            mTitle.setPadding(0, getStatusBarHeight()/2, 0, 0);
        }
        mInnerLayout = (LinearLayout) base.findViewById(R.id.maincontent);
        buttonLayout = (LinearLayout) base.findViewById(R.id.buttonslayout);
        progl = (ProgL) base.findViewById(R.id.progl);
        mLayout.addView(base);

    }
    /**
     * Looks up the platform dimen "status_bar_height" by name; an identifier of 0 means it was not
     * found, and the method then returns 0, so no padding is applied.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
	/**
	 * choice is a View visibility constant and is passed straight through to the progress view.
	 */
	public void showProgressBar(int choice){
		progl.setVisibility(choice);
	}

	/**
	 * Only the first call creates the button; later calls do nothing. Buttons are appended to
	 * buttonLayout in creation order, so whichever side is touched first appears first.
	 */
	private void makePositiveButton()
	{
		if (positiveButton == null)
		{
			mButtonCount++;
			
			positiveButton = new WPButtonView2(getContext());
			final LinearLayout.LayoutParams positiveParams = mButtonParams;
			
			positiveButton.setDialog(this);
			positiveButton.setLayoutParams(positiveParams);
			buttonLayout.addView(positiveButton);
		}
	}
	
	private void makeNegativeButton()
	{
		if (negativeButton == null)
		{
			mButtonCount++;
			
			negativeButton = new WPButtonView2(getContext());
			final LinearLayout.LayoutParams negativeParams = mButtonParams;
			negativeButton.setDialog(this);
			negativeButton.setLayoutParams(negativeParams);
			buttonLayout.addView(negativeButton);
		}
	}
	public void setNegativeButtonVisiblility(int visiblity) {
		if (negativeButton!=null) {
			negativeButton.setVisibility(visiblity);
		}
	}
	/**
	 * Size and content are applied only on the first show, so setFullScreen must be called before
	 * then. A dialog first shown with wrap-content height keeps that height even if
	 * setFullScreen(true) is called afterwards.
	 */
	@Override
	public void show() 
	{
		if (!hasLaidOut)
		{
			final Window mWindow = getWindow();
			final int width = LayoutParams.MATCH_PARENT;
			final int height = isFullScreen 
					? LayoutParams.MATCH_PARENT 
					: LayoutParams.WRAP_CONTENT;

			mWindow.setLayout(width, height);

	        // The button row becomes visible only if at least one button exists and hideButtons
	        // has not been called.
	        if (!manualbuttoncontrol && mButtonCount > 0)
	        	if (isFullScreen)
	        		buttonLayout.setVisibility(LinearLayout.VISIBLE);
	        	else 
	        		buttonLayout.setVisibility(LinearLayout.VISIBLE);
			
			super.setContentView(mLayout);
			hasLaidOut = true;
		}
		
		super.show();
	}
	
	@Override
    public void onDetachedFromWindow() {
              
              super.onDetachedFromWindow();
              
              super.onSaveInstanceState();
    }
	
	public void setFullScreen(boolean fullscreen)
	{
		isFullScreen = fullscreen;
	}
	
	public boolean isFullScreen() 
	{ 
		return isFullScreen;
	}
	
	/**
	 * manualbuttoncontrol is never cleared, including by showButtons, so after this call the
	 * button row appears only through an explicit showButtons.
	 */
	public void hideButtons(){
		manualbuttoncontrol=true;
		buttonLayout.setVisibility(LinearLayout.GONE);
	}
	public void showButtons(){
		buttonLayout.setVisibility(LinearLayout.VISIBLE);
	}
	
	/**
	 * Each message call wraps the text in a new white TextView that uses the secondary font and
	 * takes its pixel size from smallheader_maintextsize, replacing any earlier content.
	 */
	public void setMessageText(CharSequence message) 
	{
		final TextView messageView = new TextView(getContext());
		messageView.setText(message);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
			getContext().getResources().getDimension(R.dimen.smallheader_maintextsize));
		messageView.setTextColor(Color.WHITE);
		messageView.setTypeface(FontLoader.getSecondaryFont());
		setMessageView(messageView);
	}
	
	/**
	 * The string is parsed as HTML markup by Html.fromHtml before it is displayed.
	 */
	public void setMessageHTML(final String message) 
	{
		final TextView messageView = new TextView(getContext());
		messageView.setText(Html.fromHtml(message));
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
			getContext().getResources().getDimension(R.dimen.smallheader_maintextsize));
		messageView.setTextColor(Color.WHITE);
		messageView.setTypeface(FontLoader.getSecondaryFont());
		setMessageView(messageView);
	}
	
	public void setMessageText(int message) 
	{
		final TextView messageView = new TextView(getContext());
		messageView.setText(message);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
			getContext().getResources().getDimension(R.dimen.smallheader_maintextsize));
		messageView.setTextColor(Color.WHITE);
		messageView.setTypeface(FontLoader.getSecondaryFont());
		setMessageView(messageView);
	}
	
	/**
	 * Clears the content area and inflates the layout directly into it, so the inflated views
	 * become its children.
	 */
	public void setMessageView(int layoutId)
	{
		mInnerLayout.removeAllViews();
		getWindow().getLayoutInflater().inflate(layoutId, mInnerLayout);
	}
	
	public void setMessageView(View view)
	{
		mInnerLayout.removeAllViews();
		mInnerLayout.addView(view);
	}
	
	/**
	 * Sets both the visible custom title view and the Dialog's own title.
	 */
	@Override
	public void setTitle(CharSequence title) 
	{ 
		mTitle.setText(title);
		super.setTitle(title);
	}
	
	@Override
	public void setTitle(int titleId) 
	{ 
		mTitle.setText(titleId);
		super.setTitle(titleId);
	}
	
	/**
	 * Creates the button if needed, uppercases the text and attaches the listener; unlike
	 * setPositiveButton, it returns the dialog so calls can be chained.
	 */
	public WPDialog setNegativeButton(String text, DialogInterface.OnClickListener clickListener)
	{
		makeNegativeButton();
		setNegativeText(text);
		setNegativeOnClickListener(clickListener);
		return this;
	}
	
	public void setNegativeButton(int textId, DialogInterface.OnClickListener clickListener)
	{
		setNegativeButton(getContext().getResources().getString(textId), clickListener);
	}
	
	public void setPositiveButton(String text, DialogInterface.OnClickListener clickListener)
	{
		makePositiveButton();
		setPositiveText(text);
		setPositiveOnClickListener(clickListener);
	}

	public void setPositiveButton(int textId, DialogInterface.OnClickListener clickListener)
	{
		setPositiveButton(getContext().getResources().getString(textId), clickListener);
	}
	
	/**
	 * The button receives the listener together with an int code, and the negative and positive
	 * codes differ.
	 */
	public void setNegativeOnClickListener(DialogInterface.OnClickListener clickListener)
	{
		makeNegativeButton();
		final int NEGATIVE_BUTTON = -2445;
		negativeButton.setOnDialogClickListener(clickListener, NEGATIVE_BUTTON);
	}
	
	public void setPositiveOnClickListener(DialogInterface.OnClickListener clickListener)
	{
		makePositiveButton();
		final int POSITIVE_BUTTON = -1984;
		positiveButton.setOnDialogClickListener(clickListener, POSITIVE_BUTTON);
	}
	
	/**
	 * The text is converted with toString() and uppercased in the default locale, so a null text
	 * throws.
	 */
	public void setNegativeText(CharSequence text)
	{
		makeNegativeButton();
		negativeButton.setText(text.toString().toUpperCase());
	}
	
	public void setNegativeText(int textId)
	{
		makeNegativeButton();
		negativeButton.setText(getContext().getString(textId).toUpperCase());		
	}
	
	public void setPositiveText(CharSequence text)
	{
		makePositiveButton();
		positiveButton.setText(text.toString().toUpperCase());	
	}
	
	public void setPositiveText(int textId)
	{
		makePositiveButton();
		positiveButton.setText(getContext().getString(textId).toUpperCase());	
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		super.onWindowFocusChanged(hasWindowFocus);
		
		// Each gain or loss of focus sends one broadcast, in addition to the ones sent on start
		// and stop.
		broadcastState(hasWindowFocus);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		broadcastState(false);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		broadcastState(true);
	}
	
	/**
	 * The intent carries the active flag, the current ThemeColors background (not the color given
	 * to the constructor) and the package name, and it goes out as an ordinary broadcast.
	 */
	private void broadcastState(boolean state)
	{
		final String ACTION_DIALOG = "com.taltelio.android.wp7ui.action.DIALOG";
		final Intent mIntent = new Intent(ACTION_DIALOG);
		
		final String EXTRA_DIALOG_ACTIVE = "active";
		mIntent.putExtra(EXTRA_DIALOG_ACTIVE, state);
		
		final String EXTRA_DIALOG_BACKGROUND = "background";
		mIntent.putExtra(EXTRA_DIALOG_BACKGROUND, ThemeColors.instance.getBackgroundColor());
		
		final String EXTRA_PACKAGE = "package";
		mIntent.putExtra(EXTRA_PACKAGE, getContext().getPackageName());
		
		getContext().sendBroadcast(mIntent);
	}
}
