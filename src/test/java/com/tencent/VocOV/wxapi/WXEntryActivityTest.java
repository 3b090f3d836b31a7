/*
 * Checks that WXEntryActivity is exported in the manifest, so other apps can start it, and that it
 * finishes as soon as it is created.
 */
package com.tencent.VocOV.wxapi;

import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest
{
	@Test
	public void opensAndCloses() throws PackageManager.NameNotFoundException
	{
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		assertTrue(activity.getPackageManager()
				.getActivityInfo(new ComponentName(activity, WXEntryActivity.class), 0).exported);
		assertTrue(activity.isFinishing());
	}
}
