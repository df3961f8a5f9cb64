/*
 * Shows a full-screen splash image, then opens MenuActivity and finishes itself after
 * MAX_DURATION_SPLASH_IMG milliseconds. onStart decodes the background bitmap and posts a delayed
 * message to mHandlerToCloseSplashScreen; when that message arrives, the handler starts the menu
 * and closes the splash. onStop removes any pending message, so the menu is not opened while the
 * splash is off screen, and the next onStart posts a fresh one. The bitmap is recycled either by
 * closeSplashScreen or in onDestroy, and Back closes the splash without opening the menu.
 */
package com.talrovik.chineseemoticons.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrovik.chineseemoticons.dbutil.DBConstants;
import com.talrovik.chineseemoticons.dbutil.SaveRetrivePurchaseStatus;
import com.talrovik.chineseemoticons.manager.FlurryManager;
import com.flurry.android.FlurryAgent;

/**
 * This Activity shows the Splash screen for a fixed time, then starts the MenuActivity
 * and finishes itself.
 */
public class SplashActivity extends Activity {

    /**
     * Delay in milliseconds before the splash hands over to the menu.
     */
    public static final int MAX_DURATION_SPLASH_IMG = 3000;
    /**
     * Read only by onKeyDown; while false, the Home key falls through to the default key handling.
     */
    public static final Boolean FLAG_STOP_APP_ON_PAUSE_ENABLED = false;

    private static final String TAG = SplashActivity.class.getSimpleName();

    private Bitmap mBitmapSplashBackground;

    private ImageView mSplashBackgroundImageView;

    private RelativeLayout mLoadingMsgRelativeLayout;

    /**
     * Both message codes are cleared together by removeSplashHandlerMessages, and the handler
     * treats both the same way: it opens the menu and then closes the splash.
     */
    private final int HANDLER_MSG_SPLASH = 999;
    private final int HANDLER_MSG_REMOVE_BG_APPS_ALERT = 888;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before setContentView, so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash_screen);
        mSplashBackgroundImageView = (ImageView) findViewById(R.id.iv_splash_background);
        mLoadingMsgRelativeLayout = (RelativeLayout) findViewById(R.id.rl_splash_loading_layout);
        
        // Runs before the purchase status is read on the next line.
        SaveRetrivePurchaseStatus.initializeGameTimeSharedPrefernces(SplashActivity.this);
       
        if (SaveRetrivePurchaseStatus.getPurchasedStatus(DBConstants.PURCHASE_STATE.REMOVE_ADS) ==  false) {
        	
        } 
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The bitmap is decoded again on every start, and the timer is re-armed from zero. For
        // example, a stop at 2000 ms followed by a restart still waits a full 3000 ms.
        initBitmap();
        initSplashCountDownTimer();
        
        FlurryAgent.setLogEnabled(false);
    	FlurryAgent.init(SplashActivity.this, "YOUR_FLURRY_API_KEY");
    	FlurryManager.logTimedEventOnActivityStart(SplashActivity.this, TAG);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// Without this step, the pending message would open the menu after the splash has already
    	// left the screen.
    	removeSplashHandlerMessages();
    	FlurryManager.endTimedEventOnActivityStop(SplashActivity.this, TAG);
    }
    

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleBitmap();
    }

    /**
     * The Home case has no break when the flag is false, so it falls into default and returns the
     * superclass result instead of true.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                closeSplashScreen();
                break;
            case KeyEvent.KEYCODE_HOME:
                if (FLAG_STOP_APP_ON_PAUSE_ENABLED) {
                    closeSplashScreen();
                    break;
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    private void removeSplashHandlerMessages() {

        if (mHandlerToCloseSplashScreen.hasMessages(HANDLER_MSG_SPLASH)) {
            mHandlerToCloseSplashScreen.removeMessages(HANDLER_MSG_SPLASH);
        }

        if (mHandlerToCloseSplashScreen.hasMessages(HANDLER_MSG_REMOVE_BG_APPS_ALERT)) {
            mHandlerToCloseSplashScreen.removeMessages(HANDLER_MSG_REMOVE_BG_APPS_ALERT);
        }
    }

    /**
     * Clearing first keeps at most one delayed message queued, so two starts in a row still give a
     * single menu launch.
     */
    private void initSplashCountDownTimer() {
        removeSplashHandlerMessages();
        mHandlerToCloseSplashScreen.sendEmptyMessageDelayed(HANDLER_MSG_SPLASH, MAX_DURATION_SPLASH_IMG);
    }

    /**
     * Pending messages are cleared first, so a queued message cannot reopen the menu after
     * finish().
     */
    private void closeSplashScreen() {
        removeSplashHandlerMessages();
        recycleBitmap();
        finish();
    }

    /**
     * This only launches the menu; the caller is the one that finishes the splash.
     */
    private void startMenuScreen() {
        removeSplashHandlerMessages();
        Intent menuScreenIntent = new Intent(SplashActivity.this, MenuActivity.class);
        startActivity(menuScreenIntent);
    }

    /**
     * A Handler which will close Splash Screen .
     */
    private Handler mHandlerToCloseSplashScreen = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_SPLASH: {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The menu is started before this activity finishes, so its intent is
                            // sent while the splash still exists.
                            startMenuScreen();
                            closeSplashScreen();
                        }
                    });
                    break;
                }
                case HANDLER_MSG_REMOVE_BG_APPS_ALERT: {
                	startMenuScreen();
                	closeSplashScreen();
                	break;
                	
				}
            } // End of switch-case.
        }
    };

    /**
     * An OutOfMemoryError during decoding leaves the field null, and the image view is left as the
     * layout set it.
     */
    private void initBitmap() {
        try {
            mBitmapSplashBackground = BitmapFactory.decodeResource(getResources(), R.drawable.splashscreen);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            mBitmapSplashBackground = null;
        }
        if (mBitmapSplashBackground != null && !mBitmapSplashBackground.isRecycled()) {
            mSplashBackgroundImageView.setImageBitmap(mBitmapSplashBackground);
        }

    }

    private void recycleBitmap() {
        // The loading layout is shown while the image is removed.
        mLoadingMsgRelativeLayout.setVisibility(View.VISIBLE);
        if (mSplashBackgroundImageView != null) {
            // The view lets go of the bitmap before it is recycled, so it never draws a recycled
            // bitmap.
            mSplashBackgroundImageView.setImageBitmap(null);
        }

        if (mBitmapSplashBackground != null) {
            if (!mBitmapSplashBackground.isRecycled()) {
                mBitmapSplashBackground.recycle();
                // The field is only reset when this call did the recycling.
                mBitmapSplashBackground = null;
            }
        }
    }
}
