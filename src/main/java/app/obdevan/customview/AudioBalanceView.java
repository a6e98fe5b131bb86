package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.SeekBar;

import app.obdevan.and.zplayer.R;

/**
 * SeekBar drawn as a line with a mark at its centre, a round thumb, a label at each end and a name
 * above the middle (speed and pitch, whose neutral value sits at the centre). Touch handling and
 * progress stay with the superclass.
 */
public final class AudioBalanceView extends SeekBar {
   private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   private String leftLabel = "";
   private String rightLabel = "";
   private String name = "";
   private boolean showText = true;

   public AudioBalanceView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.textPaint.setTextSize((float)this.getResources().getDimensionPixelSize(R.dimen.subtextsize));
      this.linePaint.setStrokeWidth((float)this.getResources().getDimensionPixelSize(R.dimen.other_seekbar));
      this.thumbPaint.setStyle(Paint.Style.FILL);
      this.setThumb(null);
      this.setProgressDrawable(null);
   }

   /**
    * left and right label the ends of the line, name is drawn above its middle.
    */
   public final void setLabels(String left, String right, String name, Typeface typeface) {
      this.leftLabel = left;
      this.rightLabel = right;
      this.name = name;
      this.textPaint.setTypeface(typeface);
      // The labels sit in the side paddings, so the superclass maps touches onto the drawn line.
      float pad = this.textPaint.getTextSize();
      this.setPadding((int)(this.textPaint.measureText(left) + pad), this.getPaddingTop(),
            (int)(this.textPaint.measureText(right) + pad), this.getPaddingBottom());
      this.invalidate();
   }

   public final boolean getShowText() {
      return this.showText;
   }

   /**
    * With showText on, the progress value is drawn after the name, e.g. "speed 12".
    */
   public final void setShowText(boolean showText) {
      this.showText = showText;
      this.invalidate();
   }

   public final void setColors(int lineColor, int thumbColor, int textColor) {
      this.linePaint.setColor(lineColor);
      this.thumbPaint.setColor(thumbColor);
      this.textPaint.setColor(textColor);
      this.invalidate();
   }

   @Override
   protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // Room for the name line above and the track below: three text heights at least.
      int minHeight = (int)(this.textPaint.getTextSize() * 3.0F) + this.getPaddingTop() + this.getPaddingBottom();
      this.setMeasuredDimension(this.getMeasuredWidth(), Math.max(this.getMeasuredHeight(), minHeight));
   }

   @Override
   protected synchronized void onDraw(Canvas canvas) {
      float w = (float)this.getWidth();
      float h = (float)this.getHeight();
      float textSize = this.textPaint.getTextSize();
      float lineY = h - textSize;
      float rightWidth = this.textPaint.measureText(this.rightLabel);
      float pad = textSize / 2.0F;
      float start = (float)this.getPaddingLeft();
      float end = w - (float)this.getPaddingRight();
      // end labels sit on the line's height
      canvas.drawText(this.leftLabel, pad, lineY + textSize / 3.0F, this.textPaint);
      canvas.drawText(this.rightLabel, w - rightWidth - pad, lineY + textSize / 3.0F, this.textPaint);
      String title = this.showText ? this.name + " " + this.getProgress() : this.name;
      canvas.drawText(title, (w - this.textPaint.measureText(title)) / 2.0F, textSize, this.textPaint);
      canvas.drawLine(start, lineY, end, lineY, this.linePaint);
      float middle = (start + end) / 2.0F;
      canvas.drawLine(middle, lineY - pad, middle, lineY + pad, this.linePaint);
      int max = Math.max(this.getMax(), 1);
      float x = start + (end - start) * (float)this.getProgress() / (float)max;
      canvas.drawCircle(x, lineY, pad, this.thumbPaint);
   }
}
