// Stand-in for the red-packet server, which can't be had here: at NetModel.BASE_URL, groups
// 1, 2, ... that expire the given seconds from now.
package stubs

import com.ralreza.prototype.data.proto.HongBaoProto
import com.ralreza.prototype.network.NetModel
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URI

class HongBaoServer(vararg expiries: Int) {

    private val server = HttpServer.create(InetSocketAddress("localhost", URI(NetModel.BASE_URL).port), 0)

    init {
        val groups = expiries.mapIndexed { i, s -> HongBaoProto.HongBaoGroup.newBuilder().setId(i + 1).setExpireTime(now() + s).build() }
        serve("getGroupList") { setCode(1).setData(HongBaoProto.HongBaoGroupList.newBuilder().addAllGroups(groups).build().toByteString()) }
        serve("qiangWenHao") { body ->
            val id = HongBaoProto.QueryRightRequest.parseFrom(body).id
            val group = groups.find { it.id == id }
            when {
                group == null -> setCode(2).setMsg("No group $id")
                group.expireTime > now() -> setCode(0).setData(HongBaoProto.QueryRightResponse.getDefaultInstance().toByteString())
                else -> setCode(1)
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun now() = (System.currentTimeMillis() / 1000).toInt()

    private fun serve(path: String, handle: HongBaoProto.Reply.Builder.(java.io.InputStream) -> Any) = server.createContext("/hongBao/$path") {
        val body = HongBaoProto.Reply.newBuilder().apply { handle(it.requestBody) }.build().toByteArray()
        it.sendResponseHeaders(200, body.size.toLong())
        it.responseBody.use { out -> out.write(body) }
    }
}

fun main(args: Array<String>) {
    HongBaoServer(*args.map { it.toInt() }.toIntArray())
}
