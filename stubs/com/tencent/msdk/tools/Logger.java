package com.tencent.msdk.tools;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the sign-in SDK's logger: writes to the Android log under tag "MSDK".
 */
public class Logger
{
	public static void d(String msg)
	{
		Log.d("MSDK", msg);
	}

	public static void d(StackTraceElement[] trace)
	{
		Log.d("MSDK", Arrays.toString(trace));
	}
}
