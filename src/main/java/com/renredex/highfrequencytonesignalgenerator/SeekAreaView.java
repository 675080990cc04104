/*
 * Vertical touch slider built on a constraint layout: a press or drag sets a value from 0 to
 * maxValue based on finger height. Each value moves a guideline that sizes the filled area and
 * sets the wave view's progress. Every change goes through setValue, which notifies the listener
 * with the value truncated to an int. The wave animation can be switched on, which hides the
 * filled view, and switched off again. Any touch also clears focus from the frequency field, so
 * setFrequencyEditText and setValueChangedListener must be called before the first touch.
 */
package com.renredex.highfrequencytonesignalgenerator;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.scwang.wave.MultiWaveHeader;

public class SeekAreaView extends ConstraintLayout {

    public interface OnValueChangedListener {

        public void onChanged(int value);
    }

    private View progressView;
    private Guideline heightGuideline;
    private MultiWaveHeader waveVisualization;
    private EditText frequencyEditText;
    private OnValueChangedListener valueChangedListener;
    private int foregroundColor;

    /**
     * Upper end of the range; values map linearly onto 0..1 of the view height, so 20000 fills the
     * whole area.
     */
    private double maxValue = 20000;
    private double value = 0;

    private GestureDetector gestureDetector;

    public SeekAreaView(Context context) {
        super(context);
        init(null, 0);
    }

    public SeekAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public SeekAreaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Attributes are read only when XML supplied them; otherwise both colors and the value stay 0.
     * The initial-value attribute is a fraction of maxValue, so 0.6 gives 12000. The value is
     * assigned directly, so the listener is not called during setup.
     */
    private void init(AttributeSet attrs, int defStyle) {
        View v = inflate(getContext(), R.layout.seek_area_view, this);
        gestureDetector = new GestureDetector(getContext(), new GestureListener());

        int backgroundColor = 0;

        if (attrs != null) {
            final TypedArray a = getContext().getTheme().obtainStyledAttributes(
                    attrs, R.styleable.SeekAreaView, defStyle, 0);

            try {
                foregroundColor = a.getColor(R.styleable.SeekAreaView_seekForegroundColor, 0);
                backgroundColor = a.getColor(R.styleable.SeekAreaView_seekBackgroundColor, 0);
                value = a.getFloat(R.styleable.SeekAreaView_seekInitialValue, 0) * maxValue;
            } finally {
                a.recycle();
            }
        }

        progressView = v.findViewById(R.id.progressView);
        heightGuideline = v.findViewById(R.id.progressHeightGuideline);
        waveVisualization = v.findViewById(R.id.waveVisualization);

        progressView.setVisibility(VISIBLE);
        progressView.setBackgroundColor(foregroundColor);
        this.setBackgroundColor(backgroundColor);

        waveVisualization.setStartColor(foregroundColor);
        waveVisualization.setCloseColor(foregroundColor);

        updateProgressArea();
    }

    public void setValue(double value) {
        // Only a real change updates the view and notifies the listener. The int cast drops the
        // fraction, so 15000.7 is reported as 15000.
        if (this.value != value) {
            this.value = value;
            updateProgressArea();
            valueChangedListener.onChanged((int) this.value);
        }
    }

    public void startVisualizer() {
        // While the wave animates, the filled view is hidden; stopVisualizer undoes both steps in
        // reverse order.
        waveVisualization.start();
        waveVisualization.setWaveHeight(100);
        progressView.setVisibility(INVISIBLE);
    }

    public void stopVisualizer() {
        waveVisualization.setWaveHeight(0);
        waveVisualization.stop();
        progressView.setVisibility(VISIBLE);
    }

    public void setValueChangedListener(OnValueChangedListener listener) {
        valueChangedListener = listener;
    }

    public void setFrequencyEditText(EditText editText) {
        frequencyEditText = editText;
    }

    public double getValue() {
        return value;
    }

    private void updateProgressArea() {
        ConstraintLayout.LayoutParams guidelineLayoutParams = (LayoutParams) heightGuideline.getLayoutParams();
        // The guideline sits at the unfilled fraction measured from the top, so a value of 15000
        // out of 20000 gives 0.25.
        guidelineLayoutParams.guidePercent = (float) (1 - (value / maxValue));
        heightGuideline.setLayoutParams(guidelineLayoutParams);

        // If the wave view is stopped, it is started only for setProgress and then stopped again,
        // so a stopped visualizer stays stopped.
        boolean wasRunning = waveVisualization.isRunning();
        if (!wasRunning) {
            waveVisualization.start();
        }

        waveVisualization.setProgress((float) (value / maxValue));

        if (!wasRunning) {
            waveVisualization.stop();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch event also counts as a click, which clears the edit text's focus; the return
        // value comes from the gesture detector.
        super.onTouchEvent(ev);
        performClick();
        return gestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean performClick() {
        frequencyEditText.clearFocus();
        return super.performClick();
    }

    class GestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Touch height maps to a value: on a 1000 px view, y = 250 gives 0.75, which is 15000.
            // A y above the top is clamped to 0, giving the full value. A y below the bottom gives
            // a negative result, which is clamped to 0.
            float progress = 1 - (Math.max(0, e.getY()) / getHeight());
            progress = Math.max(progress, 0);
            setValue(progress * maxValue);
            // Returning true claims the gesture, so later moves reach onScroll.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Uses the same mapping as onDown but with the current point e2, so the value follows
            // the finger while dragging.
            float progress = 1 - (Math.max(0, e2.getY()) / getHeight());
            progress = Math.max(progress, 0);
            setValue(progress * maxValue);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }
}
