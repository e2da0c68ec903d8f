/*
 * Shows a two-button sheet and, on either tap, sends a web-page message to WeChat through its open
 * SDK. onClick closes the sheet and stops with a toast when WeChat is not installed. Otherwise it
 * builds the message from the share entry of AppConfig.config and picks the scene from the tapped
 * button. It sets AppConfig.pendingTaskStart only when sendReq returns true.
 */
package com.dalvodor.qaynek.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.blankj.utilcode.util.AppUtils;
import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.model.bean.ConfigBean;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.core.AppConfig;
import app.core.ToastUtils;

/**
 * 分享任务的分享弹窗: shares the app's page (the config's wechat_share) with WeChat friends or
 * moments. Once the share is handed to WeChat, AppConfig.pendingTaskStart makes MainActivity claim
 * the share task when the user comes back.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    public ShareDialog(Context context) {
        super(context);
        // The no-title feature has to be requested before setContentView, because Android refuses
        // it afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        findViewById(R.id.share_friend).setOnClickListener(this);
        findViewById(R.id.share_moments).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (!AppUtils.isAppInstalled("com.tencent.mm")) {
            ToastUtils.show(getContext().getString(R.string.share_no_wechat));
            return;
        }
        // A missing config or share entry leaves the url, title and description empty, and the
        // message is still sent.
        ConfigBean.MapData.WechatShare share = AppConfig.config == null ? null : AppConfig.config.getMapData().getWechat_share();
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(share == null ? "" : text(share.getWebpageUrl())));
        message.title = share == null ? "" : text(share.getTitle());
        message.description = share == null ? "" : text(share.getDescription());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A millisecond timestamp keeps the transaction tag distinct for each send.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        // Only the moments button shares to the timeline; share_friend, or any other id, goes to a
        // chat.
        req.scene = v.getId() == R.id.share_moments ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        if (WXAPIFactory.createWXAPI(getContext(), AppConfig.wechatAppId, false).sendReq(req)) {
            AppConfig.pendingTaskStart = true;
        }
    }

    /**
     * A missing entry or a null value becomes an empty string, so no message field is set to null.
     */
    private static String text(ConfigBean.MapData.Data data) {
        return data == null || data.getItemValue() == null ? "" : data.getItemValue();
    }
}
