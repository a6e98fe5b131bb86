/*
 * Draws a string in the secondary font on one line when it fits the width or has a single word.
 * Otherwise it breaks the string over two lines packed tightly into the view's height.
 */
package app.obdevan.customview;

import app.media.FontLoader;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;


public class ReducedLineSpacingTextView extends View {
	private final Paint paint = new Paint();
	private String text = "";
	private final Rect textBounds = new Rect();
	private int lineLength;

	public ReducedLineSpacingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		lineLength = 80;
		initPaint();
	}

	public ReducedLineSpacingTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		lineLength = 80;
		initPaint();
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	private void initPaint() {
		paint.setTypeface(FontLoader.getSecondaryFont());
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String[] words = text.split(" ");
		paint.getTextBounds(text, 0, text.length(), textBounds);
		// Baselines sit at the height minus the measured bounds bottom, so descenders stay inside
		// the view. Empty text splits into one word and takes this path.
		if (words.length < 2 || textBounds.right < getWidth()) {
			canvas.drawText(text, 0, getHeight() - textBounds.bottom, paint);
			return;
		} else if (lineLength != 80) {
			return;
		}
		// fill the first line with as many words as fit the width
		String line1 = "", line2 = "", test = "";
		textBounds.right = 0;
		int i = -1;
		// line2 keeps the last candidate that fit, and i ends on the word that overflowed. For
		// "alpha beta gamma" where only "alpha beta" fits, line2 is "alpha beta" and the second
		// line starts at "gamma".
		while (textBounds.right < getWidth() && i < words.length) {
			i++;
			test = line1 + (i == 0 ? "" : " ") + words[i];
			paint.getTextBounds(test, 0, test.length(), textBounds);
			line2 = line1;
			line1 = test;
		}
		canvas.drawText(line2, 0, getHeight() / 2, paint);
		// the remaining words go on the second line
		if (i < words.length) {
			line1 = "";
			for (int j = i; j < words.length; j++) {
				line1 += (j == i ? "" : " ") + words[j];
			}
			canvas.drawText(line1, 0, getHeight() - textBounds.bottom, paint);
		}
	}
}
