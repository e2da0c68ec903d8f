package com.dalvodor.qaynek.model.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalvodor.qaynek.model.bean.PayResultBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.List;
import org.junit.Test;

/** The server's envelope, under either of its key pairs, parses into NetResult with its bean. */
public class NetResultTest {

    @Test
    public void envelopeParsesUnderBothKeyNames() {
        Gson gson = new Gson();
        NetResult<PayResultBean> a = gson.fromJson(
                "{\"result\":501000,\"msg\":\"ok\",\"data\":{\"tradeState\":\"NOTPAY\",\"tradeStateDesc\":\"unpaid\"}}",
                new TypeToken<NetResult<PayResultBean>>() {}.getType());
        assertEquals(Integer.valueOf(501000), a.getCode());
        assertEquals("ok", a.getMsg());
        assertEquals("NOTPAY", a.getData().getTradeState());

        NetResult<PayResultBean> b = gson.fromJson("{\"code\":401,\"message\":\"token expired\"}",
                new TypeToken<NetResult<PayResultBean>>() {}.getType());
        assertEquals(Integer.valueOf(401), b.getCode());
        assertEquals("token expired", b.getMsg());
        assertNull(b.getData());
    }

    @Test
    public void listEnvelopeReadsTheNestedList() {
        NetResultListData<List<PayResultBean>> r = new Gson().fromJson(
                "{\"result\":501000,\"data\":{\"list\":[{\"tradeState\":\"SUCCESS\",\"tradeStateDesc\":\"\"}]}}",
                new TypeToken<NetResultListData<List<PayResultBean>>>() {}.getType());
        assertEquals(1, r.getData().getListData().size());
        assertEquals("SUCCESS", r.getData().getListData().get(0).getTradeState());
    }
}
