/*
 * Contract for presenters that attach to a view and receive handler messages.
 */
package com.ralreza.prototype

import com.ralreza.library.base.YHandler

interface BasePresenter<in T> : YHandler.Callback {

    fun attach(view: T)
    fun detach()
}
