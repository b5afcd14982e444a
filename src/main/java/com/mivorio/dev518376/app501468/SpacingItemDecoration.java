package com.mivorio.dev518376.app501468;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Puts the given spacing, in dp, between a RecyclerView's items: half of it on each side of every
 * item.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
	private final int halfSpacing;

	public SpacingItemDecoration(Context context, float dp) {
		halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
	}
}
