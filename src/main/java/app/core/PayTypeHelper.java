package app.core;

import android.content.Context;

import com.dalvodor.qaynek.model.bean.ConfigBean;

/**
 * The pay switches of the server config (user_default_pay_type: "1" on, "0" off). A switch the
 * config does not name counts as on.
 */
public class PayTypeHelper {

    public static final PayTypeHelper helper = new PayTypeHelper();

    /** VIP is sold through WeChat pay. */
    public boolean isVipEnabled(Context context) {
        ConfigBean.MapData.PayTypeParam type = payType();
        return type == null || on(type.getWechatPay());
    }

    /** Some way to pay money is switched on. */
    public static boolean checkPaid(Context context) {
        ConfigBean.MapData.PayTypeParam type = payType();
        return helper.isVipEnabled(context) || type == null || on(type.getAlipay());
    }

    private static ConfigBean.MapData.PayTypeParam payType() {
        ConfigBean config = AppConfig.config;
        return config == null || config.getMapData() == null ? null : config.getMapData().getUser_default_pay_type();
    }

    private static boolean on(ConfigBean.MapData.Data data) {
        return data == null || !"0".equals(data.getItemValue());
    }
}
