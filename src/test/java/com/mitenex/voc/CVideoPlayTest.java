/*
 * show() builds CVideoPlay with the path extra and calls surfaceCreated on every callback
 * registered with the fake surface holder. Playback then runs on Robolectric's fake media player.
 * The tests check that pause and resume follow the activity life cycle and that Back is swallowed.
 * They also check that both the end of the clip and an unopenable file send OnFinishVideo to Unity
 * once and close the screen.
 */
package com.mitenex.voc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tencent.VocOV.R;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CVideoPlayTest
{
	private static final String PATH = "/sdcard/intro.mp4";
	/**
	 * This is what the UnityPlayer stub logs: object, method and an empty message, joined by
	 * spaces.
	 */
	private static final String FINISHED = "_GameRoot/CPlayVideoSys OnFinishVideo ";

	private static ActivityController<CVideoPlay> show()
	{
		ActivityController<CVideoPlay> controller = Robolectric.buildActivity(CVideoPlay.class,
				new Intent().putExtra("path", PATH)).setup();
		SurfaceView surface = controller.get().findViewById(R.id.surfaceView);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
		{
			callback.surfaceCreated(surface.getHolder());
		}
		return controller;
	}

	private static long unityTold()
	{
		return ShadowLog.getLogsForTag("Unity").stream().filter(log -> FINISHED.equals(log.msg)).count();
	}

	@Test
	public void playsToTheEndThenTellsUnityAndCloses()
	{
		// The fake clip lasts 5000 ms and has no preparation delay, so playback is running right
		// after show().
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH), new ShadowMediaPlayer.MediaInfo(5000, 0));
		ActivityController<CVideoPlay> controller = show();
		CVideoPlay video = controller.get();
		assertTrue(video.mediaPlayer.isPlaying());

		// The back key is consumed (true) while the video plays, and the screen stays open.
		assertTrue(video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(video.isFinishing());

		controller.pause();
		assertFalse(video.mediaPlayer.isPlaying());
		controller.resume();
		assertTrue(video.mediaPlayer.isPlaying());
		assertEquals(0, unityTold());

		// Idling 6 s passes the 5 s clip's end, so completion fires once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(1, unityTold());
		assertTrue(video.isFinishing());
	}

	@Test
	public void pathThatCannotBeOpenedTellsUnityAndCloses()
	{
		// setDataSource throws for this path, and that failure alone must tell Unity and close the
		// screen.
		ShadowMediaPlayer.addException(DataSource.toDataSource(PATH), new IOException("no such file"));
		CVideoPlay video = show().get();
		assertEquals(1, unityTold());
		assertTrue(video.isFinishing());
	}
}
