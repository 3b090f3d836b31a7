/*
 * Gives callers a static Java entry point for each native audio engine function by forwarding to
 * the same-named declaration in NativeMethodJNI, usually returning its result unchanged. No state
 * is kept on the Java side. The first call of any method here touches NativeMethodJNI, which runs
 * its static initializer and loads the native libraries before anything is forwarded. The two
 * Start overloads reach different native functions. Interrupt and SetReverbType are the only
 * methods that do more than pass one call straight through.
 */
package com.qq.qtx.jni;

import com.qq.qtx.AudioDeviceAndroid;
import com.qq.qtx.NetworkSink;

public class NativeMethod {
	public static void start_process (int mode){
		NativeMethodJNI.start_process(mode);
	}
	
	public static void stop_process(int apiType, int deviceType){
		NativeMethodJNI.stop_process(apiType, deviceType);
	}
	
	public static void java_rec(byte[] recData, int len){
		NativeMethodJNI.java_rec(recData, len);
	}
	
	/**
	 * Returns whatever int the native render call gives back, with no check. The byte array goes
	 * over as the same reference, so anything the native side writes into it is what the caller
	 * sees afterwards.
	 */
	public static int java_render(byte[] recData, int len, int nIndex){
		return NativeMethodJNI.java_render(recData, len, nIndex);
	}
	
	public static void Start(int mode){
    	NativeMethodJNI.Start(mode);
	}
	
	public static void Stop(){
	    NativeMethodJNI.Stop();
	}
	
	public static void ModeChange(int mode){
	    NativeMethodJNI.ModeChange(mode);
	}
	
	public static void LoadModule(){
	    NativeMethodJNI.LoadModule();
	}
	
	public static void UnloadModule(){
		NativeMethodJNI.UnloadModule();
	}
	
	public static void EnableAEC(boolean flag){
	    NativeMethodJNI.EnableAEC(flag);
	}
	
	public static void EnableNS(boolean flag){
	    NativeMethodJNI.EnableNS(flag);
	}
	
	public static void EnableVAD(boolean flag){
        NativeMethodJNI.EnableVAD(flag);
	}
	
	public static void EnableLoopRender(boolean flag){
	    NativeMethodJNI.EnableLoopRender(flag);
	}
	
	public static void PlayTestingAudio(byte[] testingData, int len){
	    NativeMethodJNI.PlayTestingAudio(testingData,len);
	}
	
	public static void StopTestingAudio(){
		NativeMethodJNI.StopTestingAudio();
	}
	
	public static void EnableMic(boolean flag){
		NativeMethodJNI.EnableMic(flag);
	}
	
	//Audio Engine2
	
	public static int ReceiveEOS(long nUID, short wSeq){
		return NativeMethodJNI.ReceiveEOS(nUID, wSeq);
	}

	/**
	 * All six arguments pass through unchanged; no Java-side check relates nLen to buf.length.
	 */
	public static int ReceiveNetPacket(byte[] buf, int nLen, long nUIDLo, long nUIDHi, short wSeq, int nType){
		return NativeMethodJNI.ReceiveNetPacket(buf,nLen,nUIDLo,nUIDHi,wSeq,nType);
	}
	    
	public static int SetJitterDelay(int nDefaultMS, int nMinMS, int nMaxMS){
		return NativeMethodJNI.SetJitterDelay(nDefaultMS, nMinMS, nMaxMS);
	}
	
	public static int SetUserID(long uUID){
		return NativeMethodJNI.SetUserID(uUID);
	}
	    	    
	public static int SetNetworkSink(NetworkSink network){
		return NativeMethodJNI.SetNetworkSink(network);
	}
	
	public static int SetAudioFormat(int nSampleRate, int nChannels, boolean bCompatibalMode){
	    return NativeMethodJNI.SetAudioFormat(nSampleRate, nChannels, bCompatibalMode);
	}
	
	public static int SetCodec(int nCodec, boolean bAutoSelect){
		return NativeMethodJNI.SetCodec(nCodec, bAutoSelect);
	}
	
	/**
	 * The no-argument overload calls native Start2, not the native Start(int) used by Start(int
	 * mode), so the two overloads drive separate native entry points.
	 */
	public static void Start(){
		NativeMethodJNI.Start2();
	}
	    
