/*
 * Stand-in for the native audio engine (ndk_common, TRAE_QT/AudioEngine and their _Neon builds),
 * which cannot be had here. The Maven build compiles this one file under each of those names.
 * Every native method of com.qq.qtx.jni.NativeMethodJNI exists, does nothing and answers 0
 * (false for IsBeginPlay); CpuIsSupportNeon answers 1 when built for a CPU with NEON.
 */
#include <jni.h>

#define VOID_ENTRY(name, ...) JNIEXPORT void JNICALL Java_com_qq_qtx_jni_NativeMethodJNI_##name(JNIEnv *env, jclass cls, ##__VA_ARGS__) {}
#define INT_ENTRY(name, ...) JNIEXPORT jint JNICALL Java_com_qq_qtx_jni_NativeMethodJNI_##name(JNIEnv *env, jclass cls, ##__VA_ARGS__) { return 0; }

VOID_ENTRY(start_1process, jint mode)
VOID_ENTRY(stop_1process, jint apiType, jint deviceType)
VOID_ENTRY(java_1rec, jbyteArray recData, jint len)
INT_ENTRY(java_1render, jbyteArray recData, jint len, jint nIndex)
VOID_ENTRY(Start, jint mode)
VOID_ENTRY(Stop)
VOID_ENTRY(ModeChange, jint mode)
VOID_ENTRY(LoadModule)
VOID_ENTRY(UnloadModule)
VOID_ENTRY(EnableAEC, jboolean flag)
VOID_ENTRY(EnableNS, jboolean flag)
VOID_ENTRY(EnableVAD, jboolean flag)
VOID_ENTRY(EnableLoopRender, jboolean flag)
VOID_ENTRY(PlayTestingAudio, jbyteArray testingData, jint len)
VOID_ENTRY(StopTestingAudio)
VOID_ENTRY(EnableMic, jboolean flag)
INT_ENTRY(ReceiveEOS, jlong nUID, jshort wSeq)
INT_ENTRY(ReceiveNetPacket, jbyteArray buf, jint nLen, jlong nUIDLo, jlong nUIDHi, jshort wSeq, jint nType)
INT_ENTRY(SetJitterDelay, jint nDefaultMS, jint nMinMS, jint nMaxMS)
INT_ENTRY(SetUserID, jlong uUID)
INT_ENTRY(SetNetworkSink, jobject network)
INT_ENTRY(SetAudioFormat, jint nSampleRate, jint nChannels, jboolean bCompatibalMode)
INT_ENTRY(SetCodec, jint nCodec, jboolean bAutoSelect)
VOID_ENTRY(Start2)
INT_ENTRY(GetMicLevel)
INT_ENTRY(GetSpeakerLevel)
INT_ENTRY(SetAudioDeviceAndroid, jobject androidDevice, jint nIndex)
INT_ENTRY(Invoke, jint nCmd, jint nParam1, jint nParam2, jintArray pOutput)
INT_ENTRY(GetMicVolume)
INT_ENTRY(PlayMp3, jstring strFileName, jint nFlag)
INT_ENTRY(MuteChannel, jint nFlag, jboolean bMute)
INT_ENTRY(PauseChannel, jint nFlag)
INT_ENTRY(SaveRealMp3, jstring strFileName)
INT_ENTRY(EnableSaveRealMp3, jboolean bRec)
INT_ENTRY(StopMp3Play, jint nFlag)
INT_ENTRY(GetPitch)
INT_ENTRY(SetSpeakerVol, jint nVol)
INT_ENTRY(SetReverbType, jint nType)
INT_ENTRY(SetMicVolRate, jfloat fRate)
INT_ENTRY(SetBgVolRate, jfloat fRate)
INT_ENTRY(OpenAacStream, jbyteArray buf, jint nLen)
VOID_ENTRY(SetCpuLevel, jint nLevel)
VOID_ENTRY(SaveRecord, jstring strFileName)
VOID_ENTRY(BuildVocMp4, jstring strDstMp4Path, jstring strSrcMp4Path, jstring strMp3Path)

JNIEXPORT jboolean JNICALL Java_com_qq_qtx_jni_NativeMethodJNI_IsBeginPlay(JNIEnv *env, jclass cls)
{
	return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_qq_qtx_jni_NativeMethodJNI_CpuIsSupportNeon(JNIEnv *env, jclass cls)
{
#if defined(__ARM_NEON) || defined(__aarch64__)
	return 1;
#else
	return 0;
#endif
}
