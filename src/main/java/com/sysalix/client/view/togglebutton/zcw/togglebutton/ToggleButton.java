/*
 * Custom switch view that flips its state on each click, tells an optional listener, and moves the
 * knob with a rebound spring whose value runs from 0 for off to 1 for on. Every spring update
 * invalidates the view, and onDraw paints the track in the on or off colour and the white knob at
 * the position the spring's current value gives.
 */
package com.sysalix.client.view.togglebutton.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.sysalix.client.R;

/**
 * 开关按钮：点击切换，滑块由弹簧动画移动
 */
public class ToggleButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final Spring spring = SpringSystem.create().createSpring();
    private boolean toggleOn = false;
    private OnToggleChanged listener;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                // Redrawing on each spring step is what animates the knob; without it the knob
                // would stay put until something else redraws the view.
                invalidate();
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the new state, while setToggleOn and setToggleOff change the
                // state without notifying it.
                setToggle(!toggleOn);
                if (listener != null) {
                    listener.onToggle(toggleOn);
                }
            }
        });
    }

    public void setToggleOn() {
        setToggle(true);
    }

    public void setToggleOff() {
        setToggle(false);
    }

    private void setToggle(boolean on) {
        toggleOn = on;
        // Only the target changes, and the spring animates from wherever its value currently is.
        spring.setEndValue(on ? 1 : 0);
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        track.set(0, 0, getWidth(), height);
        // The track colour switches at once, even while the knob is still moving.
        paint.setColor(getResources().getColor(toggleOn ? R.color.orange_F38443 : R.color.gray_bbbbbb));
        // A corner radius of half the height gives round ends; for a 100 by 40 view, the knob
        // centre moves from x 20 at spring value 0 to x 80 at value 1.
        canvas.drawRoundRect(track, height / 2, height / 2, paint);
        // 滑块位置随弹簧的当前值从左端移到右端
        float center = height / 2 + (getWidth() - height) * (float) spring.getCurrentValue();
        paint.setColor(Color.WHITE);
        // The knob's radius is half the height minus 3 pixels, which leaves a margin inside the
        // track.
        canvas.drawCircle(center, height / 2, height / 2 - 3, paint);
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }
}
