package com.tencent.msdk.consts;

/**
 * Stand-in for the sign-in SDK's platform ids; 0 stands for no platform.
 */
public enum EPlatform
{
	ePlatform_QQ(1),
	ePlatform_Weixin(2);

	private final int value;

	EPlatform(int value)
	{
		this.value = value;
	}

	public int val()
	{
		return value;
	}
}
