/*
 * Handler bound to the main looper that forwards each message to an optional Callback;
 * removeCallback unhooks it and discards every pending message and runnable, so nothing queued
 * earlier reaches a later callback.
 */
package com.ralreza.library.base

import android.os.Handler
import android.os.Looper
import android.os.Message

class YHandler : Handler(Looper.getMainLooper()) {

    interface Callback {
        fun handleMessage(msg: Message)
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun removeCallback() {
        callback = null
        removeCallbacksAndMessages(null)
    }

    fun sendMessage(what: Int, obj: Any?) = sendMessage(obtainMessage(what, obj))

    override fun handleMessage(msg: Message) {
        callback?.handleMessage(msg)
    }
}
