/*
 * Launches AdsActivity through its full lifecycle and checks two things: it becomes
 * UnityPlayer.currentActivity, and it lays its ad overlay over the content view with the banner
 * column anchored bottom centre.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Test
	public void launchLaysTheAdOverlayAtTheBottom() {
		AdsActivity activity = Robolectric.buildActivity(AdsActivity.class).setup().get();

		assertSame(activity, UnityPlayer.currentActivity);
		assertSame(activity.findViewById(android.R.id.content), AdsActivity.adRootLayout.getParent());
		View column = (View) activity.findViewById(R.id.adsLayout).getParent();
		assertSame(AdsActivity.adRootLayout, column.getParent());
		// The banner's bottom edge equals the root's height, so it sits flush at the bottom.
		assertEquals(AdsActivity.adRootLayout.getHeight(), AdsActivity.adsLayout.getBottom());
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) AdsActivity.adsLayout.getLayoutParams();
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, params.gravity);
		// Robolectric's default screen is 320 dp wide, which w is expected to match.
		assertEquals(320, activity.w);
	}
}
