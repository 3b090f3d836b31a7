package com.pay;

import android.app.Activity;
import android.util.Log;

import com.pay.api.APPayResponseInfo;

import java.util.Arrays;

/**
 * Stand-in for the billing SDK's set-up. It keeps the settings, and each launch of a payment view
 * only logs what it was asked for (tag "AndroidPay") and answers unpaid: cancelled, nothing bought.
 */
public class AndroidPay
{
	public static final int PAYRESULT_CANCEL = 2;

	private static Activity activity;
	private static String offerId;
	private static String env;
	private static boolean logEnable;

	public static void Initialize(Activity theActivity)
	{
		activity = theActivity;
	}

	public static void setOfferId(String theOfferId)
	{
		offerId = theOfferId;
	}

	public static void setEnv(String theEnv)
	{
		env = theEnv;
	}

	public static void setLogEnable(boolean enable)
	{
		logEnable = enable;
	}

	/**
	 * Logs a launch with its arguments and gives the answer every launch gets here.
	 */
	public static APPayResponseInfo Launch(String view, Object... args)
	{
		Log.i("AndroidPay", view + " offerId=" + offerId + " env=" + env + " log=" + logEnable
				+ " activity=" + (activity != null) + " " + Arrays.toString(args));
		APPayResponseInfo info = new APPayResponseInfo();
		info.resultCode = PAYRESULT_CANCEL;
		return info;
	}
}
