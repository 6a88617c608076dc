/*
 * Draws row dividers in a RecyclerView. getItemOffsets leaves a gap of dividerWith px under each
 * child, and onDraw fills that gap across the list's padded width with paint.
 */
package com.jalronix.lib.custom.refreshview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Horizontal line below every row of a vertical RecyclerView; width in px and colour are set
 * fluently.
 */
public class ItemDivider extends RecyclerView.ItemDecoration {

    /**
     * Height of each line in px, 1 by default. It sets both the reserved gap and the drawn
     * rectangle.
     */
    private int dividerWith = 1;
    private final Paint paint = new Paint();

    public ItemDivider() {
        paint.setColor(Color.LTGRAY);
        paint.setStyle(Paint.Style.FILL);
    }

    public ItemDivider setDividerWith(int px) {
        dividerWith = px;
        return this;
    }

    public ItemDivider setDividerColor(int color) {
        paint.setColor(color);
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, so the last row also gets a line under it.
        outRect.set(0, 0, 0, dividerWith);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding translationY keeps the line with its row while the row animates. For example,
            // bottom 200, margin 0 and translation -12.4 give a top of 188.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + dividerWith, paint);
        }
    }
}
