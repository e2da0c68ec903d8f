package launcher;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dalvodor.qaynek.model.bean.ConfigBean;

import app.core.AppConfig;
import app.core.Navigator;
import app.core.UserSession;

/**
 * Opens the customer-service page of the server's config (wechat_service_param: its address and
 * the service company's id) for the logged-in user; without that config, the contact page.
 */
public class ActionLauncher {

    public static final ActionLauncher instance = new ActionLauncher();

    public void launch(Context context) {
        ConfigBean.MapData.WechatServiceParam param = AppConfig.config == null ? null
                : AppConfig.config.getMapData().getWechat_service_param();
        String url = param == null || param.getService_url() == null ? null : param.getService_url().getItemValue();
        if (TextUtils.isEmpty(url)) {
            Navigator.openContactUs(context);
            return;
        }
        String companyId = param.getCompany_id() == null ? "" : param.getCompany_id().getItemValue();
        Navigator.openWebPage(context, Uri.parse(url).buildUpon()
                .appendQueryParameter("companyId", companyId)
                .appendQueryParameter("userId", String.valueOf(UserSession.holder.getInstance().getUserId()))
                .build().toString(), "", "客服");
    }
}
