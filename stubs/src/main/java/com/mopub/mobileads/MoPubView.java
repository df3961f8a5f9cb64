/*
 * Stand-in for MoPub's banner view: no MoPub SDK is served. A view that layouts can hold;
 * loadAd() shows a plain placeholder banner and fetches nothing over the network.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class MoPubView extends TextView {

	/**
	 * The callbacks of a banner's life, as the activities implement them.
	 */
	public interface BannerAdListener {
		void onBannerLoaded(MoPubView banner);

		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

		void onBannerClicked(MoPubView banner);

		void onBannerExpanded(MoPubView banner);

		void onBannerCollapsed(MoPubView banner);
	}

	private String mAdUnitId;
	private int mLoadCount;

	public MoPubView(Context context) {
		this(context, null);
	}

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.DKGRAY);
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	/**
	 * Shows a new placeholder banner, numbered so that each load can be told apart.
	 */
	public void loadAd() {
		mLoadCount++;
		setBackgroundColor(Color.rgb(0xFF, 0xD5, 0x4F));
		setTextColor(Color.BLACK);
		setText("Ad " + mLoadCount + " (" + mAdUnitId + ")");
	}

	/**
	 * Drops the shown banner. The stand-in runs nothing in the background, so there is nothing
	 * else to release.
	 */
	public void destroy() {
		setText(null);
		setBackgroundColor(Color.DKGRAY);
	}
}
