/*
 * Sticker grid screen that sells a single in-app product and shows rotating banner ads until that
 * product is owned. onCreate wires the views, starts billing setup asynchronously, and calls
 * updateUi, which picks the ad or no-ad state from the saved purchase status. Billing setup,
 * unless the product is already owned, queries the inventory to restore an earlier purchase. A
 * purchase is started from the Buy button or from a tap on a disabled sticker. Its result comes
 * back through onActivityResult to mHelper and then to mPurchaseFinishedListener, which saves the
 * status and calls updateUi again. Billing errors are shown as text in an in-screen alert layout.
 */
package com.talrovik.chineseemoticons.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrovik.chineseemoticons.adapter.StickersImageAdapter;
import com.talrovik.chineseemoticons.adapter.StickersImageAdapter.IMyStickerCallbackListener;
import com.talrovik.chineseemoticons.common.PortingConfig;
import com.talrovik.chineseemoticons.common.ScreenDimensionChecker;
import com.talrovik.chineseemoticons.dbutil.DBConstants.PURCHASE_STATE;
import com.talrovik.chineseemoticons.dbutil.SaveRetrivePurchaseStatus;
import com.talrovik.chineseemoticons.inapputility.IabHelper;
import com.talrovik.chineseemoticons.inapputility.IabHelper.IabAsyncInProgressException;
import com.talrovik.chineseemoticons.inapputility.IabHelper.QueryInventoryFinishedListener;
import com.talrovik.chineseemoticons.inapputility.IabResult;
import com.talrovik.chineseemoticons.inapputility.Inventory;
import com.talrovik.chineseemoticons.inapputility.Purchase;
import com.talrovik.chineseemoticons.log.LogHelper;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.MoPubView.BannerAdListener;

import java.util.Timer;
import java.util.TimerTask;

public class StickersActivity extends Activity implements IMyStickerCallbackListener, BannerAdListener{

	/**
	 * Made visible by recycleBitmap while the images are released.
	 */
	private RelativeLayout mLoadingMsgRelativeLayout;
	/**
	 * Holds the ad view. displayAdd toggles it on each timer tick, and updateUi hides it once the
	 * product is owned.
	 */
	private RelativeLayout mStartAppHolderReltveLayout;
	
	private ImageView mStickerImageView;
	private Bitmap  mBitmapStickerLogo;
	private Button  mBackStickersButton;
	
	private ImageView mStickersBackgroundImageView;
	private Bitmap    mBitmapstickersBackground;
	
	private Button mBuyStickersButton;
	
	private GridView mStickersGridView;
	
    /**
     * In-screen alert overlay; showResponse makes it visible and its OK button hides it again.
     */
    private RelativeLayout mRL_InappAlert;
	private RelativeLayout mRL_Inner_InappAlert;
	private Button mButtonCloseInappAlert;
	private TextView mTextViewInappMsg;
	
	/**
	 * Created in setUpIabHelper. It is used by initiatePurchase and must also receive
	 * onActivityResult so the purchase flow can complete.
	 */
	private IabHelper mHelper;
	
	/**
	 * Created by updateUi only while the product is not owned. It is cancelled on purchase and in
	 * onDestroy.
	 */
	private Timer addTimer;
	private TimerHandlerForAdd mAddTimerHandler; 

	private String TAG = StickersActivity.class.getSimpleName();
	/**
	 * Static, so the show/hide phase of the ad holder is shared by every instance and survives
	 * activity recreation.
	 */
	private static boolean visible = false;

