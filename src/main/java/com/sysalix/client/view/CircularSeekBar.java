/*
 * Draws a circular seek bar with an opening at the bottom and turns touches into an integer
 * progress. onMeasure centers the circle in the measured size, sets the arc bounds and the two
 * edge angles lackAtanL and lackAtanR, and puts the thumb at the arc's start. onDraw then paints
 * the dotted track, the thumb bitmap, the solid arc and the progress number. Touch moves go
 * through setThumbPosition, which stores the angle in curAtan. getCurProgress scales that angle by
 * maxProgress for the listener callbacks. Nothing is drawn until a measure pass has set a nonzero
 * centerX.
 */
package com.sysalix.client.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sysalix.client.R;

/**
 * 功    能：圆形线性滚动条
 */

public class CircularSeekBar extends View {
    private RectF mArcRectF = new RectF();//控件中矩形的Rect
    private Paint paint = new Paint();//画笔
    private Context context;
    private float centerX, centerY;//圆心的x,y坐标
    /**
     * Half the width of the gap in pixels along x, not an angle. It is divided by radius to give
     * degrees for the arc, and it marks the x span where bottom dots are skipped.
     */
    private float mLack = 180f;//奇缺部分的一半(不包含该区间)
    private float mThumbX, mThumbY; //拖动按钮左上角的x, y坐标
    /**
     * Radians in the screen's y-down frame, as atan2 returns them, so positive angles lie below
     * the center. This is the sole input of getCurProgress.
     */
    private float curAtan = 0; //当前触摸按钮的反正切值
    /**
     * getCurProgress uses this as the zero angle, and uses its distance to lackAtanR to shrink the
     * full circle in the denominator.
     */
    private float lackAtanL = 0;//缺失左边的反正切值
    private float lackAtanR = 0;//缺失右边的反正切值
    private float radiusSmall = 6;//轨道点的半径
    private float radius = 320;//半径
    private float initialX = 0;//圆最左边点的x坐标
    private float initialY = 0;//圆最左边点的y坐标
    private float maxX;//圆最右边的点的x坐标
    private float mStep = 1;//点之间的间距
    private Bitmap mThumbBitmap = null;//滚动按钮图标
    private int mThumbHeight = 0;//按钮的高度
    private int mThumbWidth = 0;//按钮的宽度
    private int maxProgress = 100;//滚动条最大进度
    OnProgressChanged onProgressChanged;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        boolean isClickThumb = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (onProgressChanged != null){
                    // Reported on every press, before the thumb hit test and whatever its result.
                    onProgressChanged.clickDown(getCurProgress());
                }
                //判断是否点击Thumb
                if ((mThumbX - mThumbWidth / 2 < eventX) && (eventX < mThumbX + mThumbWidth / 2) && (mThumbY - mThumbHeight / 2 < eventY) && (eventY < mThumbY + mThumbHeight / 2)) {
                    isClickThumb = true;
                } else {
                    isClickThumb = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isClickThumb) {
                    // atan2 of the offset from the circle's center gives the touch angle. A touch
                    // inside the bottom gap keeps the previous angle, so the listener may see the
                    // same value again.
                    setThumbPosition(Math.atan2((eventY - centerY), (eventX - centerX)));
                    if (onProgressChanged != null){
                        onProgressChanged.progressChange(getCurProgress());
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only UP reports the end of the gesture; CANCEL matches no case and sends no
                // clickUp.
                if (onProgressChanged != null){
                    onProgressChanged.clickUp(getCurProgress());
                }
                break;
        }
        // Returning true for every event, the first DOWN included, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size that super.onMeasure below sets from the specs; getWidth and getHeight are
        // still 0 on a view's first measure pass.
        centerX = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec) / 2;
        centerY = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec) / 2;
        initialX = centerX - radius;
        initialY = centerY;
        maxX = centerX + radius;

        // The arc bounds are the circle's square moved right and down by radiusSmall / 2 (3 px
        // with defaults) and cast to int.
        int left = (int) (centerX - radius + radiusSmall / 2f);
        int right = (int) (centerX + radius + radiusSmall / 2f);
        int top = (int) (centerY - radius + radiusSmall / 2f);
        int bottom = (int) (centerY + radius + radiusSmall / 2f);

        mArcRectF.set(left, top, right, bottom);

        // Edge angles come from lower-half points mLack px left and right of center. With defaults
        // dx is ∓180 and dy is sqrt(320² − 180²) ≈ 264.6, giving about 2.168 rad (124.2°) and
        // 0.973 rad (55.8°).
        float tanX = centerX - mLack;
        float tanY = getCircleDY(tanX);
        lackAtanL = (float) Math.atan2(tanY - centerY, tanX - centerX);

        tanX = centerX + mLack;
        tanY = getCircleDY(tanX);
        lackAtanR = (float) Math.atan2(tanY - centerY, tanX - centerX);

        // With the defaults, 180/320*90+90 = 140.625 degrees, the start of the drawn arc.
        setThumbPosition(Math.toRadians((mLack / radius) * 90.f + 90f));//初始化位置
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // centerX stays 0 until onMeasure runs, so an unmeasured view draws nothing. A view 0 or 1
        // px wide also keeps centerX at 0, since it is half the width truncated.
        if (centerX != 0) {
            drawBackground(canvas);
            drawThumb(canvas, (int) mThumbX, (int) mThumbY);
            // The solid arc is drawn after the thumb, so it paints over the bitmap where they
            // overlap.
            drawProgress(canvas);
            drawText(canvas);
        }
    }

    private void init() {
        // Decoded once at construction. Its width and height feed the press hit test and the
        // centering in setThumbPosition.
        mThumbBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_thumb);
        mThumbHeight = mThumbBitmap.getHeight();//图像的大小
        mThumbWidth = mThumbBitmap.getWidth();
    }

    private void setThumbPosition(double radian) {
        // The gap of the drawn arc, in radians: with mLack 180 and radius 320 about 39.4 to 140.6
        // degrees; a touch inside it leaves the thumb where it was.
        if (radian > Math.toRadians((1 - mLack / radius) * 90f) && radian < Math.toRadians(90f + (mLack / radius) * 90f)) {
            radian = curAtan;
        }
        // The point on the circle at this angle is shifted by half the bitmap size. drawThumb
        // draws from the top-left corner, so this centers the image on the track.
        double x = centerX + (radius) * Math.cos(radian);
        double y = centerY + (radius) * Math.sin(radian);
        mThumbX = (float) (x - mThumbWidth / 2);
        mThumbY = (float) (y - mThumbHeight / 2);
        // Stored as given, so an angle kept by the gap test is written back unchanged.
        curAtan = (float) radian;
    }

    //绘制进度
    private void drawProgress(Canvas canvas) {
        paint.setAntiAlias(true); // 设置画笔为抗锯齿
        paint.setColor(Color.WHITE);  //设定颜色
        paint.setStrokeWidth(5); //设定线条宽度
        paint.setStyle(Paint.Style.STROKE); //设定只有线条生效
        canvas.drawArc(mArcRectF, 90f + (mLack / radius) * 90f, 360f - (mLack / radius) * 180f, false, paint);
    }

    //绘制背景
    private void drawBackground(Canvas canvas) {
        paint.setAntiAlias(true); // 设置画笔为抗锯齿
        paint.setColor(Color.GRAY);  //设定颜色
        canvas.drawColor(Color.TRANSPARENT);
        paint.setStrokeWidth(5); //设定线条宽度
        paint.setStyle(Paint.Style.FILL); //设定为填充

        // x steps across the circle's width. Upper-half dots go at every x, lower-half dots only
        // outside centerX ± mLack, which leaves the bottom gap open.
        for (float i = initialX; i < maxX; ) {
            float x = i;
            //跳过丢失区间
            if (x < centerX - mLack || x > centerX + mLack) {
                //获取y坐标(下半部分的)
                float y = getCircleDY(x);
                canvas.drawCircle(x, y, radiusSmall, paint);
            }
            //获取y坐标(上半部分的)
            float y = getCircleUY(x);
            canvas.drawCircle(x, y, radiusSmall, paint);
            //计算下一点
            if (i > maxX - 3f || i < initialX + 3f) {
                i += 0.05f;
            } else {
                i += mStep;
            }
        }
    }


    //绘制Thumb
    private void drawThumb(Canvas canvas, int x, int y) {
        canvas.drawBitmap(mThumbBitmap, x, y, new Paint());
    }

    private void drawText(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true); // 设置画笔为抗锯齿
        paint.setColor(Color.WHITE);  //设定颜色
        paint.setTextSize(200);
        paint.setStrokeWidth(100); //设定线条宽度
        paint.setStyle(Paint.Style.FILL); //设定为填充
        // With text size 200, fixed left shifts of 50 or 115 px place one-digit and longer numbers
        // roughly around centerX. The baseline is centerY, so the digits sit above the center.
        if (getCurProgress() < 10) {
            canvas.drawText("" + getCurProgress(), centerX - 50, centerY, paint);
        } else {
            canvas.drawText("" + getCurProgress(), centerX - 115, centerY, paint);
        }
    }

    //根据半径求x获取tx
    private float getCurX(float outX, float outY) {
        float x;
        float res = (float) ((radius * (outX - centerX)) / Math.sqrt(Math.pow(outX - centerX, 2) - Math.pow(outY - centerY, 2)));
        if (outX > centerX) {
            x = centerX + res;
        } else {
            x = centerX - res;
        }
        return x;
    }

    //获取点x坐标对应圆上的y(上半部分)
    private float getCircleUY(float circleX) {
        // Circle equation solved for y. An x farther than radius from centerX takes the root of a
        // negative number and returns NaN.
        return (float) (centerY - Math.sqrt(Math.pow(radius, 2) - Math.pow(circleX - centerX, 2)));
    }

    //获取点x坐标对应圆上的y(下半部分)
    private float getCircleDY(float circleX) {
        return (float) (Math.sqrt(Math.pow(radius, 2) - Math.pow(circleX - centerX, 2)) + centerY);
    }

    //根据角度求进度
    public int getCurProgress() {
        // Measures how far the angle has turned, in increasing atan2 direction, from lackAtanL. It
        // divides that by the full circle minus the span between the two edge angles, 5.088 rad
        // with defaults.
        float AtanLength = 0;
        float realAtan = curAtan;
        // Upper-half angles are negative, so 2π is added to count them after the lower-left arc.
        // With defaults the top, −π/2, becomes 4.712; minus 2.168 gives 2.544, a ratio of 0.5 of
        // maxProgress.
        if (curAtan < 0) {
            realAtan += 2 * Math.PI;
            AtanLength = realAtan - lackAtanL;
        } else if (lackAtanL < curAtan && curAtan < Math.PI) {
            AtanLength = curAtan - lackAtanL;
        } else if (0 < curAtan && curAtan < Math.PI / 2) {
            AtanLength = (float) ((2 * Math.PI) - (lackAtanL - curAtan));
        }
        // An angle matching no branch, such as exactly 0 or π, leaves AtanLength at 0 and yields
        // 0. The int cast truncates toward zero.
        return (int) ((AtanLength /
                (2 * Math.PI - (lackAtanL - lackAtanR)) * maxProgress));
    }

    private void setProgress(int progress) {

    }

    /**
     * Replaces any earlier listener. Null is allowed because each callback site checks for it.
     */
    public void setOnProgressChanged(OnProgressChanged onProgressChanged) {
        this.onProgressChanged = onProgressChanged;
    }

    public interface OnProgressChanged {
        /**
         * Each callback receives getCurProgress at that moment: clickDown on every press,
         * progressChange on each handled move, clickUp on release.
         */
        void progressChange(int progress);

        void clickDown(int progress);

        void clickUp(int progress);
    }
}
