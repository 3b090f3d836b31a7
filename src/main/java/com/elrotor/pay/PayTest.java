/*
 * Opens payment screens for the Unity game and relays the results back to it. OpenPay initializes
 * AndroidPay and registers this object as the delegate of both pay services. It then copies
 * settings from PaySystem into its private fields through setParams and launches one of six views
 * chosen by PayType. The SDK answers through the four callbacks. A success sends ReqQueryDiamond
 * to the Unity PaySystem object, and an expired login sends AccountLoginOut to CLoginSys.
 */
package com.elrotor.pay;

import android.app.Activity;
import android.widget.Toast;

import com.pay.AndroidPay;
import com.pay.api.APPayGameService;
import com.pay.api.APPayOpenService;
import com.pay.api.APPayResponseInfo;
import com.pay.api.IAPPayGameServiceCallBack;
import com.pay.api.IAPPayOpenServiceCallBack;
import com.tencent.VocOV.R;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.tools.Logger;
import com.unity3d.player.UnityPlayer;

public class PayTest implements IAPPayGameServiceCallBack,IAPPayOpenServiceCallBack
{
	
	private  String userId = "";
	private  String userKey = "";
	private  String sessionId = "";
	private  String sessionType = "";
	private  String zoneId = "";
	private  String saveValue = "";
	private  String pf = "";
	private  String pfKey = "";
	private  String acctType = "";
	private  String tokenUrl = "";
	private  int resId = 0;
	
	/**
	 * The default 1 logs messages without showing toasts.
	 */
	int logMode = 1;
	public Activity m_MainActivity = null;

	public PayTest(Activity theActivity)
	{
		m_MainActivity = theActivity;
	}

	/**
	 * Each call re-initializes the SDK and re-registers the delegates. A PayType outside 1–6 does
	 * this setup and then opens no view.
	 */
	public  void OpenPay(int PayType )
	{
		AndroidPay.Initialize(m_MainActivity);
		AndroidPay.setOfferId("1450000636");
		AndroidPay.setEnv(PaySystem.GetInstance().m_strUseSandBox);
		AndroidPay.setLogEnable(PaySystem.GetInstance().m_bUseDebugMode);
		APPayGameService.SetDelegate(this);
		APPayOpenService.SetDelegate(this);
		// The launch calls below pass these fields, so setParams has to run first.
		setParams();
		// Types 1, 2 and 5 open the open-service view, types 3 and 4 the save-currency view, and
		// type 6 the MP save-currency view.
		if( PayType ==1 )
		{
			resId = R.drawable.sample_yuanbao;
			String remark = "业务透传";
			APPayOpenService.LaunchOpenServiceView(userId, userKey, sessionId, sessionType, zoneId, pf, pfKey, "xxjzgw", "黄钻", resId, remark);
		}
		else if(PayType ==2 )
		{
			resId = R.drawable.sample_mofaquan;
			String remark = "业务透传";
			APPayOpenService.LaunchOpenServiceView(userId, userKey, sessionId, sessionType, zoneId, pf, pfKey, "xxjzgw", "黄钻", resId, "3",true, remark);
		}
		else if(PayType ==3 )
		{
			resId = R.drawable.rm_pay_diamond;
			Logger.d("userid = "+userId+" sessionId "+sessionId+" sessionType "+sessionType+" zoneId "+zoneId+" pf "+pf+" acctType "+acctType+" resId "+resId);
			
			APPayGameService.LaunchSaveCurrencyView(userId, userKey, sessionId, sessionType,
					zoneId, pf, pfKey, acctType, resId);
		}
		else if(PayType ==4 )
		{
			resId = R.drawable.sample_yuanbao;
			// Unlike type 3, this overload also passes saveValue, which setParams fixes at "60".
			APPayGameService.LaunchSaveCurrencyView(userId, userKey, sessionId, sessionType,
					zoneId, pf, pfKey, acctType, saveValue, true, resId);	
		}
		else if(PayType ==5 )
		{
			resId = R.drawable.sample_mofaquan;
			String remark = "业务透传";
			APPayOpenService.LaunchOpenServiceView(userId, userKey, sessionId, sessionType, zoneId, pf, pfKey, 
					PaySystem.GetInstance().m_YueKaServiceCodeString, PaySystem.GetInstance().m_YueKaNameString, resId, "1", PaySystem.GetInstance().m_YueKaServiceCodeString, false, remark );
			
		}
		else if(PayType ==6 )
		{
			resId= R.drawable.sample_xxjzgw;
			String discounttype = "InGame";
			String discountUrl = "http://imgcache.qq.com/bossweb/midas/unipay/androidPaySDK_1_3_3/act/actTip.html?_t=1";
			// saveValue "60" is passed here as well, with null as the final argument.
			APPayGameService.LaunchMPSaveCurrencyView(userId, userKey, sessionId, sessionType, zoneId, pf, pfKey,
					acctType, saveValue, resId, "bank", discounttype, discountUrl, null);
		}
	}
	private  void setParams(){
		userId = PaySystem.GetInstance().userId;
		userKey = PaySystem.GetInstance().userKey;

		int platform = PaySystem.GetInstance().PlatForm;
		// If the platform is neither ePlatform_QQ nor ePlatform_Weixin, sessionId and sessionType
		// keep their previous values, which start as "".
		if(platform == EPlatform.ePlatform_QQ.val())
		{
			Logger.d("platform is QQ");
			sessionId = "openid";
			sessionType ="kp_actoken";
		}
		else if(platform == EPlatform.ePlatform_Weixin.val())
		{
			Logger.d("platform is Weixin");
			sessionId = "hy_gameid";
			sessionType ="wc_actoken";
		}
		
		zoneId = PaySystem.GetInstance().m_ZoneId;
		pf= PaySystem.GetInstance().pf;
		
		// pf is read fresh from PaySystem before the suffix is added, so repeated calls never
		// stack suffixes. With pf "abc", userId "u1" and nLevel 1 the result is
		// "abc-1000000569*1*u1*1*0*0*0".
		pf = pf+"-1000000569*1*"+ userId+"*"+PaySystem.GetInstance().nLevel+"*0*0*0";
		
		
		pfKey = PaySystem.GetInstance().pfKey;

		// These two fixed values are sent by the save-currency launches.
		acctType = "common";

		saveValue = "60";
		Logger.d("use id"+userId);
		Logger.d("getpf "+pf);
		MyLog("platform = "+platform +"use id"+userId +" pf ="+pf,true);

	}

