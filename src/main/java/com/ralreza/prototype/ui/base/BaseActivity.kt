/*
 * Base activity that decodes an optional route from its intent and adds fragments into the
 * window's content view.
 */
package com.ralreza.prototype.ui.base

import android.app.Activity
import android.app.Fragment
import com.ralreza.prototype.data.proto.RouteProto

open class BaseActivity : Activity() {

    /**
     * Parsed on first access; when the extra is absent, the route is null.
     */
    protected val baseRoute by lazy { intent.getByteArrayExtra("arg_base_route")?.let { RouteProto.Route.parseFrom(it) } }

    protected fun addFragment(fragment: Fragment) {
        fragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
    }
}
