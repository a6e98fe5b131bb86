package app.obdevan.gl;

import android.opengl.GLSurfaceView;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws its sprites on a transparent surface, in slot order, as one group centred on a point that
 * moveTo sets (view units, -1 to 1 across the shorter side). Squares stay square.
 */
public class SpriteRenderer implements GLSurfaceView.Renderer {
    private final Map<Byte, Sprite> sprites = new ConcurrentSkipListMap<>();
    private volatile float x, y;
    private float aspect = 1f;

    /** A sprite takes its slot, replacing the one there. */
    public void addSprite(Sprite sprite) {
        sprites.put(sprite.slot, sprite);
    }

    public void moveTo(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0f, 0f, 0f, 0f);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        for (Sprite s : sprites.values()) s.surfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        aspect = height == 0 ? 1f : (float) width / height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        if (aspect >= 1f) gl.glOrthof(-aspect, aspect, -1f, 1f, -1f, 1f);
        else gl.glOrthof(-1f, 1f, -1f / aspect, 1f / aspect, -1f, 1f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glTranslatef(x, y, 0f);
        for (Sprite s : sprites.values()) s.draw(gl);
    }
}