	/**
	 * Stays null until the first tick that shows the ad; onDestroy destroys it only if it was set.
	 */
	private  MoPubView moPubView;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		 // requestWindowFeature runs before setContentView, as the framework requires.
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 
		setContentView(R.layout.stickers_layout);
		// Runs before initViews, which reads getMatchingStandardScreenSize to size the grid
		// columns.
		ScreenDimensionChecker.check(StickersActivity.this);
		initViews();
		setUpIabHelper();
    	// Uses the status already saved. If the inventory query restores a purchase later, the
    	// callback calls updateUi a second time.
    	updateUi();
	}

	private void initViews() {
		mStickerImageView=(ImageView)findViewById(R.id.iv_stickers_logo);
		mBackStickersButton=(Button)findViewById(R.id.btn_stikers_back);
		mLoadingMsgRelativeLayout=(RelativeLayout)findViewById(R.id.rl_sticker_loading_layout);
		
		mStickersBackgroundImageView=(ImageView)findViewById(R.id.iv_stickers_background);
		mBuyStickersButton=(Button)findViewById(R.id.btn_stikers_buy);
		
		mStickersGridView=(GridView)findViewById(R.id.gv_stikers_items);
		
		mStartAppHolderReltveLayout=(RelativeLayout)findViewById(R.id.rl_start_app_layout);
		mStickersGridView.setColumnWidth(PortingConfig.getColumnWidthForGridViewOfAvailableIssue(ScreenDimensionChecker.getMatchingStandardScreenSize()));
		
		//Init inApp Alert Views
		mRL_InappAlert=(RelativeLayout)findViewById(R.id.rl_in_app_alert);
		// setOnClickListener makes the view clickable even with a null listener, so touches on the
		// overlay are consumed and do not reach the grid beneath it.
		mRL_InappAlert.setOnClickListener(null);
		mRL_Inner_InappAlert=(RelativeLayout)findViewById(R.id.rl_in_app_inner_layout);
		
		mButtonCloseInappAlert=(Button)findViewById(R.id.bt_in_app_dialog_ok);
		// The alert hides on touch-down, and returning true consumes the rest of the gesture.
		mButtonCloseInappAlert.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()==MotionEvent.ACTION_DOWN) {
					mRL_InappAlert.setVisibility(View.GONE);
					
				} else if(event.getAction()==MotionEvent.ACTION_DOWN){
				}
				return true;
			}
		});
		
		mTextViewInappMsg=(TextView)findViewById(R.id.tv_in_app_message);
		
		
		// Touch-down swaps in the pressed image. Touch-up restores it, frees the bitmaps,
		// finishes, and opens the menu, which is the same as the Back key path.
		mBackStickersButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (event.getAction()==MotionEvent.ACTION_UP) {
					  mBackStickersButton.setBackgroundResource(R.drawable.backiphone);
					  recycleBitmap();
					  StickersActivity.this.finish();
					  startActivity(new Intent(StickersActivity.this, MenuActivity.class));
				} else if(event.getAction()==MotionEvent.ACTION_DOWN){
					mBackStickersButton.setBackgroundResource(R.drawable.backiphone_press);
				}
				return true;
			}
		});
		
		mBuyStickersButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (event.getAction()==MotionEvent.ACTION_UP) {
					 mBuyStickersButton.setBackgroundResource(R.drawable.buyiphone);
					 // This SKU string is repeated in the inventory query, in the purchase
					 // listener, and in onDisabledStickerTap, so every copy has to match.
					 initiatePurchase("com.talrovik.purchasechineseemoticons");
				} else if(event.getAction()==MotionEvent.ACTION_DOWN){
					mBuyStickersButton.setBackgroundResource(R.drawable.buyiphone_press);
				}
				return true;
			}
		});
		// The activity is passed both as the context and as the callback that reports taps on
		// disabled stickers.
		mStickersGridView.setAdapter(new StickersImageAdapter(StickersActivity.this, StickersActivity.this));
	}
	
	/**
	 * Called from onStart. Each image is decoded on its own, so an OutOfMemoryError on one leaves
	 * that field null and its view untouched, while the other image can still load.
	 */
	private void initBitmap(){
		try {
			mBitmapstickersBackground=BitmapFactory.decodeResource(getResources(), R.drawable.background);
		} catch (OutOfMemoryError oomerror) {
			oomerror.printStackTrace();
			mBitmapstickersBackground=null;
		}
		if (mBitmapstickersBackground!=null && !(mBitmapstickersBackground.isRecycled())) {
			mStickersBackgroundImageView.setImageBitmap(mBitmapstickersBackground);
		}
		try {
			mBitmapStickerLogo=BitmapFactory.decodeResource(getResources(), R.drawable.stickerstop);
		} catch (OutOfMemoryError oomerror) {
				oomerror.printStackTrace();
				mBitmapStickerLogo=null;
		}
		if (mBitmapStickerLogo!=null && !(mBitmapStickerLogo.isRecycled())) {
			mStickerImageView.setImageBitmap(mBitmapStickerLogo);
		}
	}

	/**
	 * Each view drops its bitmap before that bitmap is recycled, so no view draws a recycled
	 * bitmap.
	 */
	private void recycleBitmap(){
		mLoadingMsgRelativeLayout.setVisibility(View.VISIBLE);
		if (mStickersBackgroundImageView!=null) {
			 mStickersBackgroundImageView.setImageBitmap(null);
		}
		if (mBitmapstickersBackground!=null && !(mBitmapstickersBackground.isRecycled())) {
			mBitmapstickersBackground.recycle();
			mBitmapstickersBackground=null;
		}
		if (mStickerImageView!=null) {
			mStickerImageView.setImageBitmap(null);
		}
		if (mBitmapStickerLogo!=null && !(mBitmapStickerLogo.isRecycled())) {
			mBitmapStickerLogo.recycle();
			mBitmapStickerLogo=null;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		initBitmap();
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
		// destroyed.
		if (addTimer!=null) {
			addTimer.cancel();
			addTimer=null;
		}
		if (moPubView != null) {
			moPubView.destroy();
		}
		recycleBitmap();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Follows the back button's touch-up path, and returning true keeps the default Back
			// handling from running as well.
			case KeyEvent.KEYCODE_BACK:
				recycleBitmap();
				StickersActivity.this.finish();
				startActivity(new Intent(StickersActivity.this, MenuActivity.class));
				return true;
		}
		return super.onKeyDown(keyCode, event);
		
	}
	
	private void setUpIabHelper(){
		
		String base64EncodedPublicKey="YOUR_BASE64_ENCODED_PUBLIC_KEY";
		
		// The key string is passed unchanged to IabHelper.
		mHelper=new IabHelper(StickersActivity.this, base64EncodedPublicKey);
		mHelper.enableDebugLogging(true);
		try {
			// The setup result has three outcomes. Failure shows the response code, an already
			// saved purchase skips the query, and otherwise the inventory is queried
			// asynchronously.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				
				@Override
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						if (LogHelper.isDebugLoggingEnabled) {
							LogHelper.handleLog(Log.DEBUG, "TAG", "Oh No There is problem Set up is failed");
						}
						showResponse(result.getResponse());
					}else if (SaveRetrivePurchaseStatus.getPurchasedStatus(PURCHASE_STATE.REMOVE_ADS) == true) {
						// No need to query if we are already remove ads
						// purchased..
					} else  {
						try {
							mHelper.queryInventoryAsync(new QueryInventoryFinishedListener() {

								@Override
								public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
									
									if (LogHelper.isDebugLoggingEnabled) {
										
										LogHelper.handleLog(Log.DEBUG, TAG, "Query inventory finished.");
									}
									

									// On success, the inventory is checked for the product so a
									// purchase made earlier, or on another install, restores the
									// no-ad state.
									if (result.isFailure()) {
										showResponse(result.getResponse());
									} else {
										if (LogHelper.isDebugLoggingEnabled) {
											LogHelper.handleLog(Log.DEBUG, TAG, "Query inventory was successful.");
										}
										
										Purchase purchase = inventory
												.getPurchase("com.talrovik.purchasechineseemoticons");

										// Only a non-null purchase whose SKU matches, ignoring
										// case, is saved; any other result leaves the screen
										// unchanged.
										if (purchase != null
												&& purchase
														.getSku()
														.equalsIgnoreCase(
																"com.talrovik.purchasechineseemoticons")) {
											
											if (LogHelper.isDebugLoggingEnabled) {
												LogHelper.handleLog(Log.DEBUG, TAG, "Remove Ads Successful Restore:");
												
											}
											
											SaveRetrivePurchaseStatus
													.savePurchasedStatus(PURCHASE_STATE.REMOVE_ADS);
											updateUi();
										}

										if (LogHelper.isDebugLoggingEnabled) {
											LogHelper
													.handleLog(
															Log.DEBUG,
															TAG,
															"Initial inventory query finished; enabling main UI.");
										}
									}
								}
							});
						} catch (IabAsyncInProgressException e) {
							// When another billing operation is already running, the query is
							// skipped and only a stack trace is printed.
							e.printStackTrace();
						}
					}
				}
			});	
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}	
	}
	

	/**
	 * The owned state hides the Buy button and ad holder, rebuilds the grid adapter, and stops the
	 * ad timer.
	 */
	public void updateUi() {

		if (SaveRetrivePurchaseStatus.getPurchasedStatus(PURCHASE_STATE.REMOVE_ADS) == true) {
			mBuyStickersButton.setVisibility(View.GONE);
			
			mStickersGridView.setAdapter(new StickersImageAdapter(StickersActivity.this, StickersActivity.this));
			
			mStartAppHolderReltveLayout.setVisibility(View.GONE);
			
			if (addTimer != null) {
				addTimer.cancel();
				addTimer=null;
			}
		} 
		else {
			mStartAppHolderReltveLayout.setVisibility(View.VISIBLE);
				
				addTimer = new Timer();
				mAddTimerHandler = new TimerHandlerForAdd();
				//starting timer to display adds for every 8 sec...
				addTimer.schedule(mAddTimerHandler, 8000, 8000);
				
			
		}
	}
	
	/**
	 * The overlay becomes visible before any text is chosen. A code with no matching branch still
	 * shows the overlay, carrying whatever message was set last.
	 */
	private void showResponse(int responseCode) {

		mRL_InappAlert.setVisibility(View.VISIBLE);

		if (responseCode == IabHelper.BILLING_RESPONSE_RESULT_OK) {
			// Also reached after a successful purchase, when mPurchaseFinishedListener passes the
			// result code in.
			alert(getResources().getString(R.string.purchase_successful));

		} else if (responseCode == 1) {
			alert(getResources().getString(R.string.user_cancelled));

		} else if (responseCode == IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE) {

			alert(getResources().getString(R.string.billing_not_supported));

		} else if (responseCode == 4) {

			alert(getResources().getString(R.string.requested_item_not_available));

		} else if (responseCode == 5) {

			alert(getResources().getString(R.string.developer_eror));

		} else if (responseCode == 6) {

			alert(getResources().getString(R.string.result_error));

		} else if (responseCode == 7) {

			alert(getResources().getString(R.string.item_already_purchased));

		} else if (responseCode == 8) {
			alert(getResources().getString(R.string.item_not_available_for_purchase));
		}

		else if (responseCode == -1000) {
			alert(getResources().getString(R.string._1000_error_base));

		} else if (responseCode == IabHelper.IABHELPER_REMOTE_EXCEPTION) {

			alert(getResources().getString(R.string._1001_remote_exception));

		} else if (responseCode == IabHelper.IABHELPER_BAD_RESPONSE) {

			alert(getResources().getString(R.string._1002_bad_response));

		} else if (responseCode == -1003) {

			alert(getResources().getString(R.string._1003_verification_failed));

		} else if (responseCode == IabHelper.IABHELPER_SEND_INTENT_FAILED) {

			alert(getResources().getString(R.string._1004_send_intent_failed));

		} else if (responseCode == IabHelper.IABHELPER_USER_CANCELLED) {

			alert(getResources().getString(R.string._1005_user_Cancelled));

		} else if (responseCode == IabHelper.IABHELPER_UNKNOWN_PURCHASE_RESPONSE) {

			alert(getResources().getString(R.string._1006_unkonown_purchase_response));

		} else if (responseCode == -1007) {

			alert(getResources().getString(R.string._1007_missing_token));

		} else if (responseCode == -1008) {

			alert(getResources().getString(R.string._1008_unknown_error));

		} else if (responseCode == 100) {

			alert(getResources().getString(R.string._100_no_internet));

		}
	}

	/**
	 * The result goes to mHelper first; only requests it does not claim are passed on to the
	 * superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (LogHelper.isDebugLoggingEnabled) {
			LogHelper.handleLog(Log.DEBUG, TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		}
		
		try {
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			} else {
				if (LogHelper.isDebugLoggingEnabled) {
					LogHelper.handleLog(Log.DEBUG, TAG, "onActivityResult handled by IABUtil.");
				}
				
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A failure shows its response code and stops there. A success with the matching SKU shows the
	 * message, saves the status, and switches the screen to the owned state. Any other SKU is
	 * ignored.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			
			if (LogHelper.isDebugLoggingEnabled) {
				LogHelper.handleLog(Log.DEBUG, TAG, "Purchase finished: " + result + ", purchase: " + purchase);
			}
			

			if (result.isFailure()) {
				if (LogHelper.isDebugLoggingEnabled) {
					LogHelper.handleLog(Log.DEBUG, TAG, "Error purchasing: " + result);
				}
				
				showResponse(result.getResponse());
				return;
			} else {
				if (LogHelper.isDebugLoggingEnabled) {
					LogHelper.handleLog(Log.DEBUG, TAG, "Revoked SKU :" + purchase.getSku());
				}
				
				if (purchase.getSku().equals("com.talrovik.purchasechineseemoticons")) {
					if (LogHelper.isDebugLoggingEnabled) {
						LogHelper.handleLog(Log.DEBUG, TAG, "Remove Ads Purchased Successfully");
					}	
					showResponse(result.getResponse());
					SaveRetrivePurchaseStatus.savePurchasedStatus(PURCHASE_STATE.REMOVE_ADS);
					updateUi();
				}
				
			}

		}

	};
	
	private void initiatePurchase(String SKU) {
		if (LogHelper.isDebugLoggingEnabled) {
			LogHelper.handleLog(Log.DEBUG, TAG, "Initiating Purchase()");
		}
		
		try {
			// The inner catch covers a billing operation that is already in progress, and the
			// outer catch covers an IllegalStateException from the helper. Either way the purchase
			// is not started and the user sees nothing.
			try {
				// 10001 is the request code that comes back through onActivityResult, where
				// mHelper matches it.
				mHelper.launchPurchaseFlow(StickersActivity.this, SKU, 10001, mPurchaseFinishedListener);
			} catch (IabAsyncInProgressException e) {
				e.printStackTrace();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	private void alert(String message) {
		mTextViewInappMsg.setText(message);
	}
	
	/**
	 * Timer tasks run on the timer's own thread, so this posts displayAdd to the UI thread, where
	 * the views can be changed.
	 */
	private class TimerHandlerForAdd extends TimerTask{
		
		@Override
		public void run() {
			runOnUiThread(displayAdd);

		}
	}
	
	Runnable displayAdd = new Runnable() {

		@Override
		public void run() {
			System.out.println("displayAdd visited....");
			if (visible == false) {
				mStartAppHolderReltveLayout.setVisibility(View.INVISIBLE);
				visible = true;
			} else {
				mStartAppHolderReltveLayout.setVisibility(View.VISIBLE);
				
				// The ad view is looked up, given its unit id, and asked to load again on every
				// second tick.
				moPubView = (MoPubView) findViewById(R.id.adview);
				moPubView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");

				moPubView.loadAd();

				visible = false;
			}
		}
	};

	/**
	 * Called by the adapter for a sticker that is not yet unlocked, and starts the same purchase
	 * as the Buy button.
	 */
	@Override
	public void onDisabledStickerTap() {
		initiatePurchase("com.talrovik.purchasechineseemoticons");
		
	}

	/**
	 * All banner callbacks are empty, so ad load results and clicks have no effect on this screen.
	 */
	@Override
	public void onBannerClicked(MoPubView banner) {
		
	}

	@Override
	public void onBannerCollapsed(MoPubView banner) {
		
	}

	@Override
	public void onBannerExpanded(MoPubView banner) {
		
	}

	@Override
	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
		
	}

	@Override
	public void onBannerLoaded(MoPubView banner) {
		
	}
}
