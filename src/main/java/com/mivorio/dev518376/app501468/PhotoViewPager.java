package com.mivorio.dev518376.app501468;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo screen's pager.
 */
public class PhotoViewPager extends ViewPager {
	/**
	 * The view of the page shown; the screen drops it when another page is selected.
	 */
	View currentPageView;

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
