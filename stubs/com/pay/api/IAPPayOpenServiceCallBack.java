package com.pay.api;

/**
 * Stand-in for the billing SDK's callback of the subscription views.
 */
public interface IAPPayOpenServiceCallBack
{
	void PayOpenServiceCallBack(APPayResponseInfo payResponseInfo);

	void PayOpenServiceNeedLogin();
}
