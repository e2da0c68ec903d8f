/*
 * Builds one shared OkHttp client and Retrofit instance behind a lazily created singleton.
 * Application interceptors run in the order they were added: logging, then
 * AesDecryptionInterceptor, then CustomInterceptor. Every timeout is 20 seconds, and no proxy is
 * used. Retrofit reads its base URL from the qaynek.baseUrl system property, with a fallback, and
 * uses Gson to parse into RxJava 2 types.
 */
package com.dalvodor.qaynek.model.remote

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.net.Proxy
import java.util.concurrent.TimeUnit
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * desc    : 网络请求
 */
class RemoteHelper private constructor() {

    private val retrofit: Retrofit
    private val okHttpClient: OkHttpClient

    init {
        //不显示代理
        okHttpClient = OkHttpClient.Builder()
            .addInterceptor(HttpLoggingInterceptor())
            .addInterceptor(AesDecryptionInterceptor())
            .connectTimeout(HTTP_TIME_OUT, TimeUnit.MILLISECONDS)
            .readTimeout(HTTP_TIME_OUT, TimeUnit.MILLISECONDS)
            .writeTimeout(HTTP_TIME_OUT, TimeUnit.MILLISECONDS)
            .callTimeout(HTTP_TIME_OUT, TimeUnit.MILLISECONDS)
            .addNetworkInterceptor {
                // Passes the request on unchanged and adds no behaviour of its own.
                it.proceed(it.request())
            }.addInterceptor(CustomInterceptor())
            .proxy(Proxy.NO_PROXY)
            .build()
        //配置Retrofit
        retrofit = Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(System.getProperty("qaynek.baseUrl", "http://www.service.example"))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }

    companion object {
        private var sInstance: RemoteHelper? = null
        /**
         * In milliseconds, so each timeout is 20 seconds.
         */
        private const val HTTP_TIME_OUT = 20000L

        @JvmStatic
        fun getInstance(): RemoteHelper? {
            // The outer check skips the lock once the instance exists. The inner check stops two
            // threads that both passed it from each building an instance.
            if (sInstance == null) {
                synchronized(RemoteHelper::class.java) {
                    if (sInstance == null) {
                        sInstance = RemoteHelper()
                    }
                }
            }
            return sInstance
        }

        private const val TAG = "RemoteHelper"
    }

    fun getRetrofit(): Retrofit {
        return retrofit
    }

    fun getOkHttpClient(): OkHttpClient {
        return okHttpClient
    }
}
