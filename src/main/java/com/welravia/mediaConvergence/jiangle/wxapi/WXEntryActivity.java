/*
 * Inherits all callback handling from WXCallbackActivity and adds no behavior.
 */
package com.welravia.mediaConvergence.jiangle.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
