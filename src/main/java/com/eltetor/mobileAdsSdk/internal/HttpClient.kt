/*
 * Sends JSON POST requests over HTTPS and logs timing for each phase of the call. makePostRequest
 * opens an HttpsURLConnection whose socket factory wraps every TLS socket, so the handshake start,
 * handshake end and request-sending start are stamped into TimeLogger instances that the call also
 * uses. The body is written as the payload's toString(), and the response text is read from the
 * error stream or the input stream. Only a body from the input stream is passed to the caller's
 * mapper. Status code, message and mapped data come back in an ApiResult, and any exception,
 * timeouts included, is logged and rethrown.
 */
package com.eltetor.mobileAdsSdk.internal

import android.annotation.SuppressLint
import app.ads.core.AdConfig
import app.ads.core.AdRequestPayload
import app.ads.core.ApiResult
import app.ads.core.AppPayload
import app.ads.core.TimeoutConfig
import app.ads.core.VastResponse
import app.logging.SdkLogger
import java.io.BufferedWriter
import java.io.InputStream
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.InetAddress
import java.net.Socket
import java.net.SocketAddress
import java.net.URL
import java.nio.channels.SocketChannel
import java.util.function.BiFunction
import javax.net.ssl.HandshakeCompletedListener
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLParameters
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import kotlinx.coroutines.withTimeout

/**
 * Holds only the API key, sent as a bearer token on each request. Every call builds its own
 * loggers, socket factory and connection, so no request state is kept between calls.
 */
internal class HttpClient(private val apiKey: String) {

    /**
     * Measures one span per instance: logStart records the clock and logEnd logs the time elapsed
     * since then. Both lines are padded to the same width so start and end entries line up in the
     * log.
     */
    class TimeLogger {
        /**
         * Stays zero until logStart runs. logEnd subtracts it without checking, so ending a logger
         * that was never started reports milliseconds since the epoch.
         */
        var startTime: Long = 0L

        /**
         * The eight dashes match the eight-character prefix that logEnd builds, so start lines and
         * end lines share one column.
         */
        fun logStart(message: String) {
            startTime = System.currentTimeMillis()
            SdkLogger.logDebug(
                "BMAS:HTTP",
                "-".repeat(8) + " " + message,
                "HTTP Logging"
            )
        }

        /**
         * The optional exception is handed to the logger together with the message, which lets a
         * failed call record its end time along with the error.
         */
        fun logEnd(message: String, e: Exception? = null) {
            val elapsedTime = System.currentTimeMillis() - startTime
            // %5d right-aligns the time in five columns, and \G makes the regex replace only the
            // leading run of spaces. For example, 42 ms becomes "   42 ms" and then "---42 ms",
            // eight characters in total. Times of 100000 ms or more take more than five digits and
            // are not padded.
            val timeString = String.format("%5d ms", elapsedTime).replace(Regex("\\G "), "-")
            SdkLogger.logDebug(
                "BMAS:HTTP",
                "$timeString $message",
                "HTTP Logging",
                e
            )
        }
    }

    /**
     * Builds its sockets from the platform default factory and wraps each one so handshake timing
     * is logged. The two loggers come from one makePostRequest call: the handshake end is logged,
     * and the request-sending start begins, on the same event.
     */
    class TimingSslSocketFactory(
        private val handshakeTimeLogger: TimeLogger,
        private val requestTimeLogger: TimeLogger,
    ) :
        SSLSocketFactory() {
        /**
         * getDefault() is declared to return a plain SocketFactory, so the cast is needed to reach
         * the SSL-specific members that are forwarded below.
         */
        private val delegate: SSLSocketFactory = getDefault() as SSLSocketFactory
        /**
         * Every createSocket overload goes through this method, so each socket handed to the
         * connection carries the timing wrapper and the listener.
         */
        private fun wrapSocket(socket: Socket): SSLSocket {
            // Throws ClassCastException if the default factory ever returns a socket that is not
            // an SSLSocket.
            val sslSocket = socket as SSLSocket
            return TimingSslSocket(sslSocket, handshakeTimeLogger).apply {
                // The listener is registered through the wrapper's forwarding method, so it lands
                // on the inner socket, which is the one that really performs the handshake.
                addHandshakeCompletedListener {
                    handshakeTimeLogger.logEnd("TLS Handshake End")
                    requestTimeLogger.logStart("Request Sending Start")
                }
            }
        }

        /**
         * Returns an unconnected socket; the connection later connects it through the wrapper's
         * forwarding connect.
         */
        override fun createSocket(): Socket {
            return wrapSocket(delegate.createSocket())
        }

        override fun equals(other: Any?): Boolean {
            return delegate == other
        }

        override fun getDefaultCipherSuites(): Array<String>? {
            return delegate.defaultCipherSuites
        }

        override fun getSupportedCipherSuites(): Array<String>? {
            return delegate.supportedCipherSuites
        }

        override fun hashCode(): Int {
            return delegate.hashCode()
        }

        override fun toString(): String {
            return delegate.toString()
        }

        /**
         * Layers TLS over an existing socket s. autoClose decides whether closing the TLS socket
         * also closes s.
         */
        override fun createSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean): Socket {
            return wrapSocket(delegate.createSocket(s, host, port, autoClose))
        }

