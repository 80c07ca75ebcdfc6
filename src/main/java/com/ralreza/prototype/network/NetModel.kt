/*
 * Posts a request body to BASE_URL plus a path on a new thread, parses the response as a
 * HongBaoProto.Reply and reports it through NetCallback.
 */
package com.ralreza.prototype.network

import com.ralreza.prototype.data.proto.HongBaoProto
import java.net.URL
import kotlin.concurrent.thread

class NetModel {

    // Calls back on a worker thread unless canceled.
    fun request(path: String, data: ByteArray?, callback: NetCallback): Cancelable {
        var canceled = false
        thread {
            try {
                val connection = URL(BASE_URL + path).openConnection()
                connection.doOutput = true
                // A null body is still posted, as zero bytes.
                connection.outputStream.use { it.write(data ?: ByteArray(0)) }
                val reply = connection.inputStream.use { HongBaoProto.Reply.parseFrom(it) }
                // cacheKey is always null here, and the reply's data goes out as raw bytes for the
                // caller to parse.
                if (!canceled) callback.onSuccess(reply.code, reply.msg, reply.data.toByteArray(), null)
            } catch (e: Exception) {
                if (!canceled) callback.onFailure(e)
            }
        }
        return Cancelable { canceled = true }
    }

    companion object {
        const val BASE_URL = "http://localhost:8765/"
    }
}
