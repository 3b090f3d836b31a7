/*
 * Declares the native audio engine functions and, when the class is first initialized, loads the
 * shared libraries that implement them. ndk_common loads first, and CpuIsSupportNeon is called
 * while it is the only library this class has loaded. The platform API level and that NEON result
 * then pick one of three library pairs, each loaded TRAE_QT first and AudioEngine second. If a
 * load in the pair fails, the error is printed and the process exits, so no declaration is
 * reachable through this class without its libraries loaded.
 */
package com.qq.qtx.jni;

import android.os.Build;
import android.util.Log;

import com.qq.qtx.AudioDeviceAndroid;
import com.qq.qtx.NetworkSink;

public class NativeMethodJNI {
	  static {
		// This load comes before the CpuIsSupportNeon call below, which is bound on first call to
		// the native libraries loaded at that moment.
		System.loadLibrary("ndk_common");
		
        int apiLevel = Build.VERSION.SDK_INT;
        int isSupportNeon = CpuIsSupportNeon();
        Log.e("Audio Engine Demo", "==== jdoe neon ==== isSupportNeon="+ isSupportNeon );
        if(isSupportNeon > 0 ) {
          Log.e("Audio Engine Demo", "==== jdoe ==== API Level  SupportNeon!!!! apiLevel="+ apiLevel );
        } else {
          Log.e("Audio Engine Demo", "==== jdoe ==== API Level not SupportNeon!!!!"+ apiLevel );
        }
        Log.e("Audio Engine Demo", "API Level "+ apiLevel );
		// Below GINGERBREAD (API 9), the _8 pair is loaded and the NEON result is only logged. For
		// example, API 8 loads TRAE_QT_8 then AudioEngine_8 whatever the CPU reports.
		if ( apiLevel < Build.VERSION_CODES.GINGERBREAD) {
			Log.e("Audio Engine Demo", "jdoeapi 111 API Level 2.2" +apiLevel);
			try {
				System.loadLibrary("TRAE_QT_8");
				System.loadLibrary("AudioEngine_8");
			} catch (UnsatisfiedLinkError e) {
				System.err
						.println("native code library failed to load TRAE_QT_8.\n"
								+ e);
				// Exiting with status 1 ends the whole process, so the UnsatisfiedLinkError never
				// reaches the code that triggered class loading.
				System.exit(1);
			}
		} else {
		  Log.e("Audio Engine Demo", "jdoeapi 222 API Level 2.2 after" + apiLevel);
			try {
			    // Only a positive result selects the Neon pair; 0 or a negative value falls back
			    // to the plain TRAE_QT and AudioEngine builds. For example, API 21 with result 1
			    // loads TRAE_QT_Neon then AudioEngine_Neon.
			    if(isSupportNeon > 0){
			        System.loadLibrary("TRAE_QT_Neon");
                    System.loadLibrary("AudioEngine_Neon");
                }
                else{
                    System.loadLibrary("TRAE_QT");
                    System.loadLibrary("AudioEngine");
                }
			} catch (UnsatisfiedLinkError e) {
				System.err.println("native code library failed to load TRAE_QT.\n"
						+ e);
				System.exit(1);
			}
		}
	
	  }
	
	/**
	 * Each declaration below is bound by name to a symbol in the loaded libraries when first
	 * called. A missing symbol raises UnsatisfiedLinkError at that call, not during loading.
	 */
	public final static native void start_process(int mode);
	public final static native void stop_process(int apiType, int deviceType);
	public final static native void java_rec(byte[] recData, int len);
	public final static native int java_render(byte[] recData, int len, int nIndex);
	    
	public final static native void Start(int mode);
	public final static native void Stop( );
	public final static native void ModeChange(int mode);
	public final static native void LoadModule();
	public final static native void UnloadModule();
	public final static native void EnableAEC(boolean flag);
	public final static native void EnableNS(boolean flag);
	public final static native void EnableVAD(boolean flag);
	public final static native void EnableLoopRender(boolean flag);
	public final static native void PlayTestingAudio(byte[] testingData, int len);
	public final static native void StopTestingAudio();
	public final static native void EnableMic(boolean flag);

	//Audio Engine2	
	public final static native int ReceiveEOS(long nUID, short wSeq);
	public final static native int ReceiveNetPacket(byte[] buf, int nLen, long nUIDLo, long nUIDHi, short wSeq, int nType);
	public final static native int SetJitterDelay(int nDefaultMS, int nMinMS, int nMaxMS);
	public final static native int SetUserID(long uUID);
	public final static native int SetNetworkSink(NetworkSink network);
	public final static native int SetAudioFormat(int nSampleRate, int nChannels, boolean bCompatibalMode);
	public final static native int SetCodec(int nCodec, boolean bAutoSelect);
	/**
	 * Reached through NativeMethod.Start() with no arguments, and separate from the native
	 * Start(int).
	 */
	public final static native void Start2();
	public final static native int GetMicLevel();
	public final static native int GetSpeakerLevel();	
	public final static native int SetAudioDeviceAndroid(AudioDeviceAndroid AndroidDevice , int nIndex);
	
	public final static native int Invoke(int nCmd,int nParam1,int nParam2,int[] pOutput);
	public final static native int GetMicVolume();
	public final static native int CpuIsSupportNeon();
	
	public final static native int PlayMp3(String strFileName, int nFlag);	
	public final static native int MuteChannel(int nFlag, boolean bMute);
	public final static native int PauseChannel(int nFlag);
	public final static native int SaveRealMp3(String strFileName);
	public final static native int EnableSaveRealMp3(boolean bRec);
	public final static native int StopMp3Play(int nFlag);
	public final static native int GetPitch();
	public final static native int SetSpeakerVol(int nVol);
	public final static native int SetReverbType(int nType);
	
	public final static native int SetMicVolRate(float fRate);
	public final static native int SetBgVolRate(float fRate);
	
	public final static native boolean IsBeginPlay();
	public final static native int OpenAacStream(byte[] buf, int nLen);
	
	public final static native void SetCpuLevel(int nLevel);
	public final static native void SaveRecord(String strFileName);
	public final static native void BuildVocMp4(String strDstMp4Path,String strSrcMp4Path,String strMp3Path);
}
