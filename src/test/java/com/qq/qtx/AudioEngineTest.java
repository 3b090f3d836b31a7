/*
 * Exercises the AudioEngine singleton under Robolectric. It covers life-cycle return codes, the
 * five-slot channel state array, the streaming channel 4 with its status codes, and the
 * FAST_GAME_PLAY player pool. It also covers phone-call and headset handling, calls that pass
 * through to the native side, and the AudioDeviceAndroid path with a fake recorder and track.
 * setUp registers a 90-second fake clip for both a file and a URL, so every test starts
 * uninitialised with playable sources.
 */
package com.qq.qtx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.qq.qtx.jni.NativeMethod;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AudioEngineTest
{
	private static final String FILE = "/sdcard/song.mp3";
	private static final String URL = "http://localhost/song.mp3";

	private Application context;
	private AudioEngine engine;

	@Before
	public void setUp()
	{
		// The engine is a process-wide singleton: each test starts with a new one.
		ReflectionHelpers.setStaticField(AudioEngine.class, "audioEngine", null);
		// The flag must be cleared as well, because Initial returns -1 once it is already set, as
		// the third line of setUpAndSwitches shows.
		ReflectionHelpers.setStaticField(AudioEngine.class, "isInitial", false);
		context = RuntimeEnvironment.getApplication();
		engine = AudioEngine.GetInstance(context);
		for (String source : new String[] { FILE, URL })
		{
			// MediaInfo(90000, 0) means a 90000 ms clip with no preparation delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(90000, 0));
		}
	}

	private int status()
	{
		// This returns one of the MediaPlay* status values, which in these tests follows what
		// happens on channel 4.
		return engine.Invoke(AudioEngine.InvokCmd_GetStatus, 0, 0, null);
	}

	private int[] channels()
	{
		// Five slots: the assertions read 1 as playing on that channel and 0 as not.
		return ReflectionHelpers.getField(engine, "m_arrChannelState");
	}

	@Test
	public void setUpAndSwitches()
	{
		// A null context is refused with -1, and so is a second Initial without Uninitial. After
		// Uninitial, Initial succeeds again.
		assertEquals(-1, engine.Initial(null));
		assertEquals(0, engine.Initial(context));
		assertEquals(-1, engine.Initial(context));
		assertEquals(0, engine.Start());
		assertEquals(0, engine.EnableAEC(true));
		assertEquals(0, engine.EnableNS(true));
		assertEquals(0, engine.EnableVAD(false));
		assertEquals(0, engine.EnableMic(true));
		assertEquals(0, engine.PlayTestingAudio(new byte[320], 320));
		assertEquals(0, engine.StopTestingAudio());
		assertEquals(0, engine.SetAudioFormat(48000, 2));
		assertEquals(0, engine.Stop());
		assertEquals(0, engine.Uninitial());
		assertEquals(0, engine.Initial(context));
	}

	@Test
	public void musicChannels()
	{
		engine.Initial(context);
		for (int channel = 0; channel < 4; channel++)
		{
			engine.PlayMp3(FILE, channel);
		}
		// PlayMp3 on channels 0 to 3 sets each of those slots to 1, and slot 4 stays 0.
		assertArrayEquals(new int[] { 1, 1, 1, 1, 0 }, channels());
		engine.MuteChannel(0, true);
		engine.PauseChannel(2);
		engine.StopMp3Play(3);
		// Muting, pausing and stopping each clear the slot, so only channel 1 keeps its 1.
		assertArrayEquals(new int[] { 0, 1, 0, 0, 0 }, channels());
		// Channels -1 and 5 lie outside the array, yet still return 0, and the array does not
		// change.
		assertEquals(0, engine.MuteChannel(-1, false));
		assertEquals(0, engine.PauseChannel(-1));
		assertEquals(0, engine.StopMp3Play(-1));
		assertEquals(0, engine.MuteChannel(5, true));
		assertEquals(0, engine.PauseChannel(5));
		assertArrayEquals(new int[] { 0, 1, 0, 0, 0 }, channels());
	}

	@Test
	public void phoneCallPausesAndResumesChannels()
	{
		engine.Initial(context);
		engine.PlayMp3(FILE, 1);
		engine.PlayMp3(URL, 4);
		// A null source on channel 4 starts the stream that the previous call opened.
		engine.PlayMp3(null, 4);
		assertEquals(AudioEngine.MediaPlayPlaying, status());

		TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
		// A ringing call moves the status to Pause while the slots of channels 1 and 4 stay 1, so
		// the idle state can resume both.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		// The call-state change is delivered only when the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AudioEngine.MediaPlayPause, status());
		assertArrayEquals(new int[] { 0, 1, 0, 0, 1 }, channels());

		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AudioEngine.MediaPlayPlaying, status());
	}

	private void streams(String source)
	{
		// Opening a source on channel 4 returns 100 without playing it. GetStreamLen then reports
		// the 90000 ms clip as 90, in seconds.
		assertEquals(100, engine.PlayMp3(source, 4));
		assertEquals(90, engine.Invoke(AudioEngine.InvokCmd_GetStreamLen, 0, 0, null));
		assertEquals(0, engine.PlayMp3(null, 4));
		assertEquals(AudioEngine.MediaPlayPlaying, status());

		// A seek to 30000 ms reports Seeking until the looper runs the seek completion.
		assertEquals(0, engine.Invoke(AudioEngine.InvokCmd_SeekTo, 30000, 4, null));
		assertEquals(AudioEngine.MediaPlaySeeking, status());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AudioEngine.MediaPlayPlaying, status());

		// From 30 s, idling 61 s reaches 91 s, which passes the 90 s end, so the status becomes
		// Over.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(AudioEngine.MediaPlayOver, status());
		// Stopping returns channel 4 to Init, so the second streams() call can reuse it.
		assertEquals(0, engine.StopMp3Play(4));
		assertEquals(AudioEngine.MediaPlayInit, status());
	}

	@Test
	public void urlStreamOnChannel4()
	{
		engine.Initial(context);
		streams(FILE);
		streams(URL);

		String missing = "/sdcard/missing.mp3";
		ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new IOException("no such file"));
		// When opening fails, GetStreamLen gives -100 and the status becomes Error.
		engine.PlayMp3(missing, 4);
		assertEquals(-100, engine.Invoke(AudioEngine.InvokCmd_GetStreamLen, 0, 0, null));
		assertEquals(AudioEngine.MediaPlayError, status());
	}

	@Test
	public void fastGamePlay()
	{
		engine.Initial(context);
		// This mode gives a pool of 10 players. PlayMp3 on channel -1 takes them in order and
		// returns the chosen player's audio session id.
		assertEquals(0, engine.Invoke(AudioEngine.InvokCmd_SetMode, AudioEngine.FAST_GAME_PLAY, 0, null));
		MediaPlayer[] players = ReflectionHelpers.getField(engine, "mLocalFilePlayer");
		assertEquals(10, players.length);

		int first = engine.PlayMp3(FILE, -1);
		int second = engine.PlayMp3(FILE, -1);
		assertEquals(players[0].getAudioSessionId(), first);
		assertEquals(players[1].getAudioSessionId(), second);
		assertTrue(players[0].isPlaying() && players[1].isPlaying());

		// The session id returned by PlayMp3 also works as the channel for StopMp3Play, and it
		// stops only that player.
		engine.StopMp3Play(first);
		assertFalse(players[0].isPlaying());
		assertTrue(players[1].isPlaying());
	}

	@Test
	public void headset()
	{
		Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1);
		// Before Initial, a plug broadcast logs nothing, so the headset receiver only exists after
		// Initial.
		context.sendBroadcast(plug);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("AudioEngine").stream().noneMatch(log -> log.msg.contains("AudioDevice insert")));

		engine.Initial(context);
		AudioManager audioManager = context.getSystemService(AudioManager.class);
		// IsHeadSet follows AudioManager's wired-headset state as 1 or 0.
		audioManager.setWiredHeadsetOn(true);
		assertEquals(1, engine.Invoke(AudioEngine.InvokCmd_IsHeadSet, 0, 0, null));
		audioManager.setWiredHeadsetOn(false);
		assertEquals(0, engine.Invoke(AudioEngine.InvokCmd_IsHeadSet, 0, 0, null));

		context.sendBroadcast(plug);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("AudioEngine").stream().anyMatch(log -> log.msg.contains("AudioDevice insert")));
	}

	@Test
	public void voiceAndRecordingCallsReachTheEngine()
	{
		engine.Initial(context);
		// The sink just answers 0. The voice, record and mp4 calls below are only run, apart from
		// SaveRealMp3 and the direct NativeMethod calls, whose 0 results are checked.
		engine.RegisterNetworkSink(new NetworkSink()
		{
			public int SendNetPacket(byte[] pcNetBufferArray, int nLenth, int nStreamID)
			{
				return 0;
			}

			public int SendEOS(int nStreamID)
			{
				return 0;
			}
		});
		engine.SetUserID(42L);
		engine.SetJitterDelay(100, 50, 300);
		engine.ReceiveNetPacket(new byte[16], 16, 42L, 0L, (short) 1, 0);
		engine.ReceiveEOS(42L, (short) 2);
		assertEquals(0, engine.SaveRealMp3("/sdcard/voice.mp3"));
		engine.BeginRecord();
		engine.SaveRecord("/sdcard/voice.pcm");
		engine.BuildVocMp4("/sdcard/out.mp4", "/sdcard/in.mp4", "/sdcard/voice.mp3");
		engine.OpenAacStream(new byte[8], 8);
		engine.GetPitch();
		engine.Interrupt(1);

		assertEquals(0, NativeMethod.Interrupt(1));
		assertEquals(0, NativeMethod.SetReverbType(3));
		NativeMethod.SetMicVolRate(0.5f);
		NativeMethod.SetBgVolRate(0.5f);
		NativeMethod.IsBeginPlay();
	}

	private static void await(AtomicInteger count, int atLeast) throws InterruptedException
	{
		// This polls for up to 500 * 10 ms = 5 s, waiting for the engine's background threads.
		for (int i = 0; i < 500 && count.get() < atLeast; i++)
		{
			Thread.sleep(10);
		}
		assertTrue(count.get() >= atLeast);
	}

	@Test
	public void legacyDeviceRecordsAndPlays() throws InterruptedException
	{
		NativeMethod.GetMicLevel(); // loads NativeMethodJNI before the API level is lowered
		int sdk = Build.VERSION.SDK_INT;
		// Level 8 makes Start take the AudioDeviceAndroid path with its capture and render
		// threads.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 8);
		try
		{
			AtomicInteger reads = new AtomicInteger();
			AtomicInteger writes = new AtomicInteger();
			ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource()
			{
				@Override
				public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking)
				{
					reads.incrementAndGet();
					// Every read returns the full size asked for, so each RecordAudio2 call moves
					// a whole chunk.
					return sizeInBytes;
				}
			});
			ShadowAudioTrack.addAudioDataListener((track, data, format) -> writes.incrementAndGet());
			engine.Initial(context);
			engine.Start();
			await(reads, 2);
			await(writes, 8);
			engine.Stop();
			// After Stop, both thread fields are null.
			assertNull(ReflectionHelpers.getField(engine, "threadCapture"));
			assertNull(ReflectionHelpers.getField(engine, "threadRender"));
			int written = writes.get();
			// No writes arrive in the next 50 ms, which shows that rendering really stopped.
			Thread.sleep(50);
			assertEquals(written, writes.get());
		}
		finally
		{
			// The real level is restored in finally, so later tests see it even if an assertion
			// fails.
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}
}
