/*
 * Loads the hong bao group list and queries a group's right over NetModel, then delivers each
 * result to the attached view through YHandler messages. Network callbacks post either a result or
 * an exception under a message code, and handleMessage forwards it to the view and clears the
 * matching cancelable. Each cancelable field also marks a request in flight, so a repeated call is
 * ignored until its reply is handled. attach sets the handler callback and should come before any
 * request, while detach cancels whatever is still pending.
 */
package com.ralreza.prototype.hongbaogroups

import android.os.Message
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.exception.ServerException
import com.ralreza.prototype.data.proto.HongBaoProto
import com.ralreza.prototype.network.Cancelable
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel

class HongBaoGroupPresenter(private val netModel: NetModel, private val handler: YHandler) : HongBaoGroupContact.Presenter {

    private var view: HongBaoGroupContact.View? = null
    /**
     * Non-null while a request is pending, and cleared in handleMessage or detach.
     */
    private var getGroupCancelable: Cancelable? = null
    private var queryRightCancelable: Cancelable? = null

    override fun attach(view: HongBaoGroupContact.View) {
        this.view = view
        handler.setCallback(this)
    }

    /**
     * Cancels pending requests and clears both flags so that requests can be issued again after a
     * later attach.
     */
    override fun detach() {
        handler.removeCallback()
        getGroupCancelable?.cancel()
        queryRightCancelable?.cancel()
        getGroupCancelable = null
        queryRightCancelable = null
    }

    override fun getGroupList() {
        // Ignores the call while an earlier list request is still unanswered.
        if (getGroupCancelable != null) {
            return
        }
        getGroupCancelable = netModel.request("hongBao/getGroupList", null, GetGroupListCallback())
    }

    override fun queryRight(group: HongBaoProto.HongBaoGroup) {
        if (queryRightCancelable != null) {
            return
        }
        val request = HongBaoProto.QueryRightRequest.newBuilder()
                .setId(group.id)
                .build()
        // The body is a serialized QueryRightRequest holding the group id, and the callback keeps
        // the group so the reply can be merged into it.
        queryRightCancelable = netModel.request("hongBao/qiangWenHao", request.toByteArray(), QueryRightCallback(group))
    }

    override fun handleMessage(msg: Message) {
        if (view == null) {
            return
        }
        when (msg.what) {
            GetGroupList -> {
                // An obj of any other type, null included, forwards nothing but still clears the
                // flag.
                if (msg.obj is Exception) {
                    view?.onGroupList(null, msg.obj as Exception)
                } else if (msg.obj is List<*>) {
                    @Suppress("UNCHECKED_CAST")
                    view?.onGroupList(msg.obj as List<HongBaoProto.HongBaoGroup>, null)
                }
                getGroupCancelable = null
            }
            QueryRight -> {
                if (msg.obj is Exception) {
                    view?.onQueryRight(null, msg.obj as Exception)
                } else if (msg.obj is HongBaoProto.HongBaoGroup) {
                    view?.onQueryRight(msg.obj as HongBaoProto.HongBaoGroup, null)
                }
                queryRightCancelable = null
            }
        }
    }

    inner class GetGroupListCallback : NetCallback {

        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // Code 1 means success. Parse or build errors go to onFailure, so the view still gets
            // an exception.
            if (code == 1) {
                try {
                    val result: ArrayList<HongBaoProto.HongBaoGroup> = ArrayList()
                    val groupList = HongBaoProto.HongBaoGroupList.parseFrom(data)
                    // Remain is expireTime minus now in whole seconds. For example, expireTime
                    // 1000 at now 940 gives 60, and an expired group gets a negative value.
                    val now = (System.currentTimeMillis() / 1000).toInt()
                    for (group in groupList.groupsList) {
                        result.add(group.toBuilder()
                                .setRemain(group.expireTime - now)
                                .build())
                    }
                    handler.sendMessage(GetGroupList, result)
                } catch (e: Exception) {
                    onFailure(e)
                }
            } else {
                onFailure(ServerException(code, msg))
            }
        }

        override fun onFailure(e: Exception?) {
            handler.sendMessage(GetGroupList, e)
        }
    }

    inner class QueryRightCallback(private val group: HongBaoProto.HongBaoGroup) : NetCallback {

        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // Code 0 attaches the parsed QueryRightResponse as the group's detail, code 1 returns
            // the group unchanged, and any other code becomes a ServerException.
            when (code) {
                0 -> handler.sendMessage(QueryRight, group.toBuilder().setDetail(HongBaoProto.QueryRightResponse.parseFrom(data)).build())
                1 -> handler.sendMessage(QueryRight, group)
                else -> onFailure(ServerException(code, msg))
            }
        }

        override fun onFailure(e: Exception?) {
            handler.sendMessage(QueryRight, e)
        }
    }

    companion object {

        /**
         * Message what codes shared by the callbacks and handleMessage.
         */
        private const val GetGroupList = 1
        private const val QueryRight = 2
    }
}
