package com.taltelio.android.wp7ui.widget;

import app.media.FontLoader;
import app.media.ThemeColors;
import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.obdevan.and.zplayer.ProgL;
import app.obdevan.and.zplayer.R;
import app.obdevan.and.zplayer.UTL;

/**
 * A {@link android.app.Dialog} styled after the Windows Phone 7 UI which
 * slides in from the right and shows a titled list.
 */
public class WPDialogRIGHT extends Dialog {
    
    
    // The main content layout.
    private RelativeLayout mLayout;
    
    // Widgets.
    private TextView mTitle;
    private ListView list ;
	private ProgL progl;
	private int pxx ;
	private int dip10 ;
	// Is it fullscreen?
	private boolean isFullScreen = false;
	
	// Has this already initialized?
	private boolean hasInitialized = false;
	// Has the layout already been laid out to display?
	private boolean hasLaidOut = false;
	private boolean loading = false;
	
	
	public WPDialogRIGHT(Context ctx,int kitkatpadding,boolean fullscreen) {
		// The theme comes from the "fullscreen_check" preference, which defaults to true. When it
		// is true, Theme_PlayerScreen is used if UTL.KITKAT is set, and the translucent fullscreen
		// theme otherwise. When it is false, the theme is translucent but keeps the status bar.
		super(ctx, PreferenceManager.getDefaultSharedPreferences(ctx)
				    .getBoolean("fullscreen_check", true) ? 
				    		UTL.KITKAT?
				    				R.style.Theme_PlayerScreen: 
				    				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen : 
				    					android.R.style.Theme_Translucent_NoTitleBar);
		
		     // The fixed panel width is 280dp in pixels, truncated by the cast; at density 2.0 it
		     // is 560 px. Both sizes must exist before init(), which reads them.
		     pxx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280,
	                ctx.getResources().getDisplayMetrics());
		     // This is 10dp in pixels, 20 px at density 2.0, and is the unit for the title
		     // padding.
		     dip10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
		                ctx.getResources().getDisplayMetrics());
		init(kitkatpadding,fullscreen);
	}
		
	private void init(int kitkatpadding,boolean fullscreen) {
		// Don't initialize if already initialized.
		if(!hasInitialized){
			Window mWw=getWindow();
            // requestFeature must run before any content is set, or Android throws. Content is
            // only attached in show(), so this order holds.
            mWw.requestFeature(Window.FEATURE_NO_TITLE); // No title, since we are creating one.
            // Anchor the dialog to the right edge.
            mWw.setGravity(Gravity.RIGHT);
                    
            final WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The dim is stronger (0.5) when ThemeColors.instance.isDarkMode() is set and lighter (0.2) otherwise.
            lp.dimAmount = ThemeColors.instance.isDarkMode()?0.5f: 0.2f; // Dims the background.
            mWw.setAttributes(lp);
            // Add the flag to dim the background.
                if(kitkatpadding!=0){
            	// A nonzero kitkatpadding also makes the window fullscreen with translucent status
            	// and navigation bars. Zero only dims.
            	mWw.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND|
            			WindowManager.LayoutParams.FLAG_FULLSCREEN|
            			WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS|
            			WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
                else{
                	mWw.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }				
                // When UTL.ANDROIDL is set, the translucent status flag added above is cleared
                // again and both bars are painted with color 0, which is fully transparent. This
                // must come after the addFlags call or the clear would be undone.
                if (UTL.ANDROIDL){
                	mWw.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                	mWw.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                	mWw.setStatusBarColor(0);
                	mWw.setNavigationBarColor(0);
                }
            
            // Set some window animations.
            lp.windowAnimations = R.style.YTransLFromRight;
            // Only the window setup is guarded. The views below are rebuilt on every call to
            // init().
            hasInitialized = true;
		}
        
        // The layout we put everything inside of.
        final ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
                ViewGroup.LayoutParams.MATCH_PARENT);
        mLayout = new RelativeLayout(getContext());
        mLayout.setLayoutParams(mParams);
        // Background of the main layout from the current colour scheme.
        mLayout.setBackgroundColor(ThemeColors.instance.isOverrideFlag()?ThemeColors.instance.blendAccent(2): ThemeColors.instance.getBackgroundColor()); 
        
        // Inflate the layout.
        final LinearLayout base = (LinearLayout)View.inflate(getContext(), R.layout.wpdialog_right, null);
        // The panel is always pxx wide and as tall as the window, whatever its content.
        base.setLayoutParams(new ViewGroup.LayoutParams(pxx, 
                ViewGroup.LayoutParams.MATCH_PARENT));
        
        mTitle = (TextView)base.findViewById(R.id.title);
        mTitle.setTypeface(FontLoader.getPrimaryFont());
        mTitle.setTextColor(0xffffffff);
        // Outside fullscreen under UTL.KITKAT, the title gets double top padding: 10dp on the
        // sides and bottom, 20dp on top.
        if(!fullscreen&&UTL.KITKAT){
        mTitle.setPadding(dip10, dip10*2, dip10, dip10);}
		progl=(ProgL) base.findViewById(R.id.progl);
		progl.gone();
		list=(ListView) base.findViewById(R.id.list);
		list.setSelector(R.drawable.nothumb);
		list.setDividerHeight(0);
		list.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// A friction this low makes flings travel much farther than the platform default.
		list.setFriction(0.002f);
		 
        // The bottom padding is kitkatpadding, taken as already in pixels.
        base.setPadding(0, 0, 0, kitkatpadding);
        mLayout.addView(base);
		
	}
	
	
    @Override
    public void show() {
        // The window size and content are fixed on the first show(). Calling setFullScreen() after
        // that has no effect.
        if(!hasLaidOut) { // Only run this code if it hasn't been run.
            final Window mWw=getWindow();
            mWw.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, 
                    isFullScreen ? 
                            ViewGroup.LayoutParams.MATCH_PARENT : 
                                ViewGroup.LayoutParams.WRAP_CONTENT);          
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
    
    // Sets whether or not the dialog is fullscreen.  Default - false.
    public void setFullScreen(boolean fullscreen) {
        isFullScreen = fullscreen;
    }
    
    // Returns whether the dialog is fullscreen or not.
    public boolean isFullScreen() {
        return isFullScreen;
    }
        
    @Override
    public void setTitle(CharSequence title) {
        // This writes to the custom title view, because the window has no title feature.
        mTitle.setText(title);
    }
    
    @Override
    public void setTitle(int titleId) {
        mTitle.setText(titleId);
    }
    
    public void setAdapter(BaseAdapter adp){
    	list.setAdapter(adp);
    }
    
    public void setOnItemClickListener(AdapterView.OnItemClickListener oicl){
    	list.setOnItemClickListener(oicl);
    	
    }
    public void showProgL(boolean v){
    	// loading only mirrors the last value passed here. isloading() does not inspect the view.
    	loading=v;
    	if(v){
    	progl.visible();}
    	else{
    		progl.gone();
    	}
    }
    public boolean isloading(){
    	return loading;
    }
   
    
}
