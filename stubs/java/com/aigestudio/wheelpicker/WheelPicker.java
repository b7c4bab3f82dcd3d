/*
 * onTouchEvent turns the drag distance into whole rows counted from the item selected at
 * ACTION_DOWN and passes them through setSelectedItemPosition, which clamps to 0..size-1 (0 when
 * there is no data). onMeasure reserves three rows of 1.6 × text size; onDraw draws the selected
 * item dark and at most one neighbour on each side in grey.
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the WheelPicker library's wheel: the items come from the layout attribute
 * app:wheel_data (a string-array); it draws the selected item in the middle with its neighbours
 * above and below, and a vertical drag moves the selection one item per row height.
 */
public class WheelPicker extends View {
    private static final int VISIBLE_ITEMS = 3;
    private final List<String> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selected = 0;
    private float downY;
    private int downPosition;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelPicker);
        CharSequence[] items = a.getTextArray(R.styleable.WheelPicker_wheel_data);
        a.recycle();
        if (items != null) for (CharSequence item : items) data.add(item.toString());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
    }

    public List<String> getData() {
        return data;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    public int getCurrentItemPosition() {
        return selected;
    }

    public void setSelectedItemPosition(int position) {
        selected = Math.max(0, Math.min(position, data.size() - 1));
        invalidate();
    }

    private float itemHeight() {
        return paint.getTextSize() * 1.6f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (String item : data) width = Math.max(width, paint.measureText(item));
        int w = (int) Math.ceil(width + paint.getTextSize()) + getPaddingLeft() + getPaddingRight();
        int h = (int) Math.ceil(itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float baseline = centerY - (paint.descent() + paint.ascent()) / 2f;
        for (int i = -(VISIBLE_ITEMS / 2); i <= VISIBLE_ITEMS / 2; i++) {
            int position = selected + i;
            if (position < 0 || position >= data.size()) continue;
            paint.setColor(i == 0 ? 0xFF222222 : 0xFF999999);
            canvas.drawText(data.get(position), x, baseline + i * itemHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downPosition = selected;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging up brings the next items into the middle.
                int position = downPosition + Math.round((downY - event.getY()) / itemHeight());
                if (position != selected) setSelectedItemPosition(position);
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                return true;
        }
    }
}
