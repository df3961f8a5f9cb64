/*
 * Plays startAnim on a view and chains endAnim after it; if one of them is null, only the other
 * plays.
 */
package com.talrovik.chineseemoticons.activities;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;

public class LoadAnimation {

	public static void setAnimation(View v, Animation startAnim, Animation endAnim) {
		// Clears any running animation first. At least one argument must be non-null, because
		// firstAnim is dereferenced below.
		v.clearAnimation();
		Animation firstAnim;
		if (startAnim != null) {
			firstAnim = startAnim;
		} else {
			firstAnim = endAnim;
		}
		// This listener replaces any listener already set on firstAnim.
		firstAnim.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				Log.d("DEBUG", "In method onAnimationStart()");
			}

			public void onAnimationEnd(Animation animation) {
				Log.d("DEBUG", "In method onAnimationEnd()");
				if (startAnim != null && endAnim != null)
					v.startAnimation(endAnim);
			}

			public void onAnimationRepeat(Animation animation) {
				Log.d("DEBUG", "In method onAnimationRepeat()");
			}
		});
		if (startAnim != null) {
			v.startAnimation(startAnim);
		} else {
			v.startAnimation(endAnim);
		}
	}
}
