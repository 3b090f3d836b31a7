/*
 * Stand-in for the bsupdate library of the game's incremental update: PackApk rebuilds newApk
 * from oldApk and a bsdiff patch by running Debian's bspatch (package bsdiff), and answers its
 * exit status (0 on success, non-zero when it fails).
 */
#include <jni.h>
#include <sys/types.h>
#include <sys/wait.h>
#include <unistd.h>

JNIEXPORT jint JNICALL Java_com_tencent_diffupdate_Update_PackApk(JNIEnv *env, jclass cls,
		jstring oldApk, jstring newApk, jstring outPatch)
{
	const char *oldPath = (*env)->GetStringUTFChars(env, oldApk, NULL);
	const char *newPath = (*env)->GetStringUTFChars(env, newApk, NULL);
	const char *patchPath = (*env)->GetStringUTFChars(env, outPatch, NULL);
	int status = -1;
	pid_t pid = fork();
	if (pid == 0) {
		execlp("bspatch", "bspatch", oldPath, newPath, patchPath, (char *) NULL);
		_exit(127);
	}
	if (pid > 0 && waitpid(pid, &status, 0) == pid) {
		status = WIFEXITED(status) ? WEXITSTATUS(status) : -1;
	} else {
		status = -1;
	}
	(*env)->ReleaseStringUTFChars(env, oldApk, oldPath);
	(*env)->ReleaseStringUTFChars(env, newApk, newPath);
	(*env)->ReleaseStringUTFChars(env, outPatch, patchPath);
	return status;
}
