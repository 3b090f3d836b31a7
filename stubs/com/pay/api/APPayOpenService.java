package com.pay.api;

import com.pay.AndroidPay;

/**
 * Stand-in for the billing SDK's subscription views: each launch is logged and answered unpaid.
 */
public class APPayOpenService
{
	private static IAPPayOpenServiceCallBack delegate;

	public static void SetDelegate(IAPPayOpenServiceCallBack callBack)
	{
		delegate = callBack;
	}

	public static void LaunchOpenServiceView(String userId, String userKey, String sessionId, String sessionType,
			String zoneId, String pf, String pfKey, String serviceCode, String serviceName, int resId, String remark)
	{
		delegate.PayOpenServiceCallBack(AndroidPay.Launch("LaunchOpenServiceView", userId, userKey, sessionId,
				sessionType, zoneId, pf, pfKey, serviceCode, serviceName, resId, remark));
	}

	public static void LaunchOpenServiceView(String userId, String userKey, String sessionId, String sessionType,
			String zoneId, String pf, String pfKey, String serviceCode, String serviceName, int resId, String months,
			boolean isCanChange, String remark)
	{
		delegate.PayOpenServiceCallBack(AndroidPay.Launch("LaunchOpenServiceView", userId, userKey, sessionId,
				sessionType, zoneId, pf, pfKey, serviceCode, serviceName, resId, months, isCanChange, remark));
	}

	public static void LaunchOpenServiceView(String userId, String userKey, String sessionId, String sessionType,
			String zoneId, String pf, String pfKey, String serviceCode, String serviceName, int resId, String months,
			String productId, boolean isCanChange, String remark)
	{
		delegate.PayOpenServiceCallBack(AndroidPay.Launch("LaunchOpenServiceView", userId, userKey, sessionId,
				sessionType, zoneId, pf, pfKey, serviceCode, serviceName, resId, months, productId, isCanChange, remark));
	}
}
