package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the Unity engine's player: a plain view for MainActivity, and UnitySendMessage,
 * which logs the object, method and message (tag "Unity") instead of reaching the game's scripts.
 */
public class UnityPlayer extends View
{
	public UnityPlayer(Context context)
	{
		super(context);
	}

	public static void UnitySendMessage(String strObject, String strMethod, String strMessage)
	{
		// This only logs, whereas Unity calls the named method on that object.
		Log.i("Unity", strObject + " " + strMethod + " " + strMessage);
	}
}
