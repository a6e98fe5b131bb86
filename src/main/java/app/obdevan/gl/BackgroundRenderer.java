/*
 * GL renderer that fills a black-cleared surface with one bitmap. setBitmap hands the bitmap to a
 * single sprite, which uploads it as a texture on its next draw. Each frame resets both matrices
 * to identity, so the sprite covers the whole viewport.
 */
package app.obdevan.gl;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** Fills its surface with one picture, stretched to the surface, over black. */
public class BackgroundRenderer implements GLSurfaceView.Renderer {
    private final Sprite picture = new Sprite((byte) 0);

    public BackgroundRenderer() {
        // Size 2 spans the full -1..1 identity clip space, so the picture fills the surface
        // whatever its aspect.
        picture.setSize(2f);
    }

    public void setBitmap(Bitmap bitmap) {
        picture.setBitmap(bitmap);
    }

    public Bitmap getBitmap() {
        return picture.getBitmap();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0f, 0f, 0f, 1f);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        // A new surface has no textures, so the sprite drops its texture id and uploads again on
        // the next frame.
        picture.surfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        picture.draw(gl);
    }
}
