/*
 * Robolectric tests of the splash timing, back and home during the splash, the menu buttons, and
 * LoadAnimation's chaining of a start and an end animation. assertStarted reads the next intent
 * Robolectric recorded for an activity and is shared with EmoticonsHelpTest.
 */
package com.talrovik.chineseemoticons.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashMenuTest {

	/**
	 * If nothing was started, getNextStartedActivity returns null and the assertion fails with an
	 * exception. Each call consumes one recorded intent.
	 */
	static void assertStarted(Activity from, Class<? extends Activity> screen) {
		assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void splashOpensMenuAfterThreeSecondsAndFinishes() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// 2900 ms and then 100 ms more pin the menu's start to the last tenth of a second before 3
		// s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(splash).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertStarted(splash, MenuActivity.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backDuringSplashFinishesWithoutMenu() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// True means the splash handles back itself rather than passing it to the system.
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(splash.isFinishing());
		// Five seconds is well past the 3 s delay, so a pending menu start would show here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void homeDuringSplashOpensNoMenuUntilSplashIsBack() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		// While stopped, five seconds start nothing. After the restart and resume, a full 3000 ms
		// is allowed before the menu must appear.
		controller.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(controller.get()).getNextStartedActivity());

		controller.restart().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertStarted(controller.get(), MenuActivity.class);
	}

	@Test
	public void eachMenuButtonOpensItsScreen() {
		int[] buttons = { R.id.btn_menu_emoticons, R.id.btn_menu_stickers, R.id.btn_menu_help };
		Class<?>[] screens = { EmoticonsActivity.class, StickersActivity.class, HelpActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			// A new menu each round, because a click finishes the menu.
			MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
			menu.findViewById(buttons[i]).performClick();
			assertStarted(menu, screens[i].asSubclass(Activity.class));
			assertTrue(menu.isFinishing());
		}
	}

	/**
	 * Runs an animation from its first frame to its end, as the view's drawing does.
	 */
	private static void runToEnd(Animation animation) {
		// Time 0 starts the animation. A time past its duration ends it and fires onAnimationEnd,
		// which is where LoadAnimation installs the end animation.
		animation.getTransformation(0, new Transformation());
		animation.getTransformation(animation.getDuration() + 1, new Transformation());
	}

	@Test
	public void menuButtonsPlayStartAnimationThenEndOne() {
		// Created only: once shown, the animations run at once under Robolectric.
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).create().get();
		View button = menu.findViewById(R.id.btn_menu_help);
		Animation start = button.getAnimation();
		runToEnd(start);
		// The end animation has replaced the start one but has not begun; it starts when the view
		// next draws.
		assertNotSame(start, button.getAnimation());
		assertFalse(button.getAnimation().hasStarted());
	}

	@Test
	public void withoutStartAnimationTheEndOnePlaysOnce() {
		View view = new View(RuntimeEnvironment.getApplication());
		Animation end = new AlphaAnimation(0f, 1f);
		end.setDuration(100);
		// With no start animation, the end animation is set on the view directly.
		LoadAnimation.setAnimation(view, null, end);
		assertSame(end, view.getAnimation());
		runToEnd(end);
		assertTrue(end.hasEnded());
	}
}
