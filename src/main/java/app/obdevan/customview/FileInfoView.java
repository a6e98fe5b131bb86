/*
 * Draws an icon for a FileEntry. A playable file gets an accent box with a dark play triangle,
 * plus an outlined square when it is not audio. A non-file gets a dark folder shape with its file
 * count written on it. setFileInfo swaps the entry and requests a redraw. The paths, bounds and
 * text size are computed from the first drawn size and then reused.
 */
package app.obdevan.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.media.FileEntry;
import app.media.FontLoader;
import app.media.ThemeColors;

public final class FileInfoView extends View {
  private final Paint paint = new Paint();
  private final Paint textPaint = new Paint();
  private Path boxPath;
  private Path playPath;
  private RectF bounds;
  private Path downloadPath;

  /**
   * Starts with a fresh entry so onDraw has something to read before setFileInfo is called.
   */
  private FileEntry fileInfo = new FileEntry();

  public FileInfoView(final Context c, final AttributeSet atts) {
    super(c, atts);

    initPaints();
  }

  /**
   * Divides by 1000 recursively and appends "k+". For example, 999 gives "999" and 1500 gives
   * formatCount(1)+"k+" = "1k+".
   */
  private String formatCount(final int count) {
    if (count < 1000) {
      return "" + count;
    }
    return this.formatCount(count / 1000) + "k+";
  }

  private void initPaints() {
    paint.setColor(Color.WHITE);
    paint.setAntiAlias(true);

    textPaint.setTypeface(FontLoader.getPrimaryFont());
    textPaint.setAntiAlias(true);
  }

  @Override
  protected void onDraw(final Canvas cnv) {
    final float w = getWidth();
    final float h = getHeight();
    final float acl = Math.min(w, h);

    final float stkWidth = acl / 20;
    final float c = acl / 2;

    // Resetting the stroke width each draw is needed because the non-audio branch halves it.
    paint.setStrokeWidth(stkWidth);

    // bounds and the text size are initialised together on the first draw only.
    if (this.bounds == null) {
      this.bounds = new RectF(
        c * 0.7F,
        c * 0.7F,
        c * 1.3F,
        c * 1.3F
      );

      textPaint.setTextSize(c * 0.6F);
    }

    if (this.fileInfo.isFile()) {
      if (this.playPath == null) {
        this.playPath = new Path();
        this.playPath.moveTo(
          c * 0.8F,
          c * 1.2F
        );

        this.playPath.lineTo(
          c * 0.8F,
          c * 0.8F
        );

        this.playPath.lineTo(
          c * 1.2F,
          c * 1F
        );

        this.playPath.lineTo(
          c * 0.8F,
          c * 1.2F
        );

        playPath.close();
      }

      if (this.boxPath == null) {
        this.boxPath = new Path();
        this.boxPath.moveTo(
          c * 0.6F,
          c * 0.5F
        );

        this.boxPath.lineTo(c * 1.4F, c * 0.5F);
        this.boxPath.lineTo(c * 1.4F, c * 1.5F);
        this.boxPath.lineTo(c * 0.6F, c * 1.5F);
        this.boxPath.close();
      }

      paint.setStyle(Paint.Style.FILL_AND_STROKE);
      // A file that is not playable gets nothing drawn.
      if (this.fileInfo.isPlayable()) {
        paint.setColor(ThemeColors.instance.getAccentColor());
        cnv.drawPath(this.boxPath, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        cnv.drawPath(this.playPath, paint);

        if (!this.fileInfo.isAudio()) {
          // A half-width outline around bounds (0.7c to 1.3c) marks playable items that are not
          // audio.
          paint.setStrokeWidth(stkWidth / 2F);
          paint.setStyle(Paint.Style.STROKE);
          cnv.drawRect(this.bounds, paint);
        }
      }
    } else {
      // Folder outline: a tab from 0.4c to 0.8c at the top, then a body from 0.75c down to 1.6c.
      if (this.downloadPath == null) {
        this.downloadPath = new Path();
        this.downloadPath.moveTo(
          c * 0.4F,
          c * 0.6F
        );

        this.downloadPath.lineTo(
          c * 0.8F,
          c * 0.6F
        );

        this.downloadPath.lineTo(
          c * 0.85F,
          c * 0.75F
        );

        this.downloadPath.lineTo(
          c * 1.6F,
          c * 0.75F
        );

        this.downloadPath.lineTo(
          c * 1.6F,
          c * 1.6F
        );

        this.downloadPath.lineTo(
          c * 0.4F,
          c * 1.6F
        );

        this.downloadPath.close();
      }

      if (this.fileInfo.getFileCount() > 0) {
        // This sets textPaint to white FILL_AND_STROKE, which the count text below also depends
        // on.
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setColor(android.graphics.Color.WHITE);
        cnv.drawPath(this.downloadPath, textPaint);

      }

      // The dark folder is drawn over the white pass, using paint's wider stroke.
      paint.setStyle(Paint.Style.FILL_AND_STROKE);
      paint.setColor(Color.DKGRAY);
      cnv.drawPath(this.downloadPath, paint);

      if (this.fileInfo.getFileCount() > 0) {
        // The count is drawn at x=c/2 with its baseline at 1.5c, over the folder.
        cnv.drawText(
          this.formatCount(this.fileInfo.getFileCount()),
          c / 2,
          c * 1.5F,
          textPaint
        );
      }
    }
  }

  public void setFileInfo(final FileEntry fileEntry) {
    // The view keeps the caller's object and redraws from it.
    this.fileInfo = fileEntry;
    invalidate();
  }
}
