package com.pay.api;

/**
 * Stand-in for the billing SDK's callback of the currency views.
 */
public interface IAPPayGameServiceCallBack
{
	void PayGameServiceCallBack(APPayResponseInfo payResponseInfo);

	void PayGameNeedLogin();
}
