package com.fenrivel.base.requests.api

import java.io.IOException
import okhttp3.ConnectionSpec
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.TlsVersion
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object RetrofitClient {

    // Holds the root URL information to send requests
    var baseUrl = ""

    /**
     * Restricts this spec to TLS 1.2, with every cipher suite the socket has enabled.
     */
    private var modernTlsSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
        .tlsVersions(TlsVersion.TLS_1_2)
        .allEnabledCipherSuites()
        .build()
    /**
     * OkHttp uses the first spec the connection supports. CLEARTEXT permits plain http base URLs,
     * and COMPATIBLE_TLS covers servers that the first spec rejects.
     */
    private val connectionSpecs = listOf(modernTlsSpec, ConnectionSpec.CLEARTEXT, ConnectionSpec.COMPATIBLE_TLS)

    // A client for HTTP requests
    @JvmStatic
    val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectionSpecs(connectionSpecs)
        .addInterceptor(object : Interceptor {
            // Rebuilds each request with its original method and body before sending it on
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val original = chain.request()

                val newRequest = original.newBuilder()
                    .method(original.method, original.body)
                    .build()

                return chain.proceed(newRequest)
            }
        })
        .build()

    // Api Interface, created lazily on first access
    private val apiInterfaceLazy: Lazy<ApiInterface> = lazy {
        // baseUrl must be set before apiInterface is first read, because the built instance is
        // cached and later changes to baseUrl have no effect.
        Retrofit.Builder()
            .baseUrl(baseUrl)
            // Plain String bodies (the console log upload) go as they are; the rest is JSON.
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(httpClient)
            .build()
            .create(ApiInterface::class.java)
    }

    val apiInterface: ApiInterface by apiInterfaceLazy
}