        override fun createSocket(host: String?, port: Int): Socket {
            return wrapSocket(delegate.createSocket(host, port))
        }

        override fun createSocket(
            host: String?,
            port: Int,
            localHost: InetAddress?,
            localPort: Int
        ): Socket {
            return wrapSocket(delegate.createSocket(host, port, localHost, localPort))

        }

        override fun createSocket(host: InetAddress?, port: Int): Socket {
            return wrapSocket(delegate.createSocket(host, port))
        }

        override fun createSocket(
            address: InetAddress?, port: Int,
            localAddress: InetAddress?, localPort: Int
        ): Socket {
            return wrapSocket(delegate.createSocket(address, port, localAddress, localPort))
        }
    }

    /**
     * Forwards each overridden member to the wrapped socket. Only startHandshake adds behaviour:
     * it starts the handshake timer. Socket methods not overridden here run on the wrapper's own
     * base socket, which is never the connected one, so any new socket call the connection relies
     * on needs a forwarder here.
     */
    class TimingSslSocket(
        private val sslSocket: SSLSocket,
        private val handshakeTimeLogger: TimeLogger,
    ) :
        SSLSocket() {

        /**
         * Forwarding here is what lets the listener added by the factory fire when the real socket
         * finishes its handshake.
         */
        override fun addHandshakeCompletedListener(listener: HandshakeCompletedListener?) {
            sslSocket.addHandshakeCompletedListener(listener)
        }

        override fun bind(localAddr: SocketAddress?) {
            sslSocket.bind(localAddr)
        }

        override fun close() {
            sslSocket.close()
        }

        override fun connect(remoteAddr: SocketAddress?) {
            sslSocket.connect(remoteAddr)
        }

        override fun equals(other: Any?): Boolean {
            return sslSocket == other
        }

        /**
         * Lint's API-level check is suppressed for this forwarded call, as it is on the other
         * annotated overrides.
         */
        @SuppressLint("NewApi")
        override fun getApplicationProtocol(): String? {
            return sslSocket.applicationProtocol
        }

        override fun getChannel(): SocketChannel? {
            return sslSocket.channel
        }

        override fun getEnableSessionCreation(): Boolean {
            return sslSocket.enableSessionCreation
        }

        override fun getEnabledCipherSuites(): Array<String>? {
            return sslSocket.enabledCipherSuites
        }

        override fun getEnabledProtocols(): Array<String>? {
            return sslSocket.enabledProtocols
        }

        @SuppressLint("NewApi")
        override fun getHandshakeApplicationProtocol(): String? {
            return sslSocket.handshakeApplicationProtocol
        }

        @SuppressLint("NewApi")
        override fun getHandshakeApplicationProtocolSelector(): BiFunction<SSLSocket, List<String>, String?>? {
            return sslSocket.handshakeApplicationProtocolSelector
        }

        @SuppressLint("NewApi")
        override fun getHandshakeSession(): SSLSession? {
            return sslSocket.handshakeSession
        }

        override fun getInetAddress(): InetAddress? {
            return sslSocket.inetAddress
        }

        override fun getInputStream(): InputStream? {
            return sslSocket.inputStream
        }

        override fun getKeepAlive(): Boolean {
            return sslSocket.keepAlive
        }

        override fun getLocalAddress(): InetAddress? {
            return sslSocket.localAddress
        }

        override fun getLocalPort(): Int {
            return sslSocket.localPort
        }

        override fun getLocalSocketAddress(): SocketAddress? {
            return sslSocket.localSocketAddress
        }

        override fun getNeedClientAuth(): Boolean {
            return sslSocket.needClientAuth
        }

        override fun getOOBInline(): Boolean {
            return sslSocket.oobInline
        }

        override fun getOutputStream(): OutputStream? {
            return sslSocket.outputStream
        }

        override fun getPort(): Int {
            return sslSocket.port
        }

        override fun getReceiveBufferSize(): Int {
            return sslSocket.receiveBufferSize
        }

        override fun getRemoteSocketAddress(): SocketAddress? {
            return sslSocket.remoteSocketAddress
        }

        override fun getReuseAddress(): Boolean {
            return sslSocket.reuseAddress
        }

        override fun getSSLParameters(): SSLParameters? {
            return sslSocket.sslParameters
        }

        override fun getSendBufferSize(): Int {
            return sslSocket.sendBufferSize
        }

        override fun getSession(): SSLSession? {
            return sslSocket.session
        }

        override fun getSoLinger(): Int {
            return sslSocket.soLinger
        }

        override fun getSoTimeout(): Int {
            return sslSocket.soTimeout
        }

        override fun getSupportedCipherSuites(): Array<String>? {
            return sslSocket.supportedCipherSuites
        }

        override fun getSupportedProtocols(): Array<String>? {
            return sslSocket.supportedProtocols
        }

        override fun getTcpNoDelay(): Boolean {
            return sslSocket.tcpNoDelay
        }

        override fun getTrafficClass(): Int {
            return sslSocket.trafficClass
        }

        override fun getUseClientMode(): Boolean {
            return sslSocket.useClientMode
        }

        override fun getWantClientAuth(): Boolean {
            return sslSocket.wantClientAuth
        }

        override fun hashCode(): Int {
            return sslSocket.hashCode()
        }

        override fun isBound(): Boolean {
            return sslSocket.isBound
        }

        override fun isClosed(): Boolean {
            return sslSocket.isClosed
        }

        override fun isConnected(): Boolean {
            return sslSocket.isConnected
        }

        override fun isInputShutdown(): Boolean {
            return sslSocket.isInputShutdown
        }

        override fun isOutputShutdown(): Boolean {
            return sslSocket.isOutputShutdown
        }

        override fun removeHandshakeCompletedListener(listener: HandshakeCompletedListener?) {
            sslSocket.removeHandshakeCompletedListener(listener)
        }

        override fun sendUrgentData(value: Int) {
            sslSocket.sendUrgentData(value)
        }

        override fun setEnableSessionCreation(flag: Boolean) {
            sslSocket.enableSessionCreation = flag
        }

        override fun setEnabledCipherSuites(suites: Array<String>?) {
            sslSocket.enabledCipherSuites = suites
        }

        override fun setEnabledProtocols(protocols: Array<String>?) {
            sslSocket.enabledProtocols = protocols
        }

        @SuppressLint("NewApi")
        override fun setHandshakeApplicationProtocolSelector(
            selector: BiFunction<SSLSocket, List<String>, String?>?
        ) {
            sslSocket.setHandshakeApplicationProtocolSelector(selector)
        }

        override fun setKeepAlive(keepAlive: Boolean) {
            sslSocket.keepAlive = keepAlive
        }

        override fun setNeedClientAuth(need: Boolean) {
            sslSocket.needClientAuth = need
        }

        override fun setOOBInline(oobInline: Boolean) {

            sslSocket.oobInline = oobInline
        }

        override fun setPerformancePreferences(
            connectionTime: Int,
            latency: Int,
            bandwidth: Int
        ) {
            sslSocket.setPerformancePreferences(connectionTime, latency, bandwidth)
        }

        override fun setReceiveBufferSize(size: Int) {
            sslSocket.receiveBufferSize = size
        }

        override fun setReuseAddress(reuse: Boolean) {
            sslSocket.reuseAddress = reuse
        }

        override fun setSSLParameters(params: SSLParameters?) {
            sslSocket.setSSLParameters(params)
        }

        override fun setSendBufferSize(size: Int) {
            sslSocket.sendBufferSize = size
        }

        override fun setSoLinger(on: Boolean, timeout: Int) {
            sslSocket.setSoLinger(on, timeout)
        }

        override fun setSoTimeout(timeout: Int) {
            sslSocket.soTimeout = timeout
        }

        override fun setTcpNoDelay(flag: Boolean) {
            sslSocket.tcpNoDelay = flag
        }

        override fun setTrafficClass(value: Int) {
            sslSocket.trafficClass = value
        }

        override fun setUseClientMode(mode: Boolean) {
            sslSocket.useClientMode = mode
        }

        override fun setWantClientAuth(want: Boolean) {
            sslSocket.wantClientAuth = want
        }

        override fun shutdownInput() {
            sslSocket.shutdownInput()
        }

        override fun shutdownOutput() {
            sslSocket.shutdownOutput()
        }

        /**
         * The start is logged before delegating, so the span covers the whole handshake. It ends
         * in the listener that the factory registered on the inner socket.
         */
        override fun startHandshake() {
            handshakeTimeLogger.logStart("TLS Handshake Start")
            sslSocket.startHandshake()
        }

        override fun toString(): String {
            return sslSocket.toString()
        }

        /**
         * Both connect overloads forward, so the connection's connect timeout is applied to the
         * real socket.
         */
        override fun connect(remoteAddr: SocketAddress?, timeout: Int) {
            sslSocket.connect(remoteAddr, timeout)
        }
    }

    /**
     * Posts the ad request and builds a VastResponse from the response text through its String
     * constructor.
     */
    suspend fun requestVast(payload: AdRequestPayload): ApiResult<VastResponse> =
        makePostRequest("https://server.eltetor.com/vast/ad", payload, ::VastResponse)

    /**
     * Posts the app payload and maps the response text into an AdConfig in the same way.
     */
    suspend fun requestMediationInit(payload: AppPayload): ApiResult<AdConfig> =
        makePostRequest(
            "https://server.eltetor.com/mediation-adapter/init",
            payload,
            ::AdConfig
        )

    /**
     * Writes body.toString() as the request body, so T's toString must produce the JSON the
     * endpoint expects. The result's data is null when the server returns an error body or when
     * mapper throws. I/O failures and timeouts surface as exceptions, not as an ApiResult.
     */
    suspend fun <T, E> makePostRequest(
        endpoint: String,
        body: T,
        mapper: (String) -> E
    ): ApiResult<E> {
        // Four independent spans: the whole call, the TLS handshake, request sending, and response
        // receiving. The handshake and request loggers are driven partly by the socket wrapper.
        val callLogger = TimeLogger()
        val handshakeLogger = TimeLogger()
        val requestLogger = TimeLogger()
        val responseLogger = TimeLogger()
        return try {
            // The outer timeout, in milliseconds, bounds the entire call, including reading the
            // response. The inner one bounds only connecting and writing.
            withTimeout(TimeoutConfig.writeTimeout.toLong()) {
                // Call Start
                callLogger.logStart("Call Start")
                val url = URL(endpoint)
                // conn can be a val assigned inside the inner lambda because withTimeout declares
                // that its block runs exactly once.
                val conn: HttpsURLConnection
                // Declared outside the inner block so that the response time can be measured after
                // it. It is set once the request has been written and logged.
                var startTime: Long = 0

                // Uses the same connect timeout value as the connection itself, so the coroutine
                // deadline and the socket deadline match.
                withTimeout(TimeoutConfig.connectTimeout.toLong()) {
                    conn = (url.openConnection() as HttpsURLConnection).apply {
                        connectTimeout = TimeoutConfig.connectTimeout
                        readTimeout = TimeoutConfig.readTimeout
                        // Installed before the connection opens, so every TLS socket for this
                        // request goes through the timing wrapper.
                        sslSocketFactory =
                            TimingSslSocketFactory(handshakeLogger, requestLogger)
                        requestMethod = "POST"
                        setRequestProperty("Content-Type", "application/json")
                        // The key is sent in clear within the header, but the request log below
                        // prints it as hidden.
                        setRequestProperty("Authorization", "Bearer $apiKey")
                        setRequestProperty("Accept", "*/*")
                        // Enables conn.outputStream. Accessing that stream makes the connection
                        // connect and run the TLS handshake, so the handshake log lines appear
                        // during the write.
                        doOutput = true
                    }

                    // The same string is written, logged and measured, so the logged body and byte
                    // count match what was sent.
                    val requestBody = body.toString()
                    // Closing the writer through use also closes the connection's output stream,
                    // which completes the request body before the response is read.
                    BufferedWriter(OutputStreamWriter(conn.outputStream, Charsets.UTF_8), 8192).use { writer ->
                        writer.write(requestBody)
                        writer.flush()
                    }
                    // requestLogger is started only by the handshake listener, so this span
                    // measures from the end of the handshake to the end of the body write.
                    requestLogger.logEnd("Request Sending End")
                    SdkLogger.logDebug(
                        "BMAS:HTTP",
                        "--> POST $url",
                        "HTTP Logging"
                    )
                    SdkLogger.logDebug(
                        "BMAS:HTTP",
                        "Content-Type: application/json",
                        "HTTP Logging"
                    )
                    // The key is left out on purpose; the logged header lines are fixed text and
                    // are not read back from the connection.
                    SdkLogger.logDebug(
                        "BMAS:HTTP",
                        "Authorization: Bearer <hidden>",
                        "HTTP Logging"
                    )
                    SdkLogger.logDebug(
                        "BMAS:HTTP",
                        "Accept: */*",
                        "HTTP Logging"
                    )
                    SdkLogger.logDebug(
                        "BMAS:HTTP",
                        "",
                        "HTTP Logging"
                    )
                    SdkLogger.logDebug(
                        "BMAS:HTTP",
                        requestBody,
                        "HTTP Logging"
                    )
                    // Request body size in bytes
                    val contentLength = requestBody.toByteArray(Charsets.UTF_8).size
                    SdkLogger.logDebug(
                        "BMAS:HTTP",
                        "--> END POST ($contentLength-byte body)",
                        "HTTP Logging"
                    )

                    // The response time logged later counts from here, after sending and logging,
                    // up to the point where the body has been read.
                    startTime = System.currentTimeMillis()
                }

                // Response Receiving Start
                responseLogger.logStart("Response Receiving Start")
                var data: E? = null
                // A non-null error stream means the server answered with an error status. That
                // body is read for logging only and data stays null. If the status is an error but
                // no error body exists, reading inputStream throws and the catch below takes over.
                val responseBody = if (conn.errorStream != null) {
                    conn.errorStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
                } else {
                    // Only a body read from the regular input stream is mapped
                    conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }.also { text ->
                        data = runCatching {
                            // runCatching swallows any mapper exception, so a malformed success
                            // body yields a non-null code and message with null data instead of
                            // failing the call.
                            mapper(text) }.getOrNull()
                    }
                }

                // Logging response details
                val responseTime = System.currentTimeMillis() - startTime
                // responseCode and responseMessage are read after the body, when the connection
                // already holds the parsed status line.
                SdkLogger.logDebug(
                    "BMAS:HTTP",
                    "<-- ${conn.responseCode} ${conn.responseMessage} $url (${responseTime}ms)",
                    "HTTP Logging"
                )

                // Headers
                conn.headerFields.forEach { (key, value) ->
                    SdkLogger.logDebug(
                        "BMAS:HTTP",
                        "$key: ${value.joinToString(";")}",
                        "HTTP Logging"
                    )
                }

                // Body raw
                SdkLogger.logDebug(
                    "BMAS:HTTP",
                    responseBody,
                    "HTTP Logging"
                )

                // conn.contentLength comes from the Content-Length header and is -1 when the
                // server does not send one. It is not the length of the text read above.
                SdkLogger.logDebug(
                    "BMAS:HTTP",
                    "<-- END HTTP (${conn.contentLength}-byte body)",
                    "HTTP Logging"
                )

                responseLogger.logEnd("Response Receiving End")
                // code and message are always filled in. Callers must check data for null before
                // using it.
                val result = ApiResult(
                    code = conn.responseCode,
                    message = conn.responseMessage,
                    data = data
                )
                // Call End
                callLogger.logEnd("Call End")
                // Leaves the outer withTimeout with the result, which then becomes the value of
                // the try expression.
                return@withTimeout result
            }
        } catch (e: Exception) {
            // Records the end of the call with the exception, for both I/O errors and
            // TimeoutCancellationException from either timeout, then rethrows so the caller sees
            // the original failure.
            callLogger.logEnd("Call End", e)
            throw e
        }
    }
}
