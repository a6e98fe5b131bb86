package layers;

import android.graphics.Canvas;
import android.graphics.Path;

import app.media.ThemeColors;

/**
 * The panorama's background when there is no picture: a faint wave in the accent colour across
 * the lower part, rolling with the panorama's scroll.
 */
public class BlankItem extends PanoramaItem {
    private final Path wave = new Path();

    public BlankItem(int width, int height) {
        super(width, height);
        paint.setColor(ThemeColors.instance.getAccentColor());
    }

    @Override
    public void drawScrolled(Canvas canvas, int scrollX) {
        wave.rewind();
        wave.moveTo(0, height);
        for (int x = 0; x <= width; x += 8) {
            double phase = (x + scrollX * 0.5) / Math.max(1, width) * 2 * Math.PI;
            wave.lineTo(x, (float) (height * 0.8 + Math.sin(phase) * height * 0.05));
        }
        wave.lineTo(width, height);
        wave.close();
        paint.setAlpha(nextAlpha() / 5);
        canvas.drawPath(wave, paint);
    }
}
