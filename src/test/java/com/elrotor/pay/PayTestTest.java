/*
 * Runs PayTest through MainActivity with the billing stubs and the UnityPlayer stub. The billing
 * stubs log each launch under "AndroidPay" and answer cancelled, and the UnityPlayer stub logs
 * messages under "Unity". The tests check that each pay type launches one view with the user,
 * session and pf values from the PaySystem singleton. They also check that payment results and
 * login requests become the expected Unity messages.
 */
package com.elrotor.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitenex.voc.MainActivity;
import com.pay.api.APPayResponseInfo;
import com.tencent.msdk.consts.EPlatform;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PayTestTest
{
	/**
	 * This is the pf argument PayTest is expected to pass, given the PaySystem values set in
	 * setUp.
	 */
	private static final String PF = "abc-1000000569*1*42*1*0*0*0";
	/**
	 * VIEWS[type - 1] is the view expected for pay type 1 to 6.
	 */
	private static final String[] VIEWS = { "LaunchOpenServiceView", "LaunchOpenServiceView",
			"LaunchSaveCurrencyView", "LaunchSaveCurrencyView", "LaunchOpenServiceView", "LaunchMPSaveCurrencyView" };

	private MainActivity activity;

	@Before
	public void setUp()
	{
		PaySystem pay = PaySystem.GetInstance();
		pay.userId = "42";
		pay.pf = "abc";
		pay.nLevel = 1;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static List<String> logs(String tag)
	{
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	private void opensEachView(EPlatform platform, String session)
	{
		PaySystem.GetInstance().PlatForm = platform.val();
		for (int type = 1; type <= 6; type++)
		{
			// The log is cleared on each pass, so each type must produce exactly one launch of its
			// own.
			ShadowLog.clear();
			activity.OpenPay(type);
			List<String> launches = logs("AndroidPay");
			assertEquals(1, launches.size());
			String launch = launches.get(0);
			assertTrue(launch, launch.startsWith(VIEWS[type - 1] + " "));
			// The second argument is an empty user key. The session pair depends on the platform:
			// QQ gives "openid, kp_actoken", and Weixin gives "hy_gameid, wc_actoken".
			assertTrue(launch, launch.contains("[42, , " + session + ", 1, " + PF + ", "));
			assertTrue(logs("Unity").isEmpty());
		}
	}

	@Test
	public void eachTypeOpensItsViewUnpaid()
	{
		opensEachView(EPlatform.ePlatform_QQ, "openid, kp_actoken");
		opensEachView(EPlatform.ePlatform_Weixin, "hy_gameid, wc_actoken");
		ShadowLog.clear();
		// Type 7 is outside 1 to 6 and must launch no view at all.
		activity.OpenPay(7);
		assertTrue(logs("AndroidPay").isEmpty());
	}

	@Test
	public void resultsReachUnity()
	{
		PayTest payTest = new PayTest(activity);
		APPayResponseInfo paid = new APPayResponseInfo();
		paid.resultCode = 0;
		payTest.PayGameServiceCallBack(paid);
		payTest.PayOpenServiceCallBack(paid);
		payTest.PayGameServiceCallBack(null);
		payTest.PayOpenServiceCallBack(null);
		payTest.PayGameNeedLogin();
		payTest.PayOpenServiceNeedLogin();
		// Only resultCode 0 produces a diamond query, so the two paid results give two queries and
		// the two null results give none. Each need-login call gives one logout message.
		assertEquals(List.of("_GameRoot/PaySystem ReqQueryDiamond ", "_GameRoot/PaySystem ReqQueryDiamond ",
				"_GameRoot/CLoginSys AccountLoginOut ", "_GameRoot/CLoginSys AccountLoginOut "), logs("Unity"));
	}
}
