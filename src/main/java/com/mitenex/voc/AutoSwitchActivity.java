package com.mitenex.voc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.msdk.tools.Logger;

import java.util.List;

public class AutoSwitchActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 跳转到主程序
		Logger.d("Begin lauch voc --------------------");
		try
		{
			Intent it = new Intent(this,MainActivity.class);
			
			if (it != null) {
				Uri data = getIntent().getData();
				// With no URI, nothing is started and this activity stays open.
				if (data != null) {
					String scheme = data.getScheme();
					String host = data.getHost();
					Logger.d("lauch voc Para scheme " + scheme);
					Logger.d("lauch voc Para host "  + host);
					
					// 开始读取参数	
					if (scheme.equalsIgnoreCase("vocov") && host.equalsIgnoreCase("voice")) {
						List<String> params = data.getPathSegments();
						if (params != null) {
							int count = params.size();
							
							// 保存参数
							Bundle bundle = new Bundle();
							if (bundle != null) {
								bundle.putInt("count", count);
								for (int bi=0; bi<count;bi++) {
									String paraIndex = String.format("para%1$1d",bi);
									String paraValue = params.get(bi);
									bundle.putString(paraIndex, paraValue);
								}

								// 放入启动参数列表
								it.putExtras(bundle);
							}
						}
					}
					
					// 启动应用
					startActivity(it);
					
					// 关闭自己
					finish();
				}	
			}
		}
		catch (Exception e) {	
			Logger.d("launch exception" + e);
		}
	}	
}
