/*
 * onCreate makes a new UnityPlayer the content view, then builds PayTest with this activity and
 * initialises the AudioEngine singleton with it. OpenPay hands the pay type straight to PayTest,
 * and PlayVideo leaves the game screen for CVideoPlay.
 */
package com.mitenex.voc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elrotor.pay.PayTest;
import com.qq.qtx.AudioEngine;
import com.unity3d.player.UnityPlayer;

/**
 * The game screen: shows the Unity player, and holds the payment and audio parts that the Unity
 * scripts reach through it.
 */
public class MainActivity extends Activity
{
	protected UnityPlayer mUnityPlayer;
	PayTest m_PayTest;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		m_PayTest = new PayTest(this);
		AudioEngine.GetInstance(this).Initial(this);
	}

	// Called by the Unity scripts.
	public void OpenPay(int PayType)
	{
		m_PayTest.OpenPay(PayType);
	}

	// Called by the Unity scripts.
	public void PlayVideo(String path)
	{
		Intent it = new Intent(this, CVideoPlay.class);
		// CVideoPlay takes the file from the "path" extra, and MainActivityTest checks both the
		// target class and this extra.
		it.putExtra("path", path);
		startActivity(it);
	}
}
