package com.mivorio.dev518376.app501468;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. onCreate applies the detail theme overrides, sets the screen's content
 * view and sets up the action bar, whose up arrow leads to the screen's parent.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	/**
	 * Sets the screen's layout; onCreate calls it, so a screen finds its views right after
	 * super.onCreate.
	 */
	protected abstract void setContentView();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean getHandleCustomWindowColor();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isToolbarEnabled();

	protected abstract boolean isParentReachable();

	/**
	 * The class names of the screens that up leads to; the first one is started.
	 */
	public abstract String[] getParentClassNamesArray();

	protected int getDetailOverridesResId() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	public void onDelayedAdLoad() {
	}

	protected void setToolbarTitle(int titleResId) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(titleResId);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isDetailActivity()) {
			getTheme().applyStyle(getDetailOverridesResId(), true);
		}
		setContentView();

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			if (isToolbarEnabled()) {
				actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
				actionBar.show();
			} else {
				actionBar.hide();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home && isParentReachable()) {
			try {
				Intent intent = new Intent(this, Class.forName(getParentClassNamesArray()[0]));
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				return true;
			} catch (ClassNotFoundException e) {
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Tells whether the up arrow leads anywhere: the activity's parent classes name a class other
	 * than its own.
	 */
	public static class ActivityHelper {
		public boolean checkParentReachable(MivorioActivity activity, String style) {
			for (String className : activity.getParentClassNamesArray()) {
				if (!className.equals(activity.getClass().getName())) {
					return true;
				}
			}
			return false;
		}
	}
}
