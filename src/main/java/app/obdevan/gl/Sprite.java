package app.obdevan.gl;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A square picture that a renderer draws: its slot (a renderer holds one sprite per slot), its
 * bitmap, uploaded as a texture on the GL thread, and its size in view units (the view spans 2).
 */
public class Sprite {
    private static final FloatBuffer CORNERS = buffer(0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f);

    final byte slot;
    float size = 0.8f;
    private Bitmap bitmap;
    private boolean uploaded;
    private int texture;

    public Sprite(byte slot) {
        this.slot = slot;
    }

    public synchronized void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        uploaded = false;
    }

    public synchronized Bitmap getBitmap() {
        return bitmap;
    }

    public void setSize(float size) {
        this.size = size;
    }

    /** A new surface has no textures: the bitmap goes up again on the next frame. */
    synchronized void surfaceCreated() {
        texture = 0;
        uploaded = false;
    }

    synchronized void draw(GL10 gl) {
        if (bitmap == null) return;
        if (texture == 0) {
            int[] ids = new int[1];
            gl.glGenTextures(1, ids, 0);
            texture = ids[0];
        }
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
        if (!uploaded) {
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
            uploaded = true;
        }
        float h = size / 2;
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, buffer(-h, -h, h, -h, -h, h, h, h));
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, CORNERS);
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    }

    static FloatBuffer buffer(float... values) {
        FloatBuffer b = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        b.put(values).position(0);
        return b;
    }
}
