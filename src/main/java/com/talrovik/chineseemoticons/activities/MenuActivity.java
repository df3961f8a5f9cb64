package com.talrovik.chineseemoticons.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;

/**
 * Menu screen opened by the splash and by each screen's back. Its buttons open the Emoticons,
 * Stickers and Help screens; the menu finishes, since each screen's back starts a new one.
 */
public class MenuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must precede setContentView for the feature request to take effect.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.menu_layout);

		initButton(R.id.btn_menu_emoticons, EmoticonsActivity.class);
		initButton(R.id.btn_menu_stickers, StickersActivity.class);
		initButton(R.id.btn_menu_help, HelpActivity.class);
	}

	/**
	 * Each button slides in and then fades in; the animations are loaded per button, since
	 * LoadAnimation sets its listener on the animation itself.
	 */
	private void initButton(int buttonId, final Class<? extends Activity> screen) {
		Button button = (Button) findViewById(buttonId);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MenuActivity.this, screen));
				finish();
			}
		});
		LoadAnimation.setAnimation(button, AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left),
				AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
	}
}