	// 包月支付
	@Override
	public void PayOpenServiceNeedLogin() 
	{
		MyLog("PayOpenServiceNeedLogin登录票据过期，请重新登录",true);
		// Sends the AccountLoginOut method to the Unity object at that path, with an empty
		// message.
		UnityPlayer.UnitySendMessage("_GameRoot/CLoginSys", "AccountLoginOut", "");
	}

	@Override
	public void PayOpenServiceCallBack(APPayResponseInfo payResponseInfo) {
		// A null response is only logged, and Unity is not notified.
		if(payResponseInfo == null )
		{
			Logger.d("PayOpenServiceCallBack fatal error");
		}
		else
		{
			MyLog("PayOpenServiceCallBack包月支付sdk回调应用  id: "+payResponseInfo.resultCode,true);
		
			// Only code 0 reaches Unity. The codes -1, 2 and 3 are just logged, and any other code
			// appears only in the MyLog line above.
			if(payResponseInfo.resultCode == 0)
			{
	
				Logger.d("PayOpenServiceCallBack PAYRESULT_SUCC");
				
				
				MyLog( "成功购买个数 "+payResponseInfo.realSaveNum,true);
		
				UnityPlayer.UnitySendMessage("_GameRoot/PaySystem", "ReqQueryDiamond", "");
			} 
			else if (payResponseInfo.resultCode == -1) 
			{
				Logger.d("PayOpenServiceCallBack PAYRESULT_ERROR");				
			}
			else if (payResponseInfo.resultCode == 2) 
			{
				Logger.d("PayOpenServiceCallBack PAYRESULT_CANCEL");
			}
			else if (payResponseInfo.resultCode == 3) 
			{
				Logger.d("PayOpenServiceCallBack PAYRESULT_PARAMERROR");
			}
		}
	}
	
	/**
	 * logMode 0 logs the message and shows a toast when bShowLog is true. logMode 1 only logs. Any
	 * other value drops the message.
	 */
	void MyLog( String strLog ,boolean bShowLog  )
	{
		if(  logMode ==0 )
		{
			if( bShowLog )
			{
				Toast.makeText(m_MainActivity, strLog, Toast.LENGTH_SHORT).show();
			}
			Logger.d("PaySystem = "+strLog);
		}else if( logMode ==1  )
		{
			Logger.d("PaySystem = "+strLog);
		}
		
	}

	//game
	@Override
	public void PayGameNeedLogin() 
	{
		MyLog("PayGameNeedLogin登录票据过期，请重新登录",true);
		UnityPlayer.UnitySendMessage("_GameRoot/CLoginSys", "AccountLoginOut", "");
	}

	@Override
	public void PayGameServiceCallBack(APPayResponseInfo payResponseInfo) {
		if(payResponseInfo == null )
		{
			// Passed with bShowLog false, so no toast appears even when logMode is 0.
			MyLog("PayGameServiceCallBack fatal error",false);
		}
		else
		{
			MyLog("PayGameServiceCallBack包月支付sdk回调应用 ,error "+payResponseInfo.resultCode,true);
			
			if(payResponseInfo.resultCode == 0)
			{
				// bShowLog is false here, so only the purchase count can produce a toast.
				MyLog( "PayGameServiceCallBack PAYRESULT_SUCC",false);
				MyLog( "成功购买个数 "+payResponseInfo.realSaveNum,true);
				
				UnityPlayer.UnitySendMessage("_GameRoot/PaySystem", "ReqQueryDiamond", "");
			} 
			else if (payResponseInfo.resultCode == -1) 
			{
				Logger.d("PayGameServiceCallBack PAYRESULT_ERROR");
			}
			else if (payResponseInfo.resultCode == 2) 
			{
				Logger.d("PayGameServiceCallBack PAYRESULT_CANCEL");
			}
			else if (payResponseInfo.resultCode == 3) 
			{
				Logger.d("PayGameServiceCallBack PAYRESULT_PARAMERROR");
			}
		}
	}
}
