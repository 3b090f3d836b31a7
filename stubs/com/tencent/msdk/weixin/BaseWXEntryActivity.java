package com.tencent.msdk.weixin;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the sign-in SDK's WeChat answer screen: there is no WeChat answer to hand on here,
 * so it closes itself once created.
 */
public class BaseWXEntryActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		finish();
	}
}
