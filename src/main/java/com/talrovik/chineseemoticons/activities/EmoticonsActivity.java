/*
 * Shows a full-screen grid of emoticons over a decoded background and logo. Unless the remove-ads
 * purchase is recorded, a timer also toggles a MoPub banner holder. onCreate builds the window and
 * views, onStart decodes the bitmaps, and recycleBitmap releases them when the back button, the
 * Back key or onDestroy ends the screen. Timer ticks reach the UI thread through displayAdd, whose
 * hide/show phase lives in a static flag shared by every instance of this class.
 */
package com.talrovik.chineseemoticons.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrovik.chineseemoticons.adapter.EmoticonsImageAdapter;
import com.talrovik.chineseemoticons.common.PortingConfig;
import com.talrovik.chineseemoticons.common.ScreenDimensionChecker;
import com.talrovik.chineseemoticons.dbutil.DBConstants;
import com.talrovik.chineseemoticons.dbutil.SaveRetrivePurchaseStatus;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.Timer;
import java.util.TimerTask;

public class EmoticonsActivity extends Activity implements MoPubView.BannerAdListener {
	private GridView mEmoticonsGridView;
	private ImageView mEmoticonsBackgroundImageView;
	private RelativeLayout mLoadingMsgRelativeLayout;
	private Bitmap mBitmapEmoticonsBackground, mBitmapLogo;
	private ImageView mEmoticonImageView;
	private Button mBackEmoticonsButton;
	private RelativeLayout mStartAppHolderReltveLayout;
	private MoPubView moPubView;
	private Timer addTimer;
	private TimerHandlerForAdd mAddTimerHandler;
	/**
	 * Static, so the hide/show phase carries over from one instance of this activity to the next;
	 * false means the next tick hides the holder.
	 */
	private static boolean visible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to come before setContentView, because Android throws if a
		// feature is requested after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.emoticons_layout);
		// resolution checking
		ScreenDimensionChecker.check(this);

		// ScreenDimensionChecker.check runs first; initViews then reads its matching standard
		// screen size to set the grid column width.
		initViews();

		// With ads removed, the holder is GONE and no timer is created, so addTimer stays null and
		// onDestroy skips cancelling it.
		if (SaveRetrivePurchaseStatus.getPurchasedStatus(DBConstants.PURCHASE_STATE.REMOVE_ADS)) {
			mStartAppHolderReltveLayout.setVisibility(View.GONE);
		} else {
			this.mStartAppHolderReltveLayout.setVisibility(View.VISIBLE);
			addTimer = new Timer();
			mAddTimerHandler = new TimerHandlerForAdd();
			// The first tick comes after 8 s and then every 8 s: the holder is hidden at 8 s,
			// shown with a fresh ad load at 16 s, hidden again at 24 s, and so on.
			addTimer.schedule(mAddTimerHandler, 8000, 8000);
		}
	}

	/**
	 * Runs on the Timer's background thread, so it only forwards to displayAdd on the UI thread,
	 * where views may be changed.
	 */
	private class TimerHandlerForAdd extends TimerTask {
		@Override
		public void run() {
			runOnUiThread(displayAdd);
		}
	}

	Runnable displayAdd = new Runnable() {
		@Override
		public void run() {
			System.out.println("displayAdd visited....");
			// On each show tick the adview is looked up again, given its unit id and asked to load
			// a new banner; moPubView is assigned only here, so it stays null until the first show
			// tick.
			if (!visible) {
				mStartAppHolderReltveLayout.setVisibility(View.INVISIBLE);
				visible = true;
			} else {
				mStartAppHolderReltveLayout.setVisibility(View.VISIBLE);
				moPubView = (MoPubView) findViewById(R.id.adview);
				moPubView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID"); // Enter your Ad Unit ID

				moPubView.loadAd();
				visible = false; // after this every time this Ad must be
									// invisible in first state
			}
		}
	};

	/**
	 * Banner callbacks required by BannerAdListener; each body is empty.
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

	private void initViews() {
		mBackEmoticonsButton = (Button) findViewById(R.id.btn_emoticons_back);
		mEmoticonImageView = (ImageView) findViewById(R.id.iv_emoticons_logo);
		mEmoticonsBackgroundImageView = (ImageView) this.findViewById(R.id.iv_emoticons_background);
		mLoadingMsgRelativeLayout = (RelativeLayout) this.findViewById(R.id.rl_emoticons_loading_layout);
		mEmoticonsGridView = (GridView) this.findViewById(R.id.gv_emoticons_items);
		mStartAppHolderReltveLayout = (RelativeLayout) this.findViewById(R.id.rl_start_app_layout);

		mEmoticonsGridView.setColumnWidth(PortingConfig
				.getColumnWidthForGridViewOfAvailableIssue(ScreenDimensionChecker.getMatchingStandardScreenSize()));
		// Returning true consumes every touch event on the button: DOWN shows the pressed image,
		// and UP restores it and leaves for MenuActivity.
		mBackEmoticonsButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					mBackEmoticonsButton.setBackgroundResource(R.drawable.backiphone);

					// Bitmaps are recycled here and again in onDestroy; the second call finds the
					// fields null and skips the recycle.
					recycleBitmap();
					finish();
					startActivity(new Intent(EmoticonsActivity.this, MenuActivity.class));
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mBackEmoticonsButton.setBackgroundResource(R.drawable.backiphone_press);
				}
				return true;
			}
		});
		mEmoticonsGridView.setAdapter(new EmoticonsImageAdapter(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Decodes on every start, so a restart reloads images that recycleBitmap released.
		initBitmap();
	}

	private void initBitmap() {
		try {
			// An OutOfMemoryError while decoding leaves the field null and the ImageView unchanged
			// instead of ending the activity.
			mBitmapEmoticonsBackground = BitmapFactory.decodeResource(getResources(), R.drawable.background);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			mBitmapEmoticonsBackground = null;
		}
		if (mBitmapEmoticonsBackground != null && mBitmapEmoticonsBackground.isRecycled() == false) {
			mEmoticonsBackgroundImageView.setImageBitmap(mBitmapEmoticonsBackground);
		}
		try {
			mBitmapLogo = BitmapFactory.decodeResource(getResources(), R.drawable.emoticonstop);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			mBitmapLogo = null;
		}
		if (mBitmapLogo != null && mBitmapLogo.isRecycled() == false) {
			mEmoticonImageView.setImageBitmap(mBitmapLogo);
		}
	}

	private void recycleBitmap() {
		// Shows the loading overlay, then detaches each bitmap from its ImageView before recycling
		// it, since drawing a recycled bitmap throws.
		this.mLoadingMsgRelativeLayout.setVisibility(View.VISIBLE);
		if (this.mEmoticonsBackgroundImageView != null) {
			this.mEmoticonsBackgroundImageView.setImageBitmap(null);
		}
		if (this.mBitmapEmoticonsBackground != null && mBitmapEmoticonsBackground.isRecycled() == false) {
			this.mBitmapEmoticonsBackground.recycle();
			this.mBitmapEmoticonsBackground = null;
		}
		if (this.mEmoticonImageView != null) {
			this.mEmoticonImageView.setImageBitmap(null);
		}
		if (this.mBitmapLogo != null && mBitmapLogo.isRecycled() == false) {
			this.mBitmapLogo.recycle();
			this.mBitmapLogo = null;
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
		// Cancelling the timer stops further ticks from posting displayAdd after the activity is
		// gone.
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
		// Back is consumed and opens MenuActivity instead of the default back behaviour; other
		// keys get the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			recycleBitmap();

			finish();
			startActivity(new Intent(EmoticonsActivity.this, MenuActivity.class));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
