// Stand-in for the MultiWaveHeader library: one moving sine wave filled with a vertical gradient.
package com.scwang.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class MultiWaveHeader extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int startColor = 0xFF00AAFF, closeColor = 0xFF0066CC, waveHeight;
    private float progress = 1, phase;
    private boolean running;

    public MultiWaveHeader(Context context) { super(context); }

    /**
     * XML attributes are not read here, unlike the library, which styles the waves from them.
     */
    public MultiWaveHeader(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setStartColor(int color) { startColor = color; invalidate(); }
    public void setCloseColor(int color) { closeColor = color; invalidate(); }
    // Crest-to-trough height in pixels; 0 gives a flat level.
    public void setWaveHeight(int height) { waveHeight = height; invalidate(); }
    // Level from the bottom, 0 to 1 of the view's height.
    public void setProgress(float progress) { this.progress = progress; invalidate(); }
    public void start() { running = true; invalidate(); }
    public void stop() { running = false; }
    public boolean isRunning() { return running; }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        float level = h * (1 - progress), amp = waveHeight / 2f;
        path.reset();
        path.moveTo(0, h);
        int n = Math.max(w / 4, 1);
        for (int i = 0; i <= n; i++) {
            path.lineTo(w * i / (float) n, level + amp * (float) Math.sin(2 * Math.PI * i / n + phase));
        }
        path.lineTo(w, h);
        path.close();
        paint.setShader(new LinearGradient(0, 0, 0, h, startColor, closeColor, Shader.TileMode.CLAMP));
        canvas.drawPath(path, paint);
        if (running) {
            phase += 0.1f;
            postInvalidateOnAnimation();
        }
    }
}
