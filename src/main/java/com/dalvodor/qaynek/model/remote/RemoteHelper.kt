package com.dalvodor.qaynek.model.remote

import aa.z_2
import h7.a_2
import java.net.Proxy
import java.util.concurrent.TimeUnit
import kc.a0_2
import lc.h_2

/**
 * desc    : 网络请求
 */
class RemoteHelper private constructor() {

    private val retrofit: a0_2
    private val okHttpClient: z_2

    init {
        //不显示代理
        okHttpClient = z_2.a_2()
            .a(a_2())
            .a(AesDecryptionInterceptor())
            .e(HTTP_TIME_OUT, TimeUnit.MILLISECONDS)
            .d(HTTP_TIME_OUT, TimeUnit.MILLISECONDS)
            .O(HTTP_TIME_OUT, TimeUnit.MILLISECONDS)
            .Q(HTTP_TIME_OUT, TimeUnit.MILLISECONDS)
            .b {
                it.a(it.T())
            }.a(CustomInterceptor())
            .N(Proxy.NO_PROXY)
            .c()
        //配置Retrofit
        retrofit = a0_2.b_2()
            .g(okHttpClient)
            .d("http://www.service.example")
            .b(mc.a_2.a())
            .a(h_2.d())
            .e()
    }

    companion object {
        private var sInstance: RemoteHelper? = null
        /**
         * Used in milliseconds for all four client timeouts: 20000 ms is 20 s.
         */
        private const val HTTP_TIME_OUT = 20000L

        @JvmStatic
        fun getInstance(): RemoteHelper? {
            if (sInstance == null) {
                synchronized(RemoteHelper::class.java) {
                    // Rechecked inside the lock so two racing threads don't each build an
                    // instance.
                    if (sInstance == null) {
                        sInstance = RemoteHelper()
                    }
                }
            }
            return sInstance
        }

        private const val TAG = "RemoteHelper"
    }

    fun getRetrofit(): a0_2 {
        return retrofit
    }

    fun getOkHttpClient(): z_2 {
        return okHttpClient
    }
}
