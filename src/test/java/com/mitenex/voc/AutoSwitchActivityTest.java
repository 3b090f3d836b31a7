package com.mitenex.voc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoSwitchActivityTest
{
	private static AutoSwitchActivity open(Intent it)
	{
		return Robolectric.buildActivity(AutoSwitchActivity.class, it).setup().get();
	}

	@Test
	public void linkStartsMainActivityWithItsParameters()
	{
		AutoSwitchActivity activity = open(new Intent(Intent.ACTION_VIEW, Uri.parse("vocov://voice/a/b")));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// The path "/a/b" has the segments a and b, which gives count 2, para0 "a" and para1 "b".
		assertEquals(2, started.getIntExtra("count", 0));
		assertEquals("a", started.getStringExtra("para0"));
		assertEquals("b", started.getStringExtra("para1"));
		// After forwarding, the switcher closes itself.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void otherHostStartsMainActivityWithoutExtras()
	{
		AutoSwitchActivity activity = open(new Intent(Intent.ACTION_VIEW, Uri.parse("vocov://other/a")));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// With host "other", even count is absent, so the extras bundle is null.
		assertNull(started.getExtras());
	}

	@Test
	public void noLinkStartsNothing()
	{
		AutoSwitchActivity activity = open(new Intent(Intent.ACTION_MAIN));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
