/*
 * Draws a square check box as a Button: a border rectangle, a check-mark path when checked, and a
 * grey wash while a finger is down. Paint colours come from the theme and the invert and
 * ignoreTheme flags in init, while the border rectangle and check path are sized on the first
 * onDraw and kept afterwards. A touch listener sets the pressed state on ACTION_DOWN and clears it
 * on any other action. performClick flips the checked state before running the normal click
 * handling.
 */
package app.obdevan.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import app.media.ThemeColors;

public final class CheckBoxButton extends Button {
   /**
    * Both flags start false and init runs from the constructor, so the paint colours are chosen
    * with those defaults; setInvert afterwards still switches the border between outlined and
    * filled in onDraw.
    */
   private boolean ignoreTheme;
   private boolean checked;
   private boolean invert;
   private boolean touching;
   private RectF bounds;
   private Path checkPath;
   private final Paint borderPaint = new Paint();
   private final Paint checkPaint = new Paint();

   @SuppressLint("ClickableViewAccessibility")
   private final void init() {
      this.setBackgroundColor(Color.TRANSPARENT);
      this.borderPaint.setStyle(Paint.Style.STROKE);
      this.checkPaint.setAntiAlias(true);
      this.checkPaint.setStyle(Paint.Style.STROKE);
      if (this.ignoreTheme) {
         this.borderPaint.setColor(Color.WHITE);
      } else {
         int borderColor;
         if (ThemeColors.instance.isDarkMode()) {
            borderColor = Color.WHITE;
         } else {
            borderColor = Color.BLACK;
         }

         this.borderPaint.setColor(borderColor);
      }

      if (this.ignoreTheme) {
         this.checkPaint.setColor(this.invert ? Color.BLACK : Color.WHITE);
      } else {
         // Dark mode without invert, or light mode with invert, gives a white check; the other two
         // cases give black.
         boolean white = ThemeColors.instance.isDarkMode() ? !this.invert : this.invert;
         this.checkPaint.setColor(white ? Color.WHITE : Color.BLACK);
      }

      this.setOnTouchListener(new OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {
            // Only ACTION_DOWN sets touching; up, move and cancel all clear it. Returning
            // false leaves click handling to Button.
            CheckBoxButton.this.touching = event.getAction() == MotionEvent.ACTION_DOWN;
            CheckBoxButton.this.invalidate();
            return false;
         }
      });
   }

   public CheckBoxButton(Context context, AttributeSet attributeSet) {
      super(context, attributeSet);
      this.init();
   }

   public final boolean isChecked() {
      return this.checked;
   }

   public final boolean getIgnoretheme() {
      return this.ignoreTheme;
   }

   public final boolean getInvert() {
      return this.invert;
   }

   @Override
   protected void onDraw(Canvas canvas) {
      int size = Math.min(this.getWidth(), this.getHeight());
      // The stroke is one seventeenth of the shorter side, so a 68 px view gets 4 px lines.
      float linew = (float)size / (float)17;
      if (this.bounds == null) {
         RectF rect = new RectF();
         float height = (float)this.getHeight();
         // Half the stroke is inset so the outer edge of the border stays inside the view: with a
         // 4 px line the rectangle runs from 2 to 66 on a 68 px view.
         float inset = linew / (float)2;
         rect.bottom = height - inset;
         rect.right = (float)this.getHeight() - inset;
         rect.top = inset;
         rect.left = inset;
         this.bounds = rect;
      }

      this.borderPaint.setStrokeWidth(linew);
      this.checkPaint.setStrokeWidth(linew * (float)1.6);
      if (this.checkPath == null) {
         Path path = new Path();
         // The check is scaled from bounds.bottom alone; with bottom 66 it runs from (16.5, 34.3)
         // down to (30, 46.2) and up to (50.8, 22.4).
         float x = this.bounds.bottom / (float)4;
         path.moveTo(x, this.bounds.bottom * (float)0.52);
         x = this.bounds.bottom / (float)2.2;
         path.lineTo(x, this.bounds.bottom * (float)0.7);
         x = this.bounds.bottom / (float)1.3;
         path.lineTo(x, this.bounds.bottom * (float)0.34);
         this.checkPath = path;
      }

      // The pressed wash is drawn first so the border and check paint over it: grey 25 in dark
      // mode, 200 otherwise.
      if (this.touching) {
         short pressedcolor;
         if (ThemeColors.instance.isDarkMode()) {
            pressedcolor = 25;
         } else {
            pressedcolor = 200;
         }

         canvas.drawColor(Color.rgb(pressedcolor, pressedcolor, pressedcolor));
      }

      this.borderPaint.setStyle(this.invert ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
      canvas.drawRect(this.bounds, this.borderPaint);
      // With invert the border is a filled square, and while pressed the light grey covers the
      // whole canvas including it; the check is drawn afterwards, so it stays visible.
      if (this.invert && this.touching) {
         canvas.drawColor(Color.LTGRAY);
      }

      if (this.checked) {
         canvas.drawPath(this.checkPath, this.checkPaint);
      }

   }

   @Override
   public boolean performClick() {
      // The state is toggled before super, so click listeners already see the new value.
      this.setChecked(!this.checked);
      return super.performClick();
   }

   public final void setChecked(boolean checked) {
      this.checked = checked;
      this.invalidate();
   }

   public final void setIgnoretheme(boolean ignoreTheme) {
      this.ignoreTheme = ignoreTheme;
   }

   public final void setInvert(boolean invert) {
      this.invert = invert;
   }

   @Override
   public void setTextColor(int color) {
      super.setTextColor(color);
      this.borderPaint.setColor(color);
      this.checkPaint.setColor(color);
   }

   /**
    * Invalidates only when the value actually changes.
    */
   public final void settouching(boolean touching) {
      if (this.touching != touching) {
         this.touching = touching;
         this.invalidate();
      }

   }
}
