/*
 * Follows a link the way the device would. AutoSwitchActivity receives it as a VIEW intent, and
 * the intent it starts, if any, is used to build MainActivity. The test then prints the count and
 * paraN extras MainActivity received and whether its Unity view is shown.
 */
package com.mitenex.voc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program under Robolectric from the link given as -Dlink (see the README); not run
 * by a plain `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start()
	{
		// The default link has the segments "room" and "42", so it yields count 2.
		String link = System.getProperty("link", "vocov://voice/room/42");
		System.out.println("opening " + link);
		AutoSwitchActivity switcher = Robolectric.buildActivity(AutoSwitchActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
		Intent it = shadowOf(switcher).getNextStartedActivity();
		if (it == null)
		{
			System.out.println("the link started nothing");
			return;
		}
		// Robolectric does not launch the recorded intent itself, so MainActivity is built here
		// from it.
		MainActivity game = Robolectric.buildActivity(MainActivity.class, it).setup().get();
		Intent got = game.getIntent();
		int count = got.getIntExtra("count", 0);
		System.out.println("MainActivity extras: count=" + count);
		for (int i = 0; i < count; i++)
		{
			System.out.println("  para" + i + "=" + got.getStringExtra("para" + i));
		}
		System.out.println("game screen is up: " + game.mUnityPlayer.isShown());
	}
}
