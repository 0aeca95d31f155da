/*
 * Small working replacement for the 3x3 pattern lock view library, which is not served. Nodes are
 * numbered 1 to 9 row by row; a touch that passes over a node connects it, each node once.
 */
package com.takwolf.android.lock9;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class Lock9View extends View {
    private final List<Integer> mNodes = new ArrayList<>();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable mNodeDrawable;
    private Drawable mNodeOnDrawable;
    private GestureCallback mCallback;
    private boolean mCheckNow;

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStrokeWidth(6);
    }

    public void setGestureCallback(GestureCallback callback) {
        mCallback = callback;
    }

    /**
     * True: the drawing clears itself when the gesture ends. False: it stays until ClearNode.
     */
    public void setCheckNow(boolean checkNow) {
        mCheckNow = checkNow;
    }

    public void setDrawable(Drawable nodeDrawable, Drawable nodeOnDrawable) {
        mNodeDrawable = nodeDrawable;
        mNodeOnDrawable = nodeOnDrawable;
        invalidate();
    }

    public void ClearNode() {
        mNodes.clear();
        invalidate();
    }

    private float cell() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int node) {
        return (getWidth() - 3 * cell()) / 2 + ((node - 1) % 3 + 0.5f) * cell();
    }

    private float centerY(int node) {
        return (getHeight() - 3 * cell()) / 2 + ((node - 1) / 3 + 0.5f) * cell();
    }

    private int nodeAt(float x, float y) {
        for (int node = 1; node <= 9; node++) {
            if (Math.hypot(x - centerX(node), y - centerY(node)) < cell() * 0.35f) {
                return node;
            }
        }
        return 0;
    }

    private int[] numbers() {
        int[] numbers = new int[mNodes.size()];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = mNodes.get(i);
        }
        return numbers;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mNodes.clear();
                // falls through: the first touch may already lie on a node
            case MotionEvent.ACTION_MOVE:
                int node = nodeAt(event.getX(), event.getY());
                if (node != 0 && !mNodes.contains(node)) {
                    mNodes.add(node);
                    if (mCallback != null) {
                        mCallback.onNodeConnected(numbers());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mNodes.isEmpty() && mCallback != null) {
                    mCallback.onGestureFinished(numbers());
                }
                if (mCheckNow) {
                    mNodes.clear();
                }
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 1; i < mNodes.size(); i++) {
            canvas.drawLine(centerX(mNodes.get(i - 1)), centerY(mNodes.get(i - 1)),
                    centerX(mNodes.get(i)), centerY(mNodes.get(i)), mLinePaint);
        }
        int half = (int) (cell() * 0.3f);
        for (int node = 1; node <= 9; node++) {
            Drawable drawable = mNodes.contains(node) ? mNodeOnDrawable : mNodeDrawable;
            if (drawable != null) {
                int x = (int) centerX(node), y = (int) centerY(node);
                drawable.setBounds(x - half, y - half, x + half, y + half);
                drawable.draw(canvas);
            }
        }
    }

    public interface GestureCallback {
        void onNodeConnected(int[] numbers);

        void onGestureFinished(int[] numbers);
    }
}
