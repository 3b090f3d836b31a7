/*
 * Builds MainActivity and checks that the UnityPlayer is the first child of its content. It also
 * checks that PlayVideo starts CVideoPlay with the path in the "path" extra.
 */
package com.mitenex.voc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void showsUnityAndPlaysVideo()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof UnityPlayer);

		activity.PlayVideo("/sdcard/intro.mp4");
		// Robolectric only records the started intent, so CVideoPlay itself is never created here.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(CVideoPlay.class.getName(), started.getComponent().getClassName());
		assertEquals("/sdcard/intro.mp4", started.getStringExtra("path"));
	}
}
