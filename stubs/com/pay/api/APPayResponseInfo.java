package com.pay.api;

/**
 * Stand-in for the billing SDK's payment result.
 */
public class APPayResponseInfo
{
	public int resultCode;
	public int realSaveNum;
}
