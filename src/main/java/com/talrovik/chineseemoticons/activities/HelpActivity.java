/*
 * Shows a full-screen help image. Unless the remove-ads purchase is recorded, a MoPub banner
 * holder is also switched between hidden and visible every 8 seconds. onCreate looks up the views
 * and starts the timer, onStart decodes the background, and recycleBitmap frees it when the Back
 * key or onDestroy ends the screen. Timer ticks reach the UI thread through displayAdd, whose
 * phase sits in a static flag shared by every instance of this class.
 */
package com.talrovik.chineseemoticons.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrovik.chineseemoticons.dbutil.DBConstants;
import com.talrovik.chineseemoticons.dbutil.SaveRetrivePurchaseStatus;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.Timer;
import java.util.TimerTask;

public class HelpActivity extends Activity implements MoPubView.BannerAdListener {
	private ImageView mBackgroundImageView;
	private Bitmap mBitmapBackground;
	private RelativeLayout mLoadingMsgRelativeLayout;
	private RelativeLayout mStartAppHolderReltveLayout;
	private MoPubView moPubView;
	private Timer addTimer;
	private TimerHandlerForAdd mAddTimerHandler;
	/**
	 * Static, so the hide/show phase survives between instances; false means the next tick hides
	 * the holder.
	 */
	private static boolean visible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must precede setContentView, after which Android throws on feature requests.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.help);

		// Finds the xml ids
		mStartAppHolderReltveLayout = (RelativeLayout) this.findViewById(R.id.rl_start_app_layout);
		mBackgroundImageView = (ImageView) this.findViewById(R.id.iv_help_background);
		mLoadingMsgRelativeLayout = (RelativeLayout) this.findViewById(R.id.rl_help_loading_layout);

		// With ads removed, addTimer and moPubView stay null, so onDestroy skips both cancelling
		// the timer and destroying the banner.
		if (SaveRetrivePurchaseStatus.getPurchasedStatus(DBConstants.PURCHASE_STATE.REMOVE_ADS)) {
			mStartAppHolderReltveLayout.setVisibility(View.GONE);
		} else {
			addTimer = new Timer();
			mAddTimerHandler = new TimerHandlerForAdd();
			// Ticks come at 8 s, 16 s, 24 s and so on: the holder is hidden at 8 s, shown with an
			// ad load at 16 s, and hidden again at 24 s.
			addTimer.schedule(mAddTimerHandler, 8000, 8000);
			mStartAppHolderReltveLayout.setVisibility(View.VISIBLE);
		}
	}

	private class TimerHandlerForAdd extends TimerTask {
		@Override
		public void run() {
			// Timer threads may not touch views, so the work is posted to the UI thread.
			runOnUiThread(displayAdd);
		}
	}

	Runnable displayAdd = new Runnable() {
		@Override
		public void run() {
			System.out.println("displayAdd visited....");
			if (!visible) {
				mStartAppHolderReltveLayout.setVisibility(View.INVISIBLE);
				visible = true;
			} else {
				mStartAppHolderReltveLayout.setVisibility(View.VISIBLE);
				// moPubView is assigned only on a show tick, so it is null until the first one.
				moPubView = (MoPubView) findViewById(R.id.adview);
				moPubView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID"); // Enter your Ad Unit ID

				moPubView.loadAd();
				visible = false; // after this every time this Ad must be
									// invisible in first state
			}
		}
	};

	/**
	 * Empty BannerAdListener callbacks.
	 */
	public void onBannerLoaded(MoPubView banner) {
	}

	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
	}

	public void onBannerClicked(MoPubView banner) {
	}

	public void onBannerExpanded(MoPubView banner) {
	}

	public void onBannerCollapsed(MoPubView banner) {
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Decodes on every start, refilling the image that recycleBitmap may have released.
		initBitmap();
	}

	private void initBitmap() {
		try {
			mBitmapBackground = BitmapFactory.decodeResource(getResources(), R.drawable.instructionphone);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			mBitmapBackground = null;
		}
		if (mBitmapBackground != null && mBitmapBackground.isRecycled() == false) {
			mBackgroundImageView.setImageBitmap(mBitmapBackground);
		}
	}

	private void recycleBitmap() {
		// Clears the ImageView before recycling, since drawing a recycled bitmap throws; the null
		// and isRecycled checks make a repeat call from onDestroy do nothing.
		this.mLoadingMsgRelativeLayout.setVisibility(View.VISIBLE);
		if (this.mBackgroundImageView != null) {
			this.mBackgroundImageView.setImageBitmap(null);
		}
		if (this.mBitmapBackground != null && mBitmapBackground.isRecycled() == false) {
			this.mBitmapBackground.recycle();
			this.mBitmapBackground = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (addTimer != null) {
			addTimer.cancel();
			addTimer = null;
		}
		if (moPubView != null) {
			moPubView.destroy();
		}
		recycleBitmap();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and returns to MenuActivity; other keys get the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			recycleBitmap();
			finish();
			startActivity(new Intent(HelpActivity.this, MenuActivity.class));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
