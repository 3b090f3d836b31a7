/*
 * Wraps a native audio module in a single shared engine. Recording, mixing, jitter-buffered
 * network playback and effects go to NativeMethod, while Android concerns are handled here: call
 * state, headset plugs, MediaPlayer playback and, on API levels at or below Froyo, Java capture
 * and render threads. GetInstance must supply a context before Initial, which loads the module and
 * registers the listeners; Start and Stop then run the engine. Playback is organised by channel
 * flag. Channels 0–3 are native MP3 channels. Channel 4 is one URL or stream MediaPlayer whose
 * progress lives in mMediaPlayerStatus. In fast game mode a pool of MediaPlayers plays local
 * files, each identified by its audio session id. m_arrChannelState remembers which channels 0–4
 * should sound, so a ringing call can pause them and a return to idle can resume them.
 */
package com.qq.qtx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.qq.qtx.jni.NativeMethod;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public final class AudioEngine extends PhoneStateListener implements MediaPlayer.OnBufferingUpdateListener, 
								MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener{
	/**
	 * Command codes for Invoke. IsHeadSet, SetMode, GetStatus, GetProgress, GetBeginPlayTimeLen,
	 * GetStreamLen and SeekTo are answered wholly or partly in Java; every other code, including
	 * GetConvertStatus and NotifyHeadSetStatus, reaches NativeMethod.Invoke.
	 */
	public static final int InvokCmd_GetConvertStatus = 3000;
	public static final int InvokCmd_IsHeadSet = 3001;
	public static final int InvokCmd_GetBeginPlayTimeLen = 3002;
	public static final int InvokCmd_NotifyHeadSetStatus = 3004;
	public static final int InvokCmd_GetProgress = 4000;
	public static final int InvokCmd_GetStatus = 4001;
	public static final int InvokCmd_GetStreamLen = 4002;
	public static final int InvokCmd_SeekTo = 4003;
	public static final int InvokCmd_SetMode = 100;
	
	private final static String tag = "AudioEngine";
	/**
	 * Shared by every GetInstance caller; isInitial is static too, so only one Initial succeeds
	 * until Uninitial clears it.
	 */
	private static AudioEngine audioEngine = null;
	private static boolean isInitial = false;	// if the audioEngine initialed
	
	private int apiLevel;
	/**
	 * Created only on API levels at or below Froyo: four devices for rendering, of which index 0
	 * also does capture.
	 */
	private AudioDeviceAndroid[] m_JavaAPI;
	private Thread threadCapture;
	private Thread threadRender;
	private int micSR = 16000;
	private int micChannel = 1;
	private int spkSR = 16000;
	private int spkChannel = 1;
	
	/**
	 * Volatile because StopJava clears these on the caller's thread while RecThread and
	 * RenderThread poll them in their loops.
	 */
	private volatile boolean isRecording = false;
	private volatile boolean isRendering = false;
	/**
	 * Cleared by every GetInstance, so IsHeadSet fetches the service again from the newest
	 * context.
	 */
	private static AudioManager mAudioMgr = null;
	
	private static Context mContext;
	/**
	 * Set on ringing and cleared on idle, so channels are resumed only after a ring had paused
	 * them.
	 */
	private static boolean bIsCalling = false;
	/**
	 * True while a native local-file channel (0–3) is active; it gates headset notifications and
	 * several Invoke answers.
	 */
	private static boolean bHaveLocalFilePlay = false;
	TelephonyManager manager;
	private AudioEngine()
	{
	}
	
	/**
	 * Creates the engine on first use only, but every call replaces the stored context that
	 * Initial, IsHeadSet and PlayUrl use.
	 */
	public static AudioEngine GetInstance(Context context)
	{
		if(audioEngine==null){
			audioEngine = new AudioEngine();
		}
		mContext = context;
		mAudioMgr = null;
		return audioEngine;
	}
	
	// initial
	public int Initial(Context activity)
	{
		// Returns -1 for a null activity or a repeated call, and 0 otherwise. System services are
		// looked up through the context from GetInstance, so that must not be null.
		int ret = 0;
		if(activity==null) {
			Log.e(tag,"Initial activity is null");
			ret=-1;
		} else {
		
			if(isInitial)
			{
				Log.e(tag,"audioengine has already init");
				ret=-1;
			}
			else
			{
				NativeMethod.LoadModule();
				apiLevel = Build.VERSION.SDK_INT;
	     	Log.i(tag, "Initial api level " + apiLevel);
				// On old platforms each device gets index 0–3 and is registered with the native
				// module under that index before any Java thread touches it.
				if(apiLevel <= Build.VERSION_CODES.FROYO)
				{
					m_JavaAPI=new AudioDeviceAndroid[4];
					for(int i=0;i<4;i++){
						Log.i(tag,"new AudioDeviceAndroid");
						m_JavaAPI[i] = new AudioDeviceAndroid();
						if(m_JavaAPI[i]!=null){
				       m_JavaAPI[i].Init(mContext);
				       m_JavaAPI[i].SetIndex(i);
				       NativeMethod.SetAudioDeviceAndroid(m_JavaAPI[i],i);
				  	}
					}
				}
			
				manager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		    // The engine itself is the PhoneStateListener, so call-state changes arrive in
		    // onCallStateChanged.
		    manager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
		    
		    
		    headsetReceiver = new NoisyAudioStreamReceiver();
		    IntentFilter intentFilter = new IntentFilter();  
		    intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		    activity.registerReceiver(headsetReceiver, intentFilter);  
				isInitial = true;
			}
		}
		return ret;
	}
	/**
	 * Headset plug broadcasts carry state 0 for unplugged and 1 for plugged. The 2 default matches
	 * neither branch, and the change is forwarded to the native side only while a local file
	 * plays.
	 */
	private class NoisyAudioStreamReceiver extends BroadcastReceiver { 
		@Override
		public void onReceive(Context context, Intent intent) {
					
			if(intent.hasExtra("state"))
		  {
		      if (intent.getIntExtra("state", 2) == 0)
		      {
		          if(bHaveLocalFilePlay)
		          {		        
		          	Invoke(InvokCmd_NotifyHeadSetStatus, 0, 0, null);
		          }
		          Log.i(tag, "kestrel AudioDevice out");
		      }
		      else if (intent.getIntExtra("state", 2) == 1)
		      {
		          if(bHaveLocalFilePlay)
		          {
		          	Invoke(InvokCmd_NotifyHeadSetStatus, 1, 0, null);
		          }
		           Log.i(tag, "kestrel  AudioDevice insert");
		      }
		  }
		} 
	}
	private NoisyAudioStreamReceiver headsetReceiver = null;
	
	/**
	 * Logs the Build fields and writes the brand, model and display strings to a text file on
	 * external storage; an IOException is only printed.
	 */
	private void CheckDevice() {
		 String BOARD = android.os.Build.BOARD;
	   Log.e(tag,"BOARD " + BOARD);
	   String BRAND = android.os.Build.BRAND;
	   Log.e(tag,"BRAND " + BRAND);    
	   String CPU_ABI = android.os.Build.CPU_ABI;
	   Log.e(tag,"CPU_ABI " + CPU_ABI);
	   String DEVICE= android.os.Build.DEVICE;
	   Log.e(tag,"DEVICE " + DEVICE);
	   String DISPLAY= android.os.Build.DISPLAY;
	   Log.e(tag,"DISPLAY " + DISPLAY);
	   String HOST= android.os.Build.HOST;
	   Log.e(tag,"HOST " + HOST);
	   String ID= android.os.Build.ID;
	   Log.e(tag,"ID " + ID); 
	   String MANUFACTURER= android.os.Build.MANUFACTURER;
	   Log.e(tag,"MANUFACTURER " + MANUFACTURER);   
	   String MODEL= android.os.Build.MODEL;
	   Log.e(tag,"MODEL " + MODEL);
	   String PRODUCT= android.os.Build.PRODUCT;
	   Log.e(tag,"PRODUCT " + PRODUCT);
	   String TAGS= android.os.Build.TAGS;
	   Log.e(tag,"TAGS " + TAGS);
	   String TYPE= android.os.Build.TYPE;
	   Log.e(tag,"TYPE " + TYPE);
	   String USER= android.os.Build.USER;
	   Log.e(tag,"USER " + USER);
	   BufferedWriter bufferWriter = null;
	   try{
	   		bufferWriter = new BufferedWriter(new FileWriter("/sdcard/device.txt"));
	   		bufferWriter.write("brand:"+BRAND+"\t\n");
	   		bufferWriter.write("model: "+MODEL+"\t\n");
	   		bufferWriter.write("model: "+DISPLAY+"\t\n");
	   		bufferWriter.flush();
	   		bufferWriter.close();
	   }catch(IOException e) {
	   		e.printStackTrace();
	   }
	}
	
	// uninitial
	public int Uninitial()
	{
		// Undoes Initial in reverse: unloads the module, stops call-state events and unregisters
		// the headset receiver. Without a prior Initial it does nothing and still returns 0.
		if (isInitial)
		{
			NativeMethod.UnloadModule();			
			manager.listen(this, PhoneStateListener.LISTEN_NONE);
			mContext.unregisterReceiver(headsetReceiver);
			isInitial = false;
		}
		return 0;
	}
	
	private boolean isStarted = false;
	
	/**
	 * isStarted makes repeated calls no-ops. The native engine is stopped before it is started,
	 * and on old platforms the Java threads are stopped first and restarted only after the native
	 * start.
	 */
	public int Start()	
	{
		if(!isStarted){
			if(apiLevel > Build.VERSION_CODES.FROYO)
			{
				NativeMethod.Stop();
				NativeMethod.Start();
			}
			else
			{
				Log.i(tag,"JAVA");
				StopJava();
				NativeMethod.Stop();
				NativeMethod.Start();
				StartJava();
			}
			isStarted = true;
		}
		return 0;
	}
	
	public int Stop()	
	{
		// Mirrors Start: on old platforms the Java threads are joined before the native engine
		// stops.
		if(isStarted){
			if(apiLevel > Build.VERSION_CODES.FROYO)
			{
				NativeMethod.Stop();
			}
			else
			{
				StopJava();
				NativeMethod.Stop();
			}
			isStarted = false;
		}
		return 0;
	}

	/**
	 * These Enable wrappers always return 0, whatever the native call does.
	 */
	public int EnableAEC(boolean enable)
	{
		NativeMethod.EnableAEC(enable);
		return 0;
	}
	
	public int EnableNS(boolean enable)
	{
		NativeMethod.EnableNS(enable);
		return 0;
	}
	
	public int EnableVAD(boolean enable)
	{
		NativeMethod.EnableVAD(enable);
		return 0;
	}
	
	public int EnableMic(boolean enable)
	{
		NativeMethod.EnableMic(enable);
		return 0;
	}
	
	public void EnableLoopRender(boolean enable)
	{
		NativeMethod.EnableLoopRender(enable);
	}
	
	public int PlayTestingAudio(byte[] data, int len)
	{
		NativeMethod.PlayTestingAudio(data, len);
		return 0;
	}
	
	public int StopTestingAudio()
	{
		NativeMethod.StopTestingAudio();
		return 0;
	}
	
	public int ReceiveEOS(long qwTaskid,short wSeq)
	{
		return NativeMethod.ReceiveEOS(qwTaskid, wSeq);
	}

	/**
	 * Hands one received network packet to the native jitter buffer and returns its result
	 * unchanged.
	 */
	public int ReceiveNetPacket(byte[] pData, int nLen, long dwUId1, long dwUId2,short wSeq, int nJitterWTime)
	{
		return NativeMethod.ReceiveNetPacket(pData, nLen, dwUId1, dwUId2, wSeq, nJitterWTime);
	}
	
	public int SetJitterDelay(int nDefaultMS, int nMinMS, int nMaxMS)
	{
		return NativeMethod.SetJitterDelay(nDefaultMS, nMinMS, nMaxMS);		
	}
	
	public int SetUserID(long qwUid)
	{
		return NativeMethod.SetUserID(qwUid);
	}
	
	public int RegisterNetworkSink(NetworkSink pNetworkSink)
	{
		return NativeMethod.SetNetworkSink(pNetworkSink);
	}

	private boolean bIsCompatibleMode=true;
	
	
	/**
	 * Always returns 0. The codec numbers passed to native are used as given.
	 */
	public int SetAudioFormat(int nSampleRate, int nChannels)
	{
		Log.i(tag,"kestrel SetAudioFormat sr="+nSampleRate);
		// the requested format is overridden, 16 kHz mono is always used
		nSampleRate = 16000;
		nChannels = 1;
		micSR = nSampleRate;
		micChannel = nChannels;
		
		if(bIsCompatibleMode)
		{
			micSR = 16000;
			micChannel = 1;
		}
		
		// Below Gingerbread, the Java threads are restarted so RecThread and RenderThread
		// reinitialise their devices with the new micSR and spkSR; StopJava acts only at these API
		// levels.
		if(apiLevel < Build.VERSION_CODES.GINGERBREAD)
		{
			spkSR = nSampleRate;
			spkChannel = nChannels;
			// With 16000 and 1 forced above, this branch is the one that matches: native gets
			// format 16000/1/false and codec 4102.
			if( 16000 == nSampleRate && 1 == nChannels )
		  {
			  NativeMethod.SetAudioFormat(nSampleRate, nChannels, false);
		  	NativeMethod.SetCodec(4102, true);
		  }
		  if( 48000 == nSampleRate && 2 == nChannels )
		  {
			  NativeMethod.SetAudioFormat(nSampleRate, nChannels, true);
		    NativeMethod.SetCodec(4106, true);
		  }
		  StopJava();
		  StartJava();
		}
		else
		{
		  spkSR = nSampleRate;
			spkChannel = nChannels;
	    if( 16000 == nSampleRate && 1 == nChannels )
	    {
	    	NativeMethod.SetAudioFormat(nSampleRate, nChannels, false);
	      NativeMethod.SetCodec(4102, true);
	    }

	    if( 48000 == nSampleRate && 2 == nChannels )
	    {
	      NativeMethod.SetAudioFormat(nSampleRate, nChannels, true);
	    	NativeMethod.SetCodec(4106, true);
	    }
		}
		return 0;
	}
	
	public int Invoke(int nCmd, int nParam1, int nParam2, int[] pOutput)
	{
		// Default result, returned when the forwarded native call throws.
		int ret = -1;
		if(InvokCmd_IsHeadSet == nCmd)
		{
			try
			{
				int n = IsHeadSet();
				// IsHeadSet yields 2 when no AudioManager exists; this maps that, and any
				// exception, to 0. Only a wired headset gives 1.
				return (1 == n) ? 1:0;
			}
			catch(Exception e)
			{
				Log.i(tag, "kestrel catch except IsHeadSet" );
				return 0;
			}
		}
		
		if(InvokCmd_SetMode == nCmd)
		{
			// The mode is stored for every value. Only FAST_GAME_PLAY returns here, after building
			// the 10-player pool once; other modes also reach the native Invoke below.
			mAppMode = nParam1;
			if(FAST_GAME_PLAY==mAppMode)
			{
				 if(mLocalFilePlayer==null)
				 {
				 	mLocalFilePlayer = new MediaPlayer[MaxNoteChannel];
				 	for(int i=0; i<MaxNoteChannel; i++)
				  {
				  	mLocalFilePlayer[i] = new MediaPlayer();
				  }
				 }
				 return 0;
			}
		}
		
		if(InvokCmd_GetStatus == nCmd)
		{
			Log.i(tag, "kestrel InvokCmd_GetStatus Status="+mMediaPlayerStatus);
			return mMediaPlayerStatus;
		}
		
		if(InvokCmd_GetProgress == nCmd)
		{
			Log.i(tag, "kestrel InvokCmd_GetProgress mBufferProgress="+mBufferProgress);
			return mBufferProgress;
		}
		
		if(InvokCmd_GetBeginPlayTimeLen == nCmd)
		{
			// cases not answered here are passed on to the native engine
			if(mAudioUrlPlayer!=null)
			{
				// Error or paused with no local file gives 0. Playing with no local file gives 0.
				// Not playing with no local file, or with a positive status, gives -1. Every other
				// combination falls through to native.
				if(mMediaPlayerStatus < 0 || mMediaPlayerStatus == MediaPlayPause)
				{
						Log.i(tag, "kestrel stream is not exist");
						if(!bHaveLocalFilePlay)
						{
							Log.i(tag, "kestrel stream is not exist, status error!");
							return 0;
						}
				}
				else 
				{
					boolean bPlay = false;
					try{
						bPlay = mAudioUrlPlayer.isPlaying();
					}
					catch(Exception e)
					{
						bPlay = false;
						Log.i("url","kestrel isPlaying err!");
					}
					
					if(bPlay)
					{
						if(!bHaveLocalFilePlay)
						{
							return 0;
						}
					}
					else
					{
						Log.i(tag, "kestrel isPlaying mMediaPlayerStatus="+mMediaPlayerStatus);
						if(!bHaveLocalFilePlay || mMediaPlayerStatus>0)
						{
							return -1;
						}
					}
				}
			}
		}
		
		if(InvokCmd_GetStreamLen == nCmd)
		{
			Log.i(tag, "kestrel InvokCmd_GetStreamLen mMediaPlayerStatus="+mMediaPlayerStatus);
			// Length 0 means the stream has not been prepared yet. The stored URL is prepared
			// synchronously on channel 4, and channel 4 is muted if it is not marked as playing.
			if(mStreamLen == 0)
			{
				Log.i(tag, "kestrel InvokCmd_GetStreamLen mStrStreamUrl="+mStrStreamUrl);
				if(mStrStreamUrl == null)
				{
					return 0;
				}
				else
				{
					PlayUrl(mStrStreamUrl,4);
				  if( 0 == m_arrChannelState[4])
          {
          	MuteChannel(4, true);
          }
				  // Length is whole seconds from PlayUrl, e.g. 2500 ms gives 2. A failed prepare,
				  // or a duration under one second, returns -100.
				  if(mStreamLen > 0)
				  {
				  	Log.i(tag, "kestrel InvokCmd_GetStreamLen mStreamLen1="+mStreamLen);
					  return mStreamLen;
				  }
				  else
				  {
					  return -100;
				  }
				}
			}
			else
			{
				Log.i(tag, "kestrel InvokCmd_GetStreamLen mStreamLen2="+mStreamLen);
				if(mAudioUrlPlayer==null)
				{
					return mStreamLen;					
				}
				// A length is known but the player has failed: the status is reset to Init, so
				// only this call returns -100.
				if(mMediaPlayerStatus < 0)
				{
					mMediaPlayerStatus = MediaPlayInit;
					return -100;
				}
				
				return mStreamLen;
			}
			
		}
		
		if(InvokCmd_SeekTo == nCmd)
		{
			// nParam2 selects the channel. Other channels return 0 unless a local file plays, in
			// which case the seek goes to native.
			if(4!=nParam2)
				{
					if(!bHaveLocalFilePlay)
					{
							return 0;
					}
				}
				else
				{	
					if(mAudioUrlPlayer!=null)
					{
						mMediaPlayerStatus = MediaPlaySeeking;
						Log.i(tag, "kestrel seekTo nParam1="+nParam1);
						// Adds 200 to the requested position before MediaPlayer.seekTo, which
						// takes milliseconds; e.g. 1000 becomes 1200. The status stays Seeking
						// until onSeekComplete sets SeekEnd and restarts playback.
						nParam1=nParam1+200;
						try
						{
							mAudioUrlPlayer.seekTo(nParam1);						
						}
						catch(IllegalStateException e)
						{
							Log.i(tag, "kestrel seekTo nParam1="+nParam1+", error");
							e.printStackTrace();
							mMediaPlayerStatus = MediaPlaySeekEnd;		
						}
					}
					return 0;					
				}
		}
		
		try
		{
			ret = NativeMethod.Invoke(nCmd, nParam1, nParam2, pOutput);
		}
		catch(Exception e)
		{
			Log.i(tag, "kestrel catch except Invoke");
			ret = -1;
		}
		return ret;
	}
	
	public int GetMicVolume()
	{
		return NativeMethod.GetMicVolume();
	}
	
	/**
	 * Length in seconds of the channel-4 stream; 0 means it must be prepared before use.
	 */
	private int mStreamLen=0;
	/**
	 * Set only through InvokCmd_SetMode. GAME_PLAY halves URL volume and FAST_GAME_PLAY routes
	 * negative flags to the player pool.
	 */
	private int mAppMode=0;
	public final static int MaxNoteChannel = 10;
	public final static int GAME_PLAY = 11;
	public final static int FAST_GAME_PLAY = 14;
	private int[] m_arrChannelState=new int[5]; //1表示正在播放 0表示暂停或未播放

	
	/**
	 * Returns a native id, a pool session id (-1 if none), 100 when a stream URL is stored, or
	 * StartPlayUrl's result.
	 */
	public int PlayMp3(String strFileName, int nChannelFlag)
	{
			int nId = 0;

        
      // In fast game mode, flags -1 and -100 both use the pool; -100 starts at volume zero.
      if(-1 == nChannelFlag && mAppMode == FAST_GAME_PLAY)
      {
      	nId = PlayLocalFile(strFileName, nChannelFlag);
      }
      else if(-100 == nChannelFlag && mAppMode == FAST_GAME_PLAY)
      {
      	nId = PlayLocalFile(strFileName, nChannelFlag);
      }
      else
      {
      	if(     nChannelFlag<=4
			     && nChannelFlag>=0)
			  {
			    m_arrChannelState[nChannelFlag]=1;
			  }
      	if(4!=nChannelFlag)
	      {	      	
	      	// A null name (resume) or flag -1 marks local-file playback as active for the headset
	      	// and Invoke checks.
	      	if(strFileName == null || -1 == nChannelFlag)
	      	{
	      		bHaveLocalFilePlay=true;
	      	}
	      	nId = NativeMethod.PlayMp3(strFileName, nChannelFlag);
	      }
	      else
			  {
			  	// A name on channel 4 is only remembered and its length reset to 0; preparing
			  	// waits for GetStreamLen or StartPlayUrl. A null name on channel 4 starts or
			  	// resumes the stream, which is how call-end resumption restarts it.
			  	if(strFileName!=null)
			    {
	      		Log.i(tag, "kestrel PlayMp3 stream url="+strFileName);
	      		mStreamLen=0;
	      		mStrStreamUrl = strFileName;
	      		return 100;
			    }
			    else
			  	{
			  		return StartPlayUrl(nChannelFlag);
			  	}
	      }
      	// The engine is started lazily on the first native MP3 play.
      	if(!isStarted) {
		 			Start();
		 		}
		 		
        // With a negative flag, native picks the channel; an id of 0–4 marks that slot playing so
        // calls can pause and resume it.
        if(nChannelFlag<0
			     && nId<5
			     && nId>=0)
			  {
			    m_arrChannelState[nId]=1;
			  }
      }
      return nId;
	}
	
	/**
	 * Always returns 0. Negative flags are ignored. Flags above 4 skip the state array but still
	 * reach native.
	 */
	public int MuteChannel(int nChannelFlag, boolean bMute)
	{

		if(nChannelFlag<0)
		 {
			 Log.i(tag, "kestrel MuteChannel nFlag error,nFlag="+nChannelFlag);
		 	 return 0;
		 }

      int nIdx = nChannelFlag;
     
      if(bMute && nIdx<=4)
      {
        m_arrChannelState[nIdx] = 0;
      }
      else if(nIdx<=4)
      {
      	m_arrChannelState[nIdx] = 1;
      }

			// For channel 4, muting pauses the player only when its status is positive. Unmuting
			// only marks it playing; the player is not restarted here.
			if(4==nChannelFlag)
			 {			 	
			 	if(mMediaPlayerStatus>0)
			 	{
			 		if(bMute)       		
       		{
    			  mMediaPlayerStatus=MediaPlayPause;
    			  if(mAudioUrlPlayer!=null && mAudioUrlPlayer.isPlaying())
    			  {
    			  	mAudioUrlPlayer.pause();
    			  }
       		}
			 	}
			 }
			 else
			 {
		    NativeMethod.MuteChannel(nChannelFlag, bMute);
		   }
		   return 0;
	}
	
	public void Interrupt(int audiotype)
	{
		NativeMethod.Interrupt(audiotype);
	}

	/**
	 * Negative flags are ignored. Channel 4 is marked Paused even when no player is playing;
	 * others pause natively.
	 */
	public int PauseChannel(int nChannelFlag)
	{
		if(nChannelFlag<0)
		 {
			 Log.i(tag, "kestrel PauseChannel nFlag error,nFlag="+nChannelFlag);
		 	 return 0;
		 }
       
      int nIdx = nChannelFlag;
      if(nIdx<=4)
      	m_arrChannelState[nIdx] = 0;
     

     if(4==nChannelFlag)
     {
     		mMediaPlayerStatus=MediaPlayPause;
     	 if(mAudioUrlPlayer!=null && mAudioUrlPlayer.isPlaying())
			  {
			  	mAudioUrlPlayer.pause();
			  }
    }
    else
    {
      NativeMethod.PauseChannel(nChannelFlag);
    }
		return 0;
	}
	
	private String mStrRecFileName = null;
	/**
	 * Created once with the engine and reused through stop and reset; PlayUrl attaches the
	 * engine's listeners each time.
	 */
	private MediaPlayer mAudioUrlPlayer = new MediaPlayer();

	/**
	 * Stores the path only; BeginRecord later passes it to native.
	 */
	public int SaveRealMp3(String strSavePath)
	{
		mStrRecFileName = strSavePath;	
		return 0;
	}
	 
	public int EnableSaveRealMp3(boolean bValid)
	{
		NativeMethod.EnableSaveRealMp3(bValid);
		return 0;
	}
	
	private int mBufferProgress=0;
	/**
	 * Holds one of the MediaPlay constants for the channel-4 player; Error is the only negative
	 * value.
	 */
	private int mMediaPlayerStatus=0;
	private MediaPlayer[] mLocalFilePlayer=null;
	
	public int StopMp3Play(int nChannelFlag)
	{
		if(nChannelFlag < 0)
		{
			Log.i(tag, "kestrel StopMp3Play nFlag error,nChannelFlag="+nChannelFlag);
		  return 0;		
		}
    // In fast game mode the flag is the session id PlayLocalFile returned. The first pool player
    // with that id is stopped and reset, so isPlaying is false and the slot can be reused.
    if(mAppMode == FAST_GAME_PLAY)
    {
    	for(int i=0; i<MaxNoteChannel; i++)
    	{  	
    		Log.i(tag, "kestrel StopMp3Play nFlag="+nChannelFlag+",mLocalFilePlayer sessionid="+mLocalFilePlayer[i].getAudioSessionId());
    		if(mLocalFilePlayer[i].getAudioSessionId() == nChannelFlag)
    		{
    			Log.i(tag, "kestrel StopMp3Play nFlag="+nChannelFlag);
    			mLocalFilePlayer[i].stop();
        	mLocalFilePlayer[i].reset();
        	break;
    		}
    	}
    }
    else
    {
    	int nIdx = nChannelFlag;
    	if(     nChannelFlag<=4
		     && nChannelFlag>=0)
		  {
		    m_arrChannelState[nIdx]=0;
		  }
			if(4!=nChannelFlag)
			{
	    	// Recomputed from channels 0–3 after clearing this one; e.g. stopping 1 while 2 is
	    	// still 1 keeps it true.
	    	bHaveLocalFilePlay = false;
	    	for(int i=0; i<4; i++)
	    	{
	    		if(m_arrChannelState[i]!=0)
	    			bHaveLocalFilePlay = true;
        }
	    	
	     	NativeMethod.StopMp3Play(nChannelFlag);
	    }
	    else
		  {
		  	Log.i(tag, "kestrel StopMp3Play nChannelFlag=4");
		  	if(mAudioUrlPlayer!=null)
		  	{
		  		mAudioUrlPlayer.stop();
					mAudioUrlPlayer.reset();
		  	}
			  // Resetting the status and length makes the next play or length query prepare the
			  // URL again.
			  mMediaPlayerStatus=MediaPlayInit;
		  	mStreamLen=0;  
	     }	
    }
		return 0;
	}
	
	/**
	 * Returns -1 if the native call throws.
	 */
	public int GetPitch()
	{
		int nPitch;
		try
		{
			nPitch = NativeMethod.GetPitch();
		}
		catch(Exception e)
		{
			Log.i(tag, "kestrel catch except GetPitch" );
			return -1;
		}
		return nPitch;
	}
	
 	public int SetSpeakerVol(int nVol)
 	{
    return  NativeMethod.SetSpeakerVol(nVol);
  }
  	 
   public void SetRealMp3Path(String strSavePath)
   {
   	 mStrRecFileName = strSavePath;
   }
     
   /**
    * Tells native the headset state (0, 1 or 2) first, then starts saving to the path set by
    * SaveRealMp3 or SetRealMp3Path, so one of them should be called before.
    */
   public void BeginRecord()
   {
   	  int nHeadSet=IsHeadSet();
   	  Invoke(InvokCmd_NotifyHeadSetStatus,nHeadSet,0,null);
   	  NativeMethod.SaveRealMp3(mStrRecFileName);
   }
   
   public int SetReverbType(int nRoomIdx)
   {
   	 NativeMethod.SetReverbType(nRoomIdx);
	   return 0;
   }
   
   public void SetMicVolRate(float fVol)
   {
   	 NativeMethod.SetMicVolRate(fVol);
   }
   
   private float mfBgVolume = 0.0f;
   public void SetBgVolRate(float fVol)
   {
     mfBgVolume = fVol;
   	 NativeMethod.SetBgVolRate(fVol);
   }
   
   public boolean  IsBeginPlay()
   {
   	 return  NativeMethod.IsBeginPlay();
   }
   
   /**
    * Starts the engine lazily before opening the stream.
    */
   public int OpenAacStream(byte[] pData, int nDatalen)
   {
    if(!isStarted) {
      Start();
  	 	}
    return  NativeMethod.OpenAacStream(pData, nDatalen);
   }
   
   public void SetCpuLevel(int nLevel)
   {
   	 NativeMethod.SetCpuLevel(nLevel);
   }
   
   public void SaveRecord(String pszfilename)
   {
     NativeMethod.SaveRecord(pszfilename);
   }
   
   /**
    * Returns 1 for a wired headset, 0 for none, and 2 when no AudioManager can be obtained. The
    * manager is cached after the first lookup.
    */
   public int IsHeadSet()
   {
     if(mAudioMgr == null)
       mAudioMgr =(AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
   
     if(mAudioMgr == null)
       return 2;
     
     boolean t = mAudioMgr.isWiredHeadsetOn();
     return (t) ? 1 : 0;
   }

   @Override
   public void onCallStateChanged(int state, String incomingNumber) 
   {
		 super.onCallStateChanged(state, incomingNumber);
		 switch ( state ) 
		 {
		      case TelephonyManager.CALL_STATE_IDLE:
		      {
		      	// Idle resumes only after a ring: every slot still marked 1 is replayed through
		      	// PlayMp3 with a null name.
		      	if(bIsCalling)
		      	{
		      		bIsCalling=false;
		      		
							for(int i = 0;i<5;i++)
							{
								if(1 == m_arrChannelState[i]){
    							PlayMp3(null,i);
								}
  						}
		      	}
		        Log.i(tag, "kestrel phone state idle"); 
		          break; 
		      }
		      case TelephonyManager.CALL_STATE_RINGING: 
		      {
		          Log.i(tag, "kestrel phone state coming call");
		          bIsCalling=true;
		          // PauseChannel clears a slot's state, so it is set back to 1 to mark the channel
		          // for resumption when the call ends.
		          for(int i = 0;i<5;i++)
							{
								if(1 == m_arrChannelState[i])
    						{
    							PauseChannel(i);
    							m_arrChannelState[i] = 1;
								}
  						}
   	      break; 
   	    }
		      // Off-hook without ringing pauses nothing.
		      case TelephonyManager.CALL_STATE_OFFHOOK: 
		      {   
		        Log.i(tag, "kestrel phone state listening");
		          break; 
		      }
		      
		      default: 
		          break; 
		 } 
	}
  
  /**
   * Stream URL remembered by PlayMp3 for channel 4 and prepared lazily.
   */
  private String mStrStreamUrl=null;
  
  /**
   * Needs the pool built by SetMode FAST_GAME_PLAY. It takes the first of the 10 players that is
   * not playing and returns -1 if all are busy or a step fails.
   */
  public int  PlayLocalFile(String strFileName, int nChannelFlag)
  {
  	int nId = -1;
  	if (strFileName != null) 
		{
			boolean bHasChannel=false;
			int nChannelId=0;
  		for(int i=0;i<MaxNoteChannel;i++)
  		{
  			if(!mLocalFilePlayer[i].isPlaying())
  			{
  				bHasChannel=true;
  				nChannelId=i;
  				break;
  			}
  		}
  	
  		if(bHasChannel)
			{
					mLocalFilePlayer[nChannelId].stop();
					mLocalFilePlayer[nChannelId].reset();
					mLocalFilePlayer[nChannelId].setAudioStreamType(AudioManager.STREAM_MUSIC);
					boolean bErr = false;
					try {
						mLocalFilePlayer[nChannelId].setDataSource(strFileName);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						bErr = true;
					} catch (SecurityException e) {
						e.printStackTrace();
						bErr = true;
					} catch (IllegalStateException e) {
						e.printStackTrace();
						bErr = true;
					} catch (IOException e) {
						e.printStackTrace();
						bErr = true;
					}

					// A failed setDataSource is only logged; prepare is still attempted, and an
					// error there marks failure.
					if (bErr == true) {
						Log.i(tag, "kestrel playUrl setDataSource error!");
					}
					try {
						mLocalFilePlayer[nChannelId].prepare();					
						if(-100 != nChannelFlag)
						{	
							mLocalFilePlayer[nChannelId].setVolume(0.8f, 0.8f);
						}
						else
						{
							Log.i(tag, "kestrel playUrl init!!!!!!!!!");
							mLocalFilePlayer[nChannelId].setVolume(0.0f, 0.0f);					
						}
						mLocalFilePlayer[nChannelId].start();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						bErr = true;
					} catch (IllegalStateException e) {
						e.printStackTrace();
						bErr = true;
					} catch (IOException e) {
						e.printStackTrace();
						bErr = true;
					}
				
					if (bErr == true) {
						Log.i(tag, "kestrel playUrl prepare error!");
					}
					else
					{
						mLocalFilePlayer[nChannelId].setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
						{
							@Override
							public void onCompletion(MediaPlayer mp) 
							{
								int nid = mp.getAudioSessionId();
								Log.i(tag, "kestrel onCompletion nid="+nid);
							}
						});
						// The session id serves as the handle StopMp3Play matches against.
						nId = mLocalFilePlayer[nChannelId].getAudioSessionId();
					}
				
			}
		}
		return nId;
  }
  /**
   * Never starts playback. On success it returns the length in seconds and leaves the status
   * Buffering; on failure it returns 0 with the status set to Error.
   */
  public int PlayUrl(String strFileName, int nChannelFlag)
  {
  		boolean bStream = false;
  		int nLen=0;
			if (strFileName != null)
			{
				mAudioUrlPlayer.stop();
				mAudioUrlPlayer.reset();
	
				Uri audioUrl = null;
	
				bStream = false;
				String strTmp = strFileName.toLowerCase();
				if (strTmp.contains("http://")
						|| strTmp.contains("https://"))

				{
					bStream = true;
				}
				
				audioUrl = Uri.parse(strFileName);
				mAudioUrlPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	
				boolean bErr = false;
				try {
					if (bStream == true) {
						mAudioUrlPlayer.setDataSource(mContext, audioUrl);
					} else {
						mAudioUrlPlayer.setDataSource(strFileName);
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					bErr = true;
				} catch (SecurityException e) {
					e.printStackTrace();
					bErr = true;
				} catch (IllegalStateException e) {
					e.printStackTrace();
					bErr = true;
				} catch (IOException e) {
					Log.i(tag, "kestrel playUrl setDataSource error 444!");
					e.printStackTrace();
					bErr = true;
				}
	
				if (bErr == true) {
					Log.i(tag, "kestrel playUrl setDataSource error!");
					mMediaPlayerStatus=MediaPlayError;
					return nLen;
				}
	
				mAudioUrlPlayer.setOnBufferingUpdateListener(this);
				mAudioUrlPlayer.setOnSeekCompleteListener(this);
				mAudioUrlPlayer.setOnCompletionListener(this);

				// Buffering covers the synchronous prepare below; prepare blocks until the source
				// is ready or fails.
				mMediaPlayerStatus=MediaPlayBuffering;
	
				try {
					mAudioUrlPlayer.prepare();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					bErr = true;
				} catch (IllegalStateException e) {
					e.printStackTrace();
					bErr = true;
				} catch (IOException e) {
					e.printStackTrace();
					bErr = true;
				}
			
				if (bErr == true) 
				{
						Log.i(tag, "kestrel playUrl prepare error!");
						mMediaPlayerStatus=MediaPlayError;
				}
				else
				{
					// getDuration is in milliseconds, so 185400 ms gives 185.
					mStreamLen = mAudioUrlPlayer.getDuration()/1000;
				  Log.i(tag, "kestrel StartUrlPlay len="+mStreamLen);
				  nLen = mStreamLen;
				}
			}
			return nLen;
	}
 
  /**
   * Prepares the stored URL first when its length is 0, then starts. A start failure sets Error
   * and returns -1; success returns 0.
   */
  public int StartPlayUrl(int nChannelFlag)
	{
  	Log.i(tag, "kestrel StartUrlPlay");
  	if(mStreamLen==0)
  	{
  		PlayUrl(mStrStreamUrl,4);
  	}
		try
		{
			mAudioUrlPlayer.start();
		}
		catch(Exception e)
		{
			Log.i("url","kestrel StartUrlPlay err!");	
			mMediaPlayerStatus = MediaPlayError;
			return -1;	
		}
		mMediaPlayerStatus=MediaPlayPlaying;	
		
		// GAME_PLAY plays the stream at half volume; all other modes play it at full.
		if(mAppMode==GAME_PLAY)	
		{
			mAudioUrlPlayer.setVolume(0.5f, 0.5f);
		}
		else
		{	
			mAudioUrlPlayer.setVolume(1.0f, 1.0f);
    }
    
		return 0;
	}


	@Override
	public void onPrepared(MediaPlayer mp) {
		mMediaPlayerStatus=MediaPlayReady;
		Log.e(tag, "onPrepared");
	}


	/**
	 * Registered on the channel-4 player in PlayUrl; pool players have their own listener that
	 * only logs.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		int nid = mp.getAudioSessionId();
		mMediaPlayerStatus=MediaPlayOver;
		Log.e(tag, "onCompletion");
		Log.e(tag, "11 kestrel onCompletion nid="+nid);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer player, int bufferingProgress) {
	}


	/**
	 * Completes the SeekTo chain: Seeking, then SeekEnd, then StartPlayUrl sets Playing. So a seek
	 * on a paused stream also resumes it.
	 */
	@Override
	public void onSeekComplete(MediaPlayer mp) 
	{
		Log.i(tag, "kestrel seek completed");
		mMediaPlayerStatus=MediaPlaySeekEnd;
		StartPlayUrl(4);
		
	}


  public void BuildVocMp4(String strDstMp4Path, String strSrcMp4Path, String strMp3Path)
  {
      NativeMethod.BuildVocMp4(strDstMp4Path, strSrcMp4Path, strMp3Path);
  }

	/**
	 * Status values for mMediaPlayerStatus. Several checks use greater than zero to mean the
	 * player has been set up, and less than zero to mean Error.
	 */
	public static final int MediaPlayInit=0;
	public static final int MediaPlayBuffering=1;
	public static final int MediaPlayReady=2;
	public static final int MediaPlaySeeking=3;
	public static final int MediaPlaySeekEnd=4;
	public static final int MediaPlayPause=5; 
	public static final int MediaPlayPlaying=6;
	public static final int MediaPlayOver=7; 
	public static final int MediaPlayError=-1;
	public int GetAppMode()
	{
		return mAppMode;
	}

	/**
	 * Existing threads are joined first. The flags are set before start so both loops run from
	 * their first check.
	 */
	public void StartJava()
	{
		StopJava();
		
		threadCapture = new RecThread();
		threadRender = new RenderThread();
  	
		isRecording = true;
		isRendering = true;

		threadCapture.start();
		threadRender.start();
	}
	
	/**
	 * Acts only below Gingerbread. Clearing the flags ends both loops, and each join waits until
	 * the thread has stopped its devices.
	 */
	public void StopJava()
	{
		if(apiLevel < Build.VERSION_CODES.GINGERBREAD)
		{
			isRecording = false;
			isRendering = false;
			
			if(threadCapture != null) {
        Log.i(tag,"StopJava threadCapture");
        Log.i(tag,"JAVA");
        try {
            threadCapture.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        threadCapture = null;
	     }

			if(threadRender != null) {
        Log.i(tag,"StopJava threadRender");
        Log.i(tag,"JAVA");
        try {
            threadRender.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        threadRender = null;
	      }
		}
	}
	
	/**
	 * Captures from the microphone at micSR and micChannel on device 0, calling RecordAudio2 about
	 * every 10 ms until isRecording is cleared.
	 */
	private class RecThread extends Thread
	{
		@Override
		public void run()
		{
			setPriority(Thread.MAX_PRIORITY);
			
			m_JavaAPI[0].InitRecording(MediaRecorder.AudioSource.MIC, micSR, micChannel);
	        m_JavaAPI[0].StartRecording();
	        
			while (isRecording)
			{
				m_JavaAPI[0].RecordAudio2();
				try
				{
					Thread.sleep(10);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			Log.e(tag, "After Recording!");
			m_JavaAPI[0].StopRecording();
		}
	}
	
	/**
	 * Initialises playback on all four devices at spkSR and spkChannel, feeds each in turn every
	 * 10 ms or so, and stops them all once isRendering is cleared.
	 */
	private class RenderThread extends Thread
	{
		@Override
		public void run()
		{
			setPriority(Thread.MAX_PRIORITY);
			
			for(int i=0;i<4;i++){
				m_JavaAPI[i].InitPlayback(spkSR, spkChannel);
			}
			while (isRendering)
			{
				for(int i=0;i<4;i++){
					m_JavaAPI[i].PlayAudio2();
				}
				try
				{
					Thread.sleep(10);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			Log.e(tag, "After Rendering!");
			for(int i=0;i<4;i++){
				m_JavaAPI[i].StopPlayback();
			}
		}
	}	
}
