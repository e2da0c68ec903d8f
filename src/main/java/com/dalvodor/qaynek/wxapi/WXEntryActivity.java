package com.dalvodor.qaynek.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.dalvodor.qaynek.ui.activity.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.core.AppConfig;
import bus.EventBus;
import p6.ShareEvent;

/**
 * Where WeChat's reply comes back to the app. An authorization reply is handed to the login
 * screens as the broadcast "WXChangeReceiver" with "isSuccess" and the authorization "code".
 * A shared card opened from WeChat brings its path (the message's messageExt) for the main screen's
 * share unlock.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppConfig.wechatAppId, false);
        if (!api.handleIntent(getIntent(), this)) finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) finish();
    }

    @Override
    public void onReq(BaseReq req) {
        if (req instanceof ShowMessageFromWX.Req && ((ShowMessageFromWX.Req) req).message != null
                && !TextUtils.isEmpty(((ShowMessageFromWX.Req) req).message.messageExt)) {
            // Kept for a main screen that starts, or a login, and posted to a running one.
            AppConfig.pendingSharePath = ((ShowMessageFromWX.Req) req).message.messageExt;
            EventBus.getDefault().post(new ShareEvent(AppConfig.pendingSharePath));
            if (!ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
                startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
            }
        }
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            Intent result = new Intent("WXChangeReceiver").setPackage(getPackageName());
            result.putExtra("isSuccess", resp.errCode == BaseResp.ErrCode.ERR_OK);
            result.putExtra("code", ((SendAuth.Resp) resp).code);
            sendBroadcast(result);
        }
        finish();
    }
}
