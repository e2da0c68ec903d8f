package com.dalvodor.qaynek.model.remote

import aa.e0_2
import java.lang.reflect.Type
import kc.a0_2
import kc.f_2
import mc.a_2

/**
 * Retrofit 的 ConverterFactory : 自定义解析Gson
 */
class AesDecryptConverterFactory : f_2.a_2() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: a0_2
    ): f_2<e0_2, *>? {
        // Wraps the default converter for this type, only rereading the body before delegating.
        val originResponseBodyConverter = a_2.a()
            .responseBodyConverter(type, annotations, retrofit)
        return f_2<e0_2, Any?> { response ->
            println()
            // With no default converter for this type, every response converts to null.
            originResponseBodyConverter?.let {
                val data = response.I()
                // 用读出的内容重新构造一个 ResponseBody 交给 Gson 解析
                val unDoData = e0_2.b.b(data, response.S())
                it.convert(unDoData)
            }
        }
    }
}
