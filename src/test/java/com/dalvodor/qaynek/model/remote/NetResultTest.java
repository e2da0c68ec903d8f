/*
 * Checks the JSON response envelope and request signing without a network. Gson reads an envelope
 * with result/msg keys and one with code/message keys through the same NetResult getters. A list
 * envelope exposes its nested list. In the signing test, an OkHttp chain runs CustomInterceptor
 * first and a capturing interceptor last, so the form request that would be sent is recorded and
 * its sign header can be recomputed.
 */
package com.dalvodor.qaynek.model.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.core.Md5Utils;
import com.dalvodor.qaynek.model.bean.PayResultBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.List;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.junit.Test;

/** The server's envelope, under either of its key pairs, parses into NetResult with its bean; a form post's sign. */
public class NetResultTest {

    @Test
    public void envelopeParsesUnderBothKeyNames() {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type, so data is read as a
        // PayResultBean and not as a map.
        NetResult<PayResultBean> a = gson.fromJson(
                "{\"result\":501000,\"msg\":\"ok\",\"data\":{\"tradeState\":\"NOTPAY\",\"tradeStateDesc\":\"unpaid\"}}",
                new TypeToken<NetResult<PayResultBean>>() {}.getType());
        assertEquals(Integer.valueOf(501000), a.getCode());
        assertEquals("ok", a.getMsg());
        assertEquals("NOTPAY", a.getData().getTradeState());

        // The other key pair, with no data at all: code and message still reach getCode and
        // getMsg, and data stays null.
        NetResult<PayResultBean> b = gson.fromJson("{\"code\":401,\"message\":\"token expired\"}",
                new TypeToken<NetResult<PayResultBean>>() {}.getType());
        assertEquals(Integer.valueOf(401), b.getCode());
        assertEquals("token expired", b.getMsg());
        assertNull(b.getData());
    }

    @Test
    public void listEnvelopeReadsTheNestedList() {
        // The list sits under data.list and is reached through getListData.
        NetResultListData<List<PayResultBean>> r = new Gson().fromJson(
                "{\"result\":501000,\"data\":{\"list\":[{\"tradeState\":\"SUCCESS\",\"tradeStateDesc\":\"\"}]}}",
                new TypeToken<NetResultListData<List<PayResultBean>>>() {}.getType());
        assertEquals(1, r.getData().getListData().size());
        assertEquals("SUCCESS", r.getData().getListData().get(0).getTradeState());
    }

    @Test
    public void formPostSignsItsTimestamp() throws Exception {
        Request[] sent = new Request[1];
        // The last interceptor answers in place of the network, so the call completes offline.
        // sent[0] then holds the request after CustomInterceptor has added its headers.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new CustomInterceptor()).addInterceptor(chain -> {
            sent[0] = chain.request();
            return new Response.Builder().request(sent[0]).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create("{}", null)).build();
        }).build();
        // Fields are added as b then a, so a matching sign shows that they are ordered by name.
        FormBody form = new FormBody.Builder().add("b", "x").add("a", "1").build();
        client.newCall(new Request.Builder().url("http://127.0.0.1/form").post(form).build()).execute().close();
        // The key is hashed once to get k. The expected sign is then the MD5 of k, the name=value
        // pairs sorted and joined with no separator (the timestamp header counted as a field), and
        // k again. With timestamp T, that is md5(k + "a=1b=xtimestamp=T" + k).
        String key = Md5Utils.md5(CustomInterceptor.MD5_KEY);
        assertEquals(Md5Utils.md5(key + "a=1b=xtimestamp=" + sent[0].header("timestamp") + key), sent[0].header("sign"));
    }
}
