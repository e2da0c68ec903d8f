/*
 * Post-processes each successful response: it reads the whole body, decrypts it with CryptoUtils
 * when it is wrapped in quote characters, then checks the JSON result field for 401. A 401 logs
 * the user out, posts refresh and logout events and opens LoginActivity. The response is rebuilt
 * around the decoded text, so later readers get plain JSON.
 */
package com.dalvodor.qaynek.model.remote;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import android.util.Log;

import app.core.AppConfig;
import helper.ResourceHelper;
import core.CryptoUtils;
import app.core.ToastUtils;
import app.core.UserSession;

import com.blankj.utilcode.util.ActivityUtils;
import com.dalvodor.qaynek.R;
import com.dalvodor.qaynek.ui.activity.LoginActivity;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import bus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import event.LogoutEvent;
import event.RefreshEvent;

public class AesDecryptionInterceptor implements Interceptor {
    char startQuote = 34;
    char endQuote = 34;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        // HTTP errors, including an HTTP status of 401, pass through untouched; the session check
        // below only looks at the result field inside a successful body.
        if (!response.isSuccessful()) {
            return response;
        }
        ResponseBody body = response.body();
        if (body == null) {
            return response;
        }
        String json = body.string();

        try {
            // The quote char is 34, so a body "abc", quotes included, is decrypted as abc, with
            // null as the second argument.
            if (json.startsWith(Character.toString(startQuote)) && json.startsWith(Character.toString(endQuote))) {  //以"开头的响应视为加密数据
                json = CryptoUtils.decrypt(json.substring(1, json.length() - 1),null);
                Log.e("response", json);
            }
        } catch (Exception e) {
            // Any decryption failure, including a body too short to strip, reaches the caller as
            // an IOException, like a network error.
            throw new IOException("AES decryption failed", e);
        }
        Log.e("response", json);

        //result 为 401 时登录失效
        try {
            JSONObject resultBean = new JSONObject(json);
            // optInt gives 0 when result is missing or not numeric, so only an explicit 401 ends
            // the session.
            int result = resultBean.optInt("result");
            if (result == 401) {
                UserSession.holder.getInstance().logout();
                EventBus.getDefault().post(new RefreshEvent("401"));
                EventBus.getDefault().post(new LogoutEvent());
                AppConfig.needReturnMain=true;
                LoginActivity.start(ActivityUtils.getTopActivity());
                ToastUtils.show(ResourceHelper.getString(R.string.tips_login_state_expired));
            }
        } catch (JSONException e) {
            // A body that is not a JSON object is logged and passed on unchanged.
            e.printStackTrace();
        }

        //响应体已被读取，需用解密后的内容重新构建
        ResponseBody newBody = ResponseBody.create(json.getBytes(StandardCharsets.UTF_8), response.body().contentType());
        return response.newBuilder().body(newBody).build();
    }

}
