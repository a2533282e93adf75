/*
 * A CardView whose height is always its measured width times a fixed ratio.
 */
package com.brarazo.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

public class AspectRatioCardView extends CardView {
    /**
     * With 1.2, a card measured 100 px wide becomes 120 px tall; nothing shown changes the ratio.
     */
    private float ratio = 1.2f;

    public AspectRatioCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public AspectRatioCardView(@NonNull Context context) {
        this(context, null);
    }

    public AspectRatioCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With the fixed positive ratio this branch always runs.
        if (ratio > 0) {
            int newHeight = (int) (getMeasuredWidth() * ratio);
            setMeasuredDimension(getMeasuredWidth(), newHeight);
            // The computed height is also written into the layout params, so later layout passes
            // use the same height.
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = newHeight;
            setLayoutParams(params);
        }
    }
}
