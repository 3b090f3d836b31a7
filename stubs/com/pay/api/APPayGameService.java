package com.pay.api;

import com.pay.AndroidPay;

/**
 * Stand-in for the billing SDK's currency views: each launch is logged and answered unpaid.
 */
public class APPayGameService
{
	private static IAPPayGameServiceCallBack delegate;

	public static void SetDelegate(IAPPayGameServiceCallBack callBack)
	{
		delegate = callBack;
	}

	public static void LaunchSaveCurrencyView(String userId, String userKey, String sessionId, String sessionType,
			String zoneId, String pf, String pfKey, String acctType, int resId)
	{
		delegate.PayGameServiceCallBack(AndroidPay.Launch("LaunchSaveCurrencyView", userId, userKey, sessionId,
				sessionType, zoneId, pf, pfKey, acctType, resId));
	}

	public static void LaunchSaveCurrencyView(String userId, String userKey, String sessionId, String sessionType,
			String zoneId, String pf, String pfKey, String acctType, String saveValue, boolean isCanChange, int resId)
	{
		delegate.PayGameServiceCallBack(AndroidPay.Launch("LaunchSaveCurrencyView", userId, userKey, sessionId,
				sessionType, zoneId, pf, pfKey, acctType, saveValue, isCanChange, resId));
	}

	public static void LaunchMPSaveCurrencyView(String userId, String userKey, String sessionId, String sessionType,
			String zoneId, String pf, String pfKey, String acctType, String saveValue, int resId, String payChannel,
			String discountType, String discountUrl, String extras)
	{
		delegate.PayGameServiceCallBack(AndroidPay.Launch("LaunchMPSaveCurrencyView", userId, userKey, sessionId,
				sessionType, zoneId, pf, pfKey, acctType, saveValue, resId, payChannel, discountType, discountUrl, extras));
	}
}
