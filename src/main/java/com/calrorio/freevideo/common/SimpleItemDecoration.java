/*
 * Adds the same dp margins around every item of a RecyclerView, converted to pixels with the
 * item's screen density.
 */
package com.calrorio.freevideo.common;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces every item of a list by the given amounts in dp: right, top, bottom and left.
 */
public class SimpleItemDecoration extends RecyclerView.ItemDecoration {

    private final int leftRight;
    private final int topBottom;
    private final int endBottom;
    private final int startLeft;

    public SimpleItemDecoration(int leftRight, int topBottom, int endBottom, int startLeft) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
        this.endBottom = endBottom;
        this.startLeft = startLeft;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Converts on each call, so 8 dp at density 2.75 becomes 22 px after rounding.
        float density = view.getResources().getDisplayMetrics().density;
        // Rect.set takes left, top, right and bottom: startLeft is the left edge, topBottom the
        // top, leftRight the right and endBottom the bottom.
        outRect.set(Math.round(startLeft * density), Math.round(topBottom * density),
                Math.round(leftRight * density), Math.round(endBottom * density));
    }
}
