/*
 * Draws a thick arc seek bar with a bottom opening, plus a value, a caption in a rounded box, a
 * bottom label and a degree sign, and turns thumb drags into progress. onMeasure centers the
 * circle, clamps the radius through setRadius, turns lackRadian into start and end angles in
 * degrees, and re-places the thumb with setProgress. setThumbPosition keeps mThumbX, mThumbY,
 * thumbLastRadian and curProgress in step, and drawProgress reads thumbLastRadian to size the
 * filled arc. Touches move the thumb only when the press landed on it, and the listener gets
 * start, change and stop events around that drag. The texts are set from outside and do not follow
 * the progress.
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

public class CurveSeekbar extends View {

    private RectF mArcRectF = new RectF();
    private Paint paint = new Paint();
    private Context context;
    private float centerX, centerY;// 圆心的x,y坐标
    private float mThumbX, mThumbY;
    /**
     * Radians. From touches it lies in (−π, π] as atan2 returns it. From setProgress it runs from
     * startRadian to startRadian + 360° − lackRadian, about 2.44 to 6.98 with the default gap, so
     * readers fold both ranges onto one.
     */
    private float thumbLastRadian;// 滑块最近一次的弧度
    private Bitmap mThumbBitmap;
    private float progressThick; // 进度条的厚度
    private float progressbgThick; // 进度条背景的厚度
    private float radius; // 半径
    /**
     * Degrees, clockwise on screen from the positive x axis. With lackRadian 100 the arc starts at
     * 140 and ends at 40, which is 400 counted onward.
     */
    private float startRadian;// 起始的弧度
    private float endRadian;// 结束的弧度
    private float lackRadian;// 缺失弧度
    private int mThumbHeight; // 滑动图标的高度
    private int mThumbWidth = 0; //滑动图标的宽度
    private int maxProgress = 100; //最大进度
    private int logoTextSize, textSize, bottomTextSize, centerTextSize, centerTextR; // 设置文本大小
    private int progressBgColor; //进度条背景色
    private int progressColor; //进度条
    private int textColor; //文本色
    private int bottomTextColor; //底部文本色
    private int centerTextColor; //中间文本色
    private int logoTextColor; //logo文本色
    private int curProgress = 0; // 当前进度
    private OnCurveSeekBarChangeListener mOnSeekBarChangeListener; // 进度改变接口
    private String bottomText = "关机", tipsText = "目标温度", progressText = "30";
    /**
     * Package-private field, so the flag survives between the events of one gesture.
     */
    boolean isClickThumb = false; // 是否正在拖动滑块

    public CurveSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 设置进度文本
     */
    public void setProgressText(String progressText) {
        // Only the shown text changes; curProgress and the thumb are untouched.
        this.progressText = progressText;
        invalidate();
    }

    /**
     * 设置中间文本
     */
    public void setTipsText(String tipsText) {
        this.tipsText = tipsText;
        invalidate();
    }

    /**
     * 初始化
     */
    private void init() {
        // Resources are read once at construction. setLackRadian here also requests a layout, and
        // startRadian and endRadian only exist after onMeasure.
        mThumbBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_thumb);
        mThumbHeight = mThumbBitmap.getHeight();//图像的大小
        mThumbWidth = mThumbBitmap.getWidth();
        logoTextColor = getContext().getResources().getColor(R.color.white);
        progressBgColor = getContext().getResources().getColor(R.color.orange_f2884a);
        progressColor = getContext().getResources().getColor(R.color.white);
        textColor = getContext().getResources().getColor(R.color.white);
        bottomTextColor = getContext().getResources().getColor(R.color.orange_ffc597);
        centerTextColor = getContext().getResources().getColor(R.color.orange_f8812f);
        progressThick = 10;
        progressbgThick = 10;
        textSize = (int) getContext().getResources().getDimension(R.dimen.curve_textSize); // 进度文本大小
        bottomTextSize = (int) getContext().getResources().getDimension(R.dimen.curve_bottomTextSize); // 底部文本大小
        centerTextSize = (int) getContext().getResources().getDimension(R.dimen.curve_centerTextSize); // 中间文本大小
        logoTextSize = (int) getContext().getResources().getDimension(R.dimen.curve_logoTextSize);  // logo大小
        centerTextR = (int) getContext().getResources().getDimension(R.dimen.curve_centerTextR); // 中间文本圆角大小
        maxProgress = 100; //最大进度
        setLackRadian(100);//设置缺口弧度
        curProgress = 0; // 初始进度
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        switch (event.getAction()) {
            // A press counts as on the thumb inside a box reaching one bitmap width and height
            // either way from the bitmap's top-left corner. That box covers the bitmap plus an
            // equal margin above and to the left. A miss does not change the flag.
            case MotionEvent.ACTION_DOWN:
                //判断是否点击Thumb
                if ((mThumbX - mThumbWidth < eventX)
                        && (eventX < mThumbX + mThumbWidth)
                        && (mThumbY - mThumbHeight < eventY)
                        && (eventY < mThumbY + mThumbHeight)) {
                    isClickThumb = true;
                    if (mOnSeekBarChangeListener != null) {
                        mOnSeekBarChangeListener.onStartTrackingTouch(getProgress());
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a drag that began on the thumb moves it; isClickThumb is a field here, so
                // it persists from DOWN until UP or CANCEL clears it.
                if (isClickThumb) {
                    // The touch angle is measured from the center in the y-down frame. Inside the
                    // gap the thumb stays put, yet the listener still fires with the unchanged
                    // progress.
                    setThumbPosition(Math.atan2((eventY - centerY), (eventX - centerX)));
                    if (mOnSeekBarChangeListener != null) {
                        mOnSeekBarChangeListener.onProgressChanged(this.getProgress());
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Only a drag that began on the thumb ends with a stop.
                if (isClickThumb && mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onStopTrackingTouch(this.getProgress());
                }
                isClickThumb = false;
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are read after super.onMeasure, which has set the measured size, also on the
        // first pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer division of the measured size; an 800 × 600 view centers at (400, 300).
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        // 1000 is only a request that setRadius clamps from the center and thumb size: 800 × 600
        // with a 60 px thumb gives 400 − 90 = 310.
        setRadius(1000);
        // The arc's bounding square, cast to int: the same circle setThumbPosition uses for the
        // thumb.
        int left = (int) (centerX - radius);
        int right = (int) (centerX + radius);
        int top = (int) (centerY - radius);
        int bottom = (int) (centerY + radius);

        mArcRectF.set(left, top, right, bottom);
        //设置开始弧度
        startRadian = 90f + lackRadian / 2;
        //设置结束弧度
        endRadian = 90f - lackRadian / 2;
        // Every measure pass puts the thumb back at the current progress on the new arc.
        setProgress(curProgress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layers draw in the order below, so the progress arc and the texts paint over the thumb
        // bitmap.
        canvas.drawColor(Color.TRANSPARENT);
        //绘制背景
        drawBackground(canvas);
        // 绘制按钮
        drawThumb(canvas);
        //绘制进度条
        drawProgress(canvas);
        //绘制进度值
        drawProgressText(canvas);
        // 绘制温度标识
        drawCenterText(canvas);
        //绘制底部文本
        drawBottomText(canvas);
        // 绘制logo
        drawLogoText(canvas);
    }

    //绘制背景
    private void drawBackground(Canvas canvas) {
        paint.setAntiAlias(true); // 设置画笔为抗锯齿
        paint.setColor(progressBgColor);  //设定颜色
        paint.setStrokeWidth(progressbgThick); //设定线条宽度
        paint.setStyle(Paint.Style.STROKE); //设定只有线条生效
        //drawArc(矩形, 起始角度, 一共的弧度, 是否绘制直线两边, paint)
        canvas.drawArc(mArcRectF, startRadian, 360f - lackRadian, false, paint);
    }

    //绘制进度
    private void drawProgress(Canvas canvas) {
        float curRadian = thumbLastRadian;
        paint.setAntiAlias(true); // 设置画笔为抗锯齿
        paint.setColor(progressColor);  //设定颜色
        paint.setStrokeWidth(progressThick); //设定线条宽度
        paint.setStyle(Paint.Style.STROKE); //设定只有线条生效
        // Angles below endRadian, negative touch angles included, are lifted by 2π so every
        // position counts onward from startRadian. A touch at 20° becomes 380° and sweeps 240; the
        // top, −90°, becomes 270° and sweeps 130.
        if (curRadian < 0f) {
            curRadian = (float) (curRadian + Math.PI * 2);
        } else if (0f <= curRadian && curRadian < endRadian / 180f * Math.PI) {
            curRadian = (float) (curRadian + Math.PI * 2);
        }
        //drawArc(矩形, 起始角度, 一共的弧度, 是否绘制直线两边, paint)
        canvas.drawArc(mArcRectF, startRadian, (float) ((curRadian / (Math.PI * 2) * 360)) - startRadian, false, paint);
    }

    // 绘制滑块
    private void drawThumb(Canvas canvas) {
        canvas.drawBitmap(mThumbBitmap, mThumbX, mThumbY, new Paint());
    }

    //绘制进度文本
    private void drawProgressText(Canvas canvas) {
        paint.setAntiAlias(true); // 设置画笔为抗锯齿
        paint.setColor(textColor);  //设定颜色
        paint.setTextSize(textSize); // 字体大小
        paint.setStyle(Paint.Style.FILL); //设定为填充
        // Up to two characters shift left by half the text size and longer strings by a full size,
        // placing the value roughly around centerX with its baseline at centerY.
        if (progressText.length() <= 2) {
            canvas.drawText("" + progressText, centerX - textSize / 2, centerY, paint);
        } else {
            canvas.drawText("" + progressText, centerX - textSize, centerY, paint);
        }
    }

    // 绘制温度标识
    private void drawCenterText(Canvas canvas) {
        paint.setAntiAlias(true); // 设置画笔为抗锯齿
        paint.setColor(Color.WHITE);  //设定颜色
        paint.setStyle(Paint.Style.FILL); //设定为填充
        // 绘制圆角矩形
        RectF rectF = new RectF();
        // The box spans 0.32 radius each side of center and lies from 0.2 to 0.4 radius below it.
        // With radius 310 that is about 198 px wide and 62 to 124 px below center.
        int left = (int) (centerX - radius * 0.32);
        int right = (int) (centerX + radius * 0.32);
        int top = (int) (centerY + radius * 0.2);
        int bottom = (int) (centerY + radius * 0.4);
        rectF.set(left, top, right, bottom);
        // 绘制圆角矩形
        canvas.drawRoundRect(rectF, centerTextR, centerTextR, paint);
        //绘制目标温度
        paint.setColor(centerTextColor);  //设定颜色
        paint.setTextSize(centerTextSize); // 字体大小
        // The caption's baseline sits half a text size above the box's bottom, and the caption
        // starts two caption sizes left of center.
        canvas.drawText(tipsText, centerX - centerTextSize * 2, (float) (centerY + radius * 0.4 - centerTextSize / 2), paint);
    }

    // 绘制logo字符
    private void drawLogoText(Canvas canvas) {
        paint.setAntiAlias(true); // 设置画笔为抗锯齿
        paint.setColor(logoTextColor);  //设定颜色
        paint.setStyle(Paint.Style.FILL); //设定为填充
        paint.setTextSize(logoTextSize); // 字体大小
        // 绘制温度符号
        if (progressText.length() == 1) { // 只有一位数
            // The ℃ sign moves right with the value's length to clear the digits: textSize / 2 for
            // one character, textSize · 2 / 3 in integer division for two, textSize for more. Its
            // baseline is three caption sizes above center.
            canvas.drawText("℃", centerX + textSize / 2,
                    centerY - centerTextSize * 3, paint);
        } else if (progressText.length() == 2) { // 只有两位数
            canvas.drawText("℃", centerX + textSize * 2 / 3,
                    centerY - centerTextSize * 3, paint);
        } else { // 其他位数
            canvas.drawText("℃", centerX + textSize,
                    centerY - centerTextSize * 3, paint);
        }
    }

    //绘制底部文本
    private void drawBottomText(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true); // 设置画笔为抗锯齿
        paint.setColor(bottomTextColor);  //设定颜色
        paint.setTextSize(bottomTextSize); // 字体大小
        paint.setStyle(Paint.Style.FILL); //设定为填充
        // The baseline is at 7/4 of centerY, i.e. 7/8 of the measured height. Strings of at most
        // one character shift left a third of the text size, two or more a full size.
        if (bottomText.length() <= 1) {
            canvas.drawText("" + bottomText, centerX - bottomTextSize / 3, (float) (centerY * (7. / 4.)), paint);
        } else if (1 <= bottomText.length() && bottomText.length() < 2) {
            canvas.drawText("" + bottomText, centerX - bottomTextSize / 2, (float) (centerY * (7. / 4.)), paint);
        } else {
            canvas.drawText("" + bottomText, centerX - bottomTextSize, (float) (centerY * (7. / 4.)), paint);
        }
    }

    //根据弧度重新设置滑块位置
    private void setThumbPosition(double radian) {
        // Both bounds are converted from degrees to radians. A touch angle strictly between
        // endRadian and startRadian, the bottom opening, is replaced by the last angle.
        if ((endRadian / 180f * Math.PI) < radian && radian < (startRadian / 180f * Math.PI)) {
            radian = thumbLastRadian;
        }
        double x = centerX + (radius) * Math.cos(radian);
        double y = centerY + (radius) * Math.sin(radian);
        // Half the bitmap is subtracted so the image, drawn from its top-left, is centered on the
        // track point.
        mThumbX = (float) (x - mThumbWidth / 2);
        mThumbY = (float) (y - mThumbHeight / 2);
        thumbLastRadian = (float) radian;
        // Progress follows the thumb at once, with angles counted on as in drawProgress. Example:
        // a thumb at 270 degrees gives (270 - 140) / 260 * 100 = 50.
        float curRadian = thumbLastRadian;
        if (curRadian < endRadian / 180f * Math.PI) {
            curRadian = (float) (curRadian + Math.PI * 2);
        }
        curProgress = (int) ((((curRadian / (Math.PI * 2) * 360 - startRadian) / (360 - lackRadian)) * maxProgress));//获取进度
    }

    // 设置最大值
    public void setMaxProgress(int maxProgress) {
        // Does not move the thumb or redraw. The new scale applies from the next setProgress or
        // measure, while touches use it at once.
        this.maxProgress = maxProgress;
    }

    // 设置进度
    public void setProgress(int progress) {
        // Out-of-range input is clamped: 150 with maxProgress 100 becomes 100, which maps to 140 +
        // 260 = 400°.
        if (progress < 0) {
            progress = 0;
        } else if (progress >= maxProgress) {
            progress = maxProgress;
        }
        // Progress spreads linearly over the track: degrees = progress · (360 − lackRadian) /
        // maxProgress + startRadian, then converted to radians. For example, 50 gives 270°.
        float pRadian = (float) ((Math.PI / 180f) * ((progress * (360f - lackRadian) / maxProgress) + startRadian));
        setThumbPosition(pRadian);
        // Overwrites the value setThumbPosition just computed, so getProgress returns the
        // requested integer rather than the truncated float round trip.
        curProgress = progress;
        invalidate();//重绘
    }

    //获得当前进度
    public int getProgress() {
        return curProgress;
    }

    //设置进度条半径
    public void setRadius(int radius) {
        // Clamps against the larger half-size minus 1.5 thumb sizes. When width and height are
        // equal neither branch applies and the requested value stays.
        if (centerX > centerY && radius >= centerX - 1.5 * mThumbWidth) {
            radius = (int) (centerX - 1.5 * mThumbWidth);
        } else if (centerY > centerX && radius > centerY - 1.5 * mThumbHeight) {
            radius = (int) (centerY - 1.5 * mThumbHeight);
        }
        this.radius = radius;
    }

    /**
     * 设置缺口弧度: 以底部为中心线，缺失部分的角度
     */
    public void setLackRadian(float lackRadian) {
        // In degrees, despite the name; startRadian and endRadian are derived from it in
        // onMeasure, so a change asks for a new measure.
        this.lackRadian = lackRadian;
        requestLayout();
    }

    //设置滑块图片
    public void setThumbBitmap(Bitmap bitmap) {
        // Hit tests, centering and the radius use the new size from the next measure on.
        mThumbBitmap = bitmap;
        mThumbHeight = bitmap.getHeight();
        mThumbWidth = bitmap.getWidth();
        requestLayout();
    }

    //设置进度条背景色
    public void setProgressBgColor(int progressBgColor) {
        // The color and thickness setters do not invalidate; the change appears at the next
        // redraw.
        this.progressBgColor = progressBgColor;
    }

    //设置进度条背景宽度
    public void setProgressbgThick(float progressbgThick) {
        this.progressbgThick = progressbgThick;
    }

    //设置进度条颜色
    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    //设置进度条宽度
    public void setProgressThick(float progressThick) {
        this.progressThick = progressThick;
    }

    //设置底部文本
    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
        invalidate();
    }

    // 设置进度改变接口
    public void setOnCurveSeekBarChangeListener(
            OnCurveSeekBarChangeListener mOnSeekBarChangeListener) {
        // Replaces any earlier listener. Null is allowed since every call site checks for it.
        this.mOnSeekBarChangeListener = mOnSeekBarChangeListener;
    }

    /**
     * 滑动拖动回调
     */
    public interface OnCurveSeekBarChangeListener {
        /**
         * onStartTrackingTouch fires only on a press that hits the thumb, onProgressChanged on
         * each move of that drag, and onStopTrackingTouch on its UP or CANCEL. Each receives
         * getProgress at that moment.
         */
        void onStartTrackingTouch(int progress);

        void onProgressChanged(int progress);

        void onStopTrackingTouch(int progress);
    }
}
