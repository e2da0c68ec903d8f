/*
 * Wraps Gson's response-body conversion: each body is read fully into a string, rebuilt with the
 * original content type, and then parsed by the Gson converter for the requested type.
 */
package com.dalvodor.qaynek.model.remote

import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import java.lang.reflect.Type
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit 的 ConverterFactory : 自定义解析Gson
 */
class AesDecryptConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        val originResponseBodyConverter = GsonConverterFactory.create()
            .responseBodyConverter(type, annotations, retrofit)
        return Converter<ResponseBody, Any?> { response ->
            println()
            // When no Gson converter was obtained, the lambda returns null instead of a parsed
            // object.
            originResponseBodyConverter?.let {
                // string() consumes the body, so it cannot be read again.
                val data = response.string()
                // 用读出的内容重新构造一个 ResponseBody 交给 Gson 解析
                val unDoData = data.toResponseBody(response.contentType())
                it.convert(unDoData)
            }
        }
    }
}
