/*
 * One page of the photo pager, which keeps its photo path, title, caption and caption visibility
 * in its arguments Bundle. A page that the FragmentManager rebuilds after recreation therefore
 * shows the same content. newInstance fills that Bundle and hands in the screen's CaptionsManager.
 * onCreateView builds the page from the Bundle. setCaptionVisible writes the new state back into
 * the Bundle before touching the view, so a view created later starts in that state.
 */
package com.mivorio.dev518376.app501468;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo screen: the asset photo, its title and its caption, shown or hidden.
 */
public class PhotoViewerFragment extends Fragment {
	private static final String ARG_ASSET_PATH = "asset_path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";

	private CaptionsManager captionsManager;
	private TextView captionView;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible,
			CaptionsManager captionsManager) {
		Bundle args = new Bundle();
		args.putString(ARG_ASSET_PATH, assetPath);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		fragment.setArguments(args);
		// The manager is a plain field and is not in the Bundle, so it does not survive the
		// fragment being recreated from saved state.
		fragment.captionsManager = captionsManager;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		View view = inflater.inflate(R.layout.photo_page, container, false);
		// A page restored by the pager after recreation has no manager handed in.
		if (captionsManager == null) {
			captionsManager = CaptionsManager.from(getActivity());
		}

		ImageView photo = view.findViewById(R.id.photo);
		Glide.with(this).load(Uri.parse("file:///android_asset/" + args.getString(ARG_ASSET_PATH))).into(new ColorMatrixImageTarget(photo, null));
		((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
		captionView = view.findViewById(R.id.caption);
		captionView.setText(args.getString(ARG_CAPTION));
		// animate is false, so the starting state is applied at once: GONE when hidden, with alpha
		// 1 either way.
		captionsManager.setCaptionVisible(captionView, args.getBoolean(ARG_CAPTIONS_VISIBLE), false);
		// A long press on the page opens the screen's context menu.
		registerForContextMenu(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// With the view gone, a setCaptionVisible call made before the next onCreateView only
		// updates the arguments.
		captionView = null;
	}

	public void setCaptionVisible(boolean visible, boolean animate) {
		// The arguments Bundle is changed in place, so the visibility it holds follows every call,
		// including calls made while no view exists.
		getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
		if (captionView != null) {
			captionsManager.setCaptionVisible(captionView, visible, animate);
		}
	}
}
