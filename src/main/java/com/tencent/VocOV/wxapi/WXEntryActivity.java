/*
 * Inherits all behaviour from BaseWXEntryActivity and declares no members of its own.
 */
package com.tencent.VocOV.wxapi;

import com.tencent.msdk.weixin.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity{

}
