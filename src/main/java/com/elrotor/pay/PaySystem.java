/*
 * Holds one process-wide set of payment settings that PayTest reads on every OpenPay call.
 */
package com.elrotor.pay;

public class PaySystem 
{
	/**
	 * Created lazily by the first GetInstance call.
	 */
	private static PaySystem m_Instance = null;
	

	public String userId = "";
	public String userKey = "";
	private String sessionId = "";
	private String sessionType = "";
	private String zoneId = "";
	private String saveValue = "";
	public String pf = "";
	public String pfKey = "";
	private String acctType = "";
	private String tokenUrl = "";
	private int resId = 0;
	public int PlatForm = 0;
	/**
	 * Embedded in the pf string that PayTest builds.
	 */
	public int nLevel = 1;
	
	
	public  String m_strUseSandBox = "release";
	public  boolean m_bUseDebugMode = true;
	public  String m_ZoneId = "1";
	
	
	
	/**
	 * PayType 5 passes this code twice, both as the service code and in a later argument.
	 */
	public  String m_YueKaServiceCodeString = "1450000636-1001";
	public  String m_YueKaNameString = "超值月卡";
		
	private PaySystem()
	{
	}
	/**
	 * 获取单例对象
	 */
	public static PaySystem GetInstance()
	{
		if( m_Instance ==null  )
		{
			m_Instance = new PaySystem();
		}
		return m_Instance;
	}
	
	
}
