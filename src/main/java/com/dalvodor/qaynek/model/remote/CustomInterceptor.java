/*
 * Adds the common headers to every outgoing request and computes its sign header. A canonical
 * string is built from a seconds timestamp plus, for GET, the request's own headers, or, for POST,
 * the JSON body fields or form fields. Keys are sorted with a Chinese-locale collator and written
 * as key=value with no separator. The sign is md5(md5(MD5_KEY) + canonical + md5(MD5_KEY)), and
 * the same timestamp is sent as a header; methods other than GET and POST sign an empty string.
 */
package com.dalvodor.qaynek.model.remote;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.text.TextUtils;

import app.core.AppConfig;
import core.CryptoUtils;
import app.core.Md5Utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import utils.TimeUtils;

import okio.Buffer;

public class CustomInterceptor implements Interceptor {
    /**
     * Only its MD5 is used, placed on both sides of the canonical string.
     */
    public static final String MD5_KEY = "SIGN_KEY_PLACEHOLDER";


    // 按键名排序后拼接 json 参数，嵌套对象递归拼接
    private static void getSignAppendStr(JsonObject jsonObject, StringBuilder result) {

        // The JsonObject's own key order is discarded, so {"b":2,"a":"x"} gives a=xb=2.
        Set<Map.Entry<String, JsonElement>> entries = jsonObject.entrySet();
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : entries) {
            keys.add(entry.getKey());
        }
        Collections.sort(keys, Collator.getInstance(Locale.CHINA));

        // 追加参数
        for (String key : keys) {
            if (result.length() > 0) {
                // Appending an empty string adds nothing, so consecutive pairs run together.
                result.append("");
            }
            JsonElement jsonElement = jsonObject.get(key);
            String value = "";
            // Primitives give their plain text, so the string "2" and the number 2 produce the
            // same pair.
            if (jsonElement.isJsonPrimitive()) {
                value = jsonElement.getAsString();
            } else if (jsonElement.isJsonObject()) {
                StringBuilder resultBuilder = new StringBuilder();
                // A nested object is flattened by the same rules into its value, e.g. "o":{"y":1}
                // becomes o=y=1.
                getSignAppendStr(jsonElement.getAsJsonObject(), resultBuilder);
                value = resultBuilder.toString();
            } else {
                // Arrays and JSON null use their JSON text, e.g. [1,2]; null gives the text null,
                // which is not empty and is signed.
                value = jsonElement.toString();
            }
            // Empty values, such as "" or an object whose fields are all empty, are left out.
            if (!TextUtils.isEmpty(value)) {
                result.append(key).append("=").append(value);
            }
        }

    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        Request.Builder newBuilder = request.newBuilder();
        Headers headers = request.headers();


        Headers.Builder requestHeaderBuilder = headers.newBuilder();
        StringBuilder result = new StringBuilder();
        // Seconds after adding the offset: e.g. 123456 ms local plus 4000 ms offset gives 127.
        // This one value is both signed and sent.
        long timeStamp = (TimeUtils.currentTimeMillis()+ AppConfig.timeOffset)/1000;
        if (request.method().equalsIgnoreCase("GET")) {
            // Only headers already on the request are signed; those added below, including
            // Authorization, are not.
            Set<String> keys = headers.names();
            List<String> keyList = new ArrayList<>(keys);
            keyList.add("timestamp");
            Collections.sort(keyList, Collator.getInstance(Locale.CHINA));
            for (String key : keyList) {
                if (key.equals("timestamp")) {
                    if (result.length() > 0) {
                        result.append("");
                    }
                    result.append(key).append("=").append(timeStamp);
                } else {
                    // A header with several values yields one pair per value, in stored order.
                    List<String> findHeader = headers.values(key);
                    for (String find : findHeader) {
                        if (result.length() > 0) {
                            result.append("");
                        }
                        if (!TextUtils.isEmpty(find))
                            result.append(key).append("=").append(find);
                    }
                }
            }
        } else if (request.method().equalsIgnoreCase("POST")) {
            RequestBody body = request.body();
            if (body != null) {
                MediaType mediaType = body.contentType();
                if (mediaType != null && mediaType.toString().contains("application/json")) {
                    Buffer buffer = new Buffer();
                    body.writeTo(buffer);
                    String jsonStr = buffer.readUtf8();
                    JsonElement jsonElement = JsonParser.parseString(jsonStr);
                    // The body must be a JSON object; a top-level array fails here with an
                    // exception.
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    // The timestamp is added only to this parsed copy for signing; the JSON
                    // actually sent keeps its original fields.
                    jsonObject.addProperty("timestamp",timeStamp);
                    getSignAppendStr(jsonObject, result);

                } else if (body instanceof FormBody) {
                    FormBody formBody = (FormBody) body;
                    List<String> keyList = new ArrayList<>();
                    for (int i = 0; i < formBody.size(); i++) {
                        // A repeated name is listed once; its pass below adds each of its values.
                        if (!keyList.contains(formBody.name(i)))
                            keyList.add(formBody.name(i));
                    }
                    // A form field literally named timestamp is signed as the computed timestamp,
                    // because its own values are never read.
                    if (!keyList.contains("timestamp"))
                        keyList.add("timestamp");
                    Collections.sort(keyList, Collator.getInstance(Locale.CHINA));
                    for (String key : keyList) {
                        if (key.equals("timestamp")) {
                            if (result.length() > 0) {
                                result.append("");
                            }
                            result.append(key).append("=").append(timeStamp);
                            continue;
                        }
                        for (int i = 0; i < formBody.size(); i++) {
                            if (formBody.name(i).equals(key)) {
                                if (result.length() > 0) {
                                    result.append("");
                                }
                                if (!TextUtils.isEmpty(formBody.value(i)))
                                    result.append(key).append("=").append(formBody.value(i));
                            }
                        }

                    }
                } else {
                    // Any other POST body, such as one with no content type, signs only
                    // timestamp=<seconds>.
                    result.append("timestamp").append("=").append(timeStamp);

                }
            }
        }

        // Headers and body are passed on unchanged; every header below is added after the sign was
        // computed.
        newBuilder.headers(requestHeaderBuilder.build())
                .method(request.method(), request.body())
                .addHeader("Content_Type", "application/json")
                .addHeader("charset", "UTF-8")
                .addHeader("from", "android")
                .addHeader("Authorization",  AppConfig.token)
                .addHeader("version", "1.2.1_android")
                .addHeader("sign", Md5Utils.md5( Md5Utils.md5( MD5_KEY) + result.toString()  + Md5Utils.md5(MD5_KEY)))
                .addHeader("timestamp",String.valueOf(timeStamp));
        // With a device id, oaid carries it as is and deviceId carries its CryptoUtils encoding;
        // without one, oaid gets a fixed value and no deviceId header is sent.
        if (!TextUtils.isEmpty( AppConfig.deviceId)){
            newBuilder.addHeader("oaid", AppConfig.deviceId);
            newBuilder.addHeader("deviceId", CryptoUtils.encode(AppConfig.deviceId));
        }else {
            newBuilder.addHeader("oaid", "0f0f0f0f0f");
        }
        return chain.proceed(newBuilder.build());
    }
}
