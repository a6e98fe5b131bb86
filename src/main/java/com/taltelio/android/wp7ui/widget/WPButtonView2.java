/*
 * Draws one line of text centred in a fixed-size box and passes clicks on to a dialog's click
 * listener. Touch, focus and enabled changes all go through setState, which either animates scale
 * and alpha or greys the text, and then records the new state. onDraw reads that state to choose a
 * brighter or fainter white wash behind the text. The dialog, listener and button id sit in a
 * DialogHolder, and a click is forwarded only when a dialog and a listener are both set. setText
 * needs to be called before the view is measured or drawn, because onMeasure and onDraw both
 * measure the stored text.
 */
package com.taltelio.android.wp7ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.obdevan.and.zplayer.R;
import app.media.FontLoader;
import app.media.ThemeColors;
import app.palette.ColorPalette;
import dialogs.MediaDialog;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class WPButtonView2 extends View implements View.OnClickListener {
	
	public static final Companion Companion = new Companion(null);
	/**
	 * These codes are only compared for equality with currentState, and their values mean nothing
	 * else in this class.
	 */
	public static final int STATE_DISABLED = -5923;
	public static final int STATE_PRESSED = -3671;
	public static final int STATE_UNPRESSED = -4562;

	private final Paint paint = new Paint();
	private final DialogHolder dialogHolder = new DialogHolder();

	private String text;
	/**
	 * This starts at 0, which matches none of the state codes, so the first
	 * setState(STATE_UNPRESSED) in initView is not skipped as a repeat.
	 */
	private int currentState;
	/**
	 * The colour the paint goes back to when the button is re-enabled, since the disabled state
	 * overwrites the paint colour with grey.
	 */
	private int textColor;

	public WPButtonView2(final Context context) {
		super(context);
		initView();
	}

	public WPButtonView2(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView() {
		setFocusable(true);
		paint.setTypeface(FontLoader.getPrimaryFont());
		paint.setAntiAlias(true);
		setOnClickListener(this);
		paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.zcheckboxmaintextsize_small));
		// Dark mode gets white text and any other theme gets black.
		textColor = ThemeColors.instance.isDarkMode() ? Color.WHITE : Color.BLACK;
		paint.setColor(textColor);
		setState(STATE_UNPRESSED);
	}

	/**
	 * Each branch returns early if the state is already current, so repeated touch or focus events
	 * do not restart the animation. A code outside the three cases falls through the switch and is
	 * stored as it is. The pressed and unpressed branches only animate and leave the paint colour
	 * alone.
	 */
	private void setState(final int state) {
		switch(state) {
		case STATE_DISABLED:
			if(currentState != STATE_DISABLED) {
				paint.setColor(ColorPalette.INSTANCE.getDarkGrey());
			}
			else {
				return;
			}
			break;
		case STATE_PRESSED:
			if(currentState != STATE_PRESSED) {
				// Pressing shrinks the button to 98% and fades it to 70% opacity over 110 ms. The
				// unpressed branch animates both back to 1.
				animate().scaleX(0.98F).scaleY(0.98F).alpha(0.7F).setDuration(110L);
			}
			else {
				return;
			}
			break;
		case STATE_UNPRESSED:
			if(currentState != STATE_UNPRESSED) {
				animate().scaleX(1.0F).scaleY(1.0F).alpha(1.0F).setDuration(110L);
			}
			else {
				return;
			}
			break;
		}
		currentState = state;
	}

	public final void setDialogListener(final DialogInterface.OnClickListener listener, final int which) {
		dialogHolder.setListener(listener);
		dialogHolder.setWhich(which);
	}

	public final int getState() {
		return currentState;
	}
	
	/**
	 * The listener gets the stored dialog and the button id set through setDialogListener.
	 */
	public void onClick(final View v) {
		Intrinsics.checkNotNullParameter(v, "v");
		if (dialogHolder.getDialog() != null && dialogHolder.getListener() != null) {
			final DialogInterface.OnClickListener listener = dialogHolder.getListener();
			Intrinsics.checkNotNull(listener);
			listener.onClick(dialogHolder.getDialog(), dialogHolder.getWhich());
		}
	}
	
	@Override
	protected void onDraw(final Canvas canvas) {
		Intrinsics.checkNotNullParameter(canvas, "canvas");
		super.onDraw(canvas);
		final float textWidth = paint.measureText(text);
		// drawText takes a baseline, so adding textSize / 2.5 to half the height pushes the text
		// down to look centred. For example, a height of 60 and a size of 25 give 30 + 10 = 40.
		final float baselineY = getHeight() / 2.0F + (paint.getTextSize() / 2.5F);
		final float centerX = getWidth() / 2.0F;
		// A disabled button gets no wash; only its grey text is drawn.
		if (isEnabled()) {
			if (currentState == STATE_PRESSED) {
				canvas.drawColor(Color.argb(40, 255, 255, 255));
			}
			else if (currentState == STATE_UNPRESSED) {
				canvas.drawColor(Color.argb(10, 255, 255, 255));
			}
		}
		final String text = this.text;
		Intrinsics.checkNotNull(text);
		// The x offset is the view's centre minus half the text width, which centres the text
		// horizontally.
		canvas.drawText(text, centerX - (textWidth / 2.0F), baselineY, paint);
	}

	@Override
	protected void onFocusChanged(final boolean gainFocus, final int direction, final Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// A focused button takes the pressed look, and losing focus restores it.
		setState(gainFocus ? STATE_PRESSED : STATE_UNPRESSED);
	}
	
	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
	
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// The width is the text plus two border margins, but it never drops below 1.5 times the
		// button height plus the margins. With height 100 and margin 20, text of width 100 is
		// under 130, so the width is 170; text of width 200 gives 220. The height is 70% of the
		// dimension.
		final float width = paint.measureText(text) * 1.0F;
		int margin = (int) ((getContext().getResources().getDimensionPixelSize(R.dimen.margin_border)) * 2f);
		final float height = getContext().getResources().getDimensionPixelSize(R.dimen.topbar_button_py);
		super.onMeasure(View.MeasureSpec.makeMeasureSpec((int) (width < (1.5f * height) - margin ? ((1.5f * height) + margin) : (width + margin)), View.MeasureSpec.EXACTLY),
				         View.MeasureSpec.makeMeasureSpec((int) (height * 0.7F),   View.MeasureSpec.EXACTLY));
	}

	/**
	 * The state is updated and the view redrawn before super handles the event, so the normal
	 * click detection still runs and reaches onClick.
	 */
	public boolean onTouchEvent(final MotionEvent event) {
		Intrinsics.checkNotNullParameter(event, "event");
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setState(STATE_PRESSED);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			setState(STATE_UNPRESSED);
			break;
		}
		invalidate();
		return super.onTouchEvent(event);
	}
	
	public final void setDialog(final MediaDialog dialog) {
		dialogHolder.setDialog(dialog);
	}

	@Override
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			// The disabled grey is replaced by the text colour again.
			paint.setColor(textColor);
		}
		// Turning enabled off greys the paint through setState; turning it on restores the colour
		// above and then returns to the unpressed look.
		setState(enabled ? STATE_UNPRESSED : STATE_DISABLED);
	}

	public final void setText(final String text) {
		this.text = text;
		invalidate();
	}

	public final void setTextColor(final int color) {
		textColor = color;
		paint.setColor(color);
	}

	public static final class Companion {
		private Companion() {}

		public Companion(final DefaultConstructorMarker marker) {
			this();
		}
	}

	/* Dialog, listener and button id passed on when the button is clicked. */
	private static final class DialogHolder {
		
		/**
		 * The default is a no-op listener, so getListener returns a listener even before
		 * setDialogListener is called.
		 */
		private DialogInterface.OnClickListener listener = (DialogInterface di, int i) -> ignoreClick(di, i);
		private MediaDialog dialog;
		private int which;

		public DialogHolder() {}
		
		private final static void ignoreClick(final DialogInterface di, final int i) {}

		public final DialogInterface.OnClickListener getListener() {
			return listener;
		}

		public final MediaDialog getDialog() {
			return dialog;
		}
		
		public final int getWhich() {
			return which;
		}
		
		public final void setListener(DialogInterface.OnClickListener onClickListener) {
			this.listener = onClickListener;
		}

		public final void setDialog(final MediaDialog dialog) {
			this.dialog = dialog;
		}

		public final void setWhich(final int which) {
			this.which = which;
		}
	}

}
