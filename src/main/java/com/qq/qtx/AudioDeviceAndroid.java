/*
 * Recording runs as InitRecording, then StartRecording, then RecordAudio2 once per chunk, then
 * StopRecording. Playback runs as InitPlayback, which also starts the track, then PlayAudio2 once
 * per chunk, then StopPlayback. Each side owns one buffer that is one chunk long, and every read
 * or write moves a whole chunk. After either Stop call, that side must be initialised again before
 * it is used.
 */
package com.qq.qtx;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;

import com.qq.qtx.jni.NativeMethod;

/**
 * The Java audio device for API level 8 and below, driven by AudioEngine's RecThread and
 * RenderThread: microphone PCM goes to the native engine, and the engine's PCM to the speaker,
 * 16-bit in 10 ms chunks.
 */
public class AudioDeviceAndroid
{
	private Context m_Context;
	/**
	 * Set by SetIndex and passed to java_render with every playback chunk.
	 */
	private int m_nIndex;
	private AudioRecord m_AudioRecord;
	private AudioTrack m_AudioTrack;
	private byte[] m_RecBuffer;
	private byte[] m_PlayBuffer;

	public void Init(Context context)
	{
		m_Context = context;
	}

	public void SetIndex(int nIndex)
	{
		m_nIndex = nIndex;
	}

	// 10 ms of 16-bit PCM
	private static byte[] Chunk(int sampleRate, int channels)
	{
		// The size is sampleRate / 100 samples per channel at 2 bytes each. For example, 44100 Hz
		// stereo gives 441 * 2 * 2 = 1764 bytes. Integer division drops any remainder: 22050 Hz
		// gives 220 samples, not 220.5.
		return new byte[sampleRate / 100 * channels * 2];
	}

	public int InitRecording(int audioSource, int sampleRate, int channels)
	{
		int channelConfig = (2 == channels) ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
		m_RecBuffer = Chunk(sampleRate, channels);
		int minSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
		// The platform buffer is the larger of the platform minimum and two chunks. For example,
		// 16000 Hz mono has a 320-byte chunk, so the buffer is at least 640 bytes.
		m_AudioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT,
				Math.max(minSize, m_RecBuffer.length * 2));
		return 0;
	}

	public int StartRecording()
	{
		m_AudioRecord.startRecording();
		return 0;
	}

	public int RecordAudio2()
	{
		// A negative result is an AudioRecord error code. Only a positive count is sent to the
		// native side, but the caller gets either value back.
		int nRead = m_AudioRecord.read(m_RecBuffer, 0, m_RecBuffer.length);
		if (nRead > 0)
		{
			NativeMethod.java_rec(m_RecBuffer, nRead);
		}
		return nRead;
	}

	public int StopRecording()
	{
		// This releases the recorder and drops it, so recording again needs InitRecording before
		// StartRecording.
		m_AudioRecord.stop();
		m_AudioRecord.release();
		m_AudioRecord = null;
		return 0;
	}

	public int InitPlayback(int sampleRate, int channels)
	{
		int channelConfig = (2 == channels) ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
		m_PlayBuffer = Chunk(sampleRate, channels);
		int minSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
		m_AudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, m_PlayBuffer.length * 2), AudioTrack.MODE_STREAM);
		// The track starts playing here, so PlayAudio2 can write into it with no separate start
		// call.
		m_AudioTrack.play();
		return 0;
	}

	public int PlayAudio2()
	{
		// The native engine fills the whole chunk for stream m_nIndex, and then the full chunk is
		// written. The return value is the byte count written or a negative AudioTrack error.
		NativeMethod.java_render(m_PlayBuffer, m_PlayBuffer.length, m_nIndex);
		return m_AudioTrack.write(m_PlayBuffer, 0, m_PlayBuffer.length);
	}

	public int StopPlayback()
	{
		m_AudioTrack.stop();
		m_AudioTrack.release();
		m_AudioTrack = null;
		return 0;
	}
}