	public static int GetMicLevel(){
		return NativeMethodJNI.GetMicLevel();
	}
	    
	public static int GetSpeakerLevel(){
	    return NativeMethodJNI.GetSpeakerLevel();
	}
	
	public static int SetAudioDeviceAndroid(AudioDeviceAndroid AndroidDevice,int nIndex){
		return NativeMethodJNI.SetAudioDeviceAndroid(AndroidDevice, nIndex);
	}
	
	/**
	 * pOutput is handed over as the same array reference, so any values the native command stores
	 * into it are visible to the caller after return.
	 */
	public static int Invoke(int nCmd,int nParam1,int nParam2,int[] pOutput){
		return NativeMethodJNI.Invoke(nCmd, nParam1, nParam2, pOutput);
	}
	public static int GetMicVolume(){
		return NativeMethodJNI.GetMicVolume();
	}
	/**
	 * This is the same native query the NativeMethodJNI static initializer uses to choose between
	 * the Neon and plain library builds.
	 */
	public static int CpuIsSupportNeon(){
		return NativeMethodJNI.CpuIsSupportNeon();
	}
	
	public static int PlayMp3(String strFileName, int nFlag){
		return NativeMethodJNI.PlayMp3(strFileName, nFlag);
	}
	
	public static int MuteChannel(int nFlag, boolean bMute){
		return NativeMethodJNI.MuteChannel(nFlag, bMute);
	}
	
	public static int PauseChannel(int nFlag){
		return NativeMethodJNI.PauseChannel(nFlag);
	}
	
	public static int SaveRealMp3(String strFileName){
		return NativeMethodJNI.SaveRealMp3(strFileName);
	}
	
	public static int EnableSaveRealMp3(boolean bRec){
		return NativeMethodJNI.EnableSaveRealMp3(bRec);
	}
	
	public static int StopMp3Play(int nFlag){
		return NativeMethodJNI.StopMp3Play(nFlag);
	}
	
	public static int GetPitch(){
		return NativeMethodJNI.GetPitch();
	}
	
	public static int SetSpeakerVol(int nVol){
		return NativeMethodJNI.SetSpeakerVol(nVol);
	}
	
	/**
	 * Only id 1 has an effect: it issues four native calls in the order shown and ignores their
	 * results. Any other id does nothing. Either way the method returns 0, so the return value
	 * never reports a native failure.
	 */
	public static int Interrupt(int nInterruptid){
		switch(nInterruptid){
		case 1:
			// stop recording, mic and both mp3 channels
			NativeMethodJNI.EnableSaveRealMp3(false);
			NativeMethodJNI.EnableMic(false);
			NativeMethodJNI.StopMp3Play(1);
			NativeMethodJNI.StopMp3Play(2);
			break;
		}
		return 0;
	}
	
	/**
	 * The native call returns an int, but it is dropped and 0 is always returned.
	 */
	public static int SetReverbType(int nType){
		NativeMethodJNI.SetReverbType(nType);
		return 0;
	}
	
	/**
	 * The int returned by the native SetMicVolRate is discarded, so callers get no status.
	 */
	public static void SetMicVolRate(float fRate){
		NativeMethodJNI.SetMicVolRate(fRate);
	}
	
	public static void SetBgVolRate(float fRate){
		NativeMethodJNI.SetBgVolRate(fRate);
	}
	
	public static boolean IsBeginPlay(){
		return NativeMethodJNI.IsBeginPlay();
	}
	
	public static int OpenAacStream(byte[] buf, int nLen){
		return NativeMethodJNI.OpenAacStream(buf,nLen);
	}
	
	public static void SetCpuLevel(int nLevel){
		NativeMethodJNI.SetCpuLevel(nLevel);
	}
	
	public static void SaveRecord(String strFileName){
		NativeMethodJNI.SaveRecord(strFileName);
	}
	
	public static void BuildVocMp4(String strDstMp4Path,String strSrcMp4Path,String strMp3Path){
		NativeMethodJNI.BuildVocMp4(strDstMp4Path, strSrcMp4Path, strMp3Path);
	}
}
