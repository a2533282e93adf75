/*
 * Scales pages down and slides them toward the middle the further each page's center is from the
 * ViewPager's center, giving a carousel look.
 */
package com.brarazo.ui.components;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class CustPagerTransformer implements ViewPager.PageTransformer {
    private int maxTranslateOffsetX;
    private ViewPager viewPager;

    public CustPagerTransformer(Context mContext) {


        // The largest horizontal shift is fixed at 180 dp, turned into pixels once for this
        // context.
        this.maxTranslateOffsetX = dp2px(mContext, 180);
    }

    @Override
    public void transformPage(@NonNull View view, float position) {
        if (viewPager == null) {
            // The parent is cached on the first call and assumed to be the ViewPager for every
            // page.
            viewPager = (ViewPager) view.getParent();
        }

        int leftInScreen = view.getLeft() - viewPager.getScrollX();
        int centerXInViewPager = leftInScreen + view.getMeasuredWidth() / 2;
        int offsetX = centerXInViewPager - viewPager.getMeasuredWidth() / 2;
        // For example, a page centered one full pager width to the right gives offsetRate 0.38,
        // scale 0.62, and a shift of -180 dp × 0.38, about 68 dp back toward the center.
        float offsetRate = (float) offsetX * 0.38f / viewPager.getMeasuredWidth();
        float scaleFactor = 1 - Math.abs(offsetRate);
        // Once offsetRate reaches 1 (about 2.6 pager widths away), the page keeps its previous
        // scale and shift.
        if (scaleFactor > 0) {
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            view.setTranslationX(-maxTranslateOffsetX * offsetRate);
        }
    }

    private int dp2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 180 dp at density 2.625 is 472.5, which becomes
        // 473.
        return (int) (dipValue * scale + 0.5f);
    }
}
