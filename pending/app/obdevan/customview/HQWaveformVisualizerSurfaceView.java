/*
 * Draws a sample buffer as two line-strip waveforms with OpenGL ES 1.x, one channel per half of
 * the surface. The first half of the samples is read as the top channel and the second half as the
 * bottom channel. ChannelState is created once by createState and passed back into every
 * drawFrame. It caches an interleaved x,y vertex array and its direct buffer across frames, so
 * memory is allocated again only when more vertices are needed. The x values are written only when
 * the array, width or vertex count changes, and the y values are overwritten for each channel
 * before it is drawn.
 */
package app.obdevan.customview;

import android.content.Context;
import android.util.AttributeSet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class HQWaveformVisualizerSurfaceView extends BaseAudioVisualizerSurfaceView {

    /**
     * Per-surface cache; values holds pairs of x and y, and lastWidth and lastVertexCount detect
     * when the x values must be rewritten.
     */
    private static class ChannelState
    {
        public FloatBuffer buffer;
        public float[] values;
        public GlColor topColor;
        public GlColor bottomColor;
        public int lastWidth;
        public int lastVertexCount;
    }

    public HQWaveformVisualizerSurfaceView(Context context) {
        super(context);
    }

    public HQWaveformVisualizerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Writes only the odd (y) slots and leaves the x slots as they are; vertex i takes sample
     * i*stride+offset.
     */
    private static void extractChannel(float[] data, int samples, int stride, int offset, float[] array)
    {
        for (int i = 0; i < samples; ++i)
        {
            array[i * 2 + 1] = data[i * stride + offset];
        }
    }

    private static void drawChannel(GL10 gl, int width, int height, FloatBuffer buffer, int count, int index, GlColor color)
    {
        gl.glPushMatrix();
        // Index 0 places the viewport at y = height/2, the upper half in GL window coordinates;
        // index 1 places it at y = 0, the lower half.
        gl.glViewport(0, (height / 2) * (1 - index), width, height / 2);
        // x runs from 0 to 1 to match the x values, and the 1.05 bounds leave a small margin so
        // peaks of ±1 are not clipped.
        gl.glOrthof(0, 1, -1.05f, +1.05f, -1, 1);
        gl.glColor4f(color.red, color.green, color.blue, color.alpha);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        // A stride of 8 bytes is one pair of 4-byte floats.
        gl.glVertexPointer(2, GL10.GL_FLOAT, 8, buffer);
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, count);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glPopMatrix();
    }

    @Override
    protected final Object createState() {
        ChannelState cs = new ChannelState();
        cs.topColor = new GlColor(1, 1);
        cs.bottomColor = new GlColor(0, 0);
        return cs;
    }

    @Override
    protected final void drawFrame(GL10 gl, int width, int height, Object state, WaveformBuffer buffer) {
        ChannelState cs = (ChannelState) state;
        final float[] bufferSamples = buffer.samples;

        // Keeps about 2048 vertices per channel for large buffers. 16384 samples give stride 4 and
        // 16384/8 = 2048 vertices; 2000 samples give stride 1 and 1000 vertices.
        final int stride = Math.max(1, bufferSamples.length >> 12);
        final int vertexCount = bufferSamples.length / (stride * 2);
        float[] values = cs.values;
        FloatBuffer floatBuffer = cs.buffer;
        // The array is replaced only when it is too small, so a larger array left from an earlier
        // frame is reused.
        boolean vertexValuesChanged = (values == null) || (values.length < vertexCount * 2);

        if (vertexValuesChanged)
        {
            values = new float[vertexCount * 2];
            floatBuffer = ByteBuffer.allocateDirect(4 * values.length).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }

        // The x values are also refilled when the width or the vertex count changes.
        vertexValuesChanged |= width != cs.lastWidth || vertexCount != cs.lastVertexCount;
        cs.lastWidth = width;
        cs.lastVertexCount = vertexCount;

        if (vertexValuesChanged)
        {
            // "Precalculate" x values
            final float xEnd = 1;
            // Spreads the vertices evenly from x = 0 to x = 1. With 2048 vertices, the step is
            // 1/2047.
            final float xStep = xEnd / (vertexCount - 1);

            for (int i = 0; i < vertexCount; ++i)
            {
                values[i * 2 + 0] = xStep * i;
            }
        }

        // Draw top channel
        extractChannel(bufferSamples, vertexCount, stride, 0, values);
        fillBuffer(floatBuffer, values, vertexCount * 2);
        drawChannel(gl, width, height, floatBuffer, vertexCount, 0, cs.topColor);

        // Draw bottom channel
        extractChannel(bufferSamples, vertexCount, stride, bufferSamples.length / 2, values);
        fillBuffer(floatBuffer, values, vertexCount * 2);
        drawChannel(gl, width, height, floatBuffer, vertexCount, 1, cs.bottomColor);

        // Stored back so the next frame can reuse the arrays and the cached sizes.
        cs.buffer = floatBuffer;
        cs.values = values;
    }
}
