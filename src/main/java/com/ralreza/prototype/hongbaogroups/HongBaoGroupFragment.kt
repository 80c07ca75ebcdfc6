/*
 * Shows red-packet groups in a plain ListView and toasts query outcomes. Each created view builds
 * and attaches a fresh presenter that fetches the list, and results return through the two View
 * callbacks until onDestroyView detaches it.
 */
package com.ralreza.prototype.hongbaogroups

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.data.proto.HongBaoProto.HongBaoGroup
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.network.NetModel

class HongBaoGroupFragment : Fragment(), HongBaoGroupContact.View {

    private lateinit var presenter: HongBaoGroupPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ListView {
        // Each new view gets its own presenter and request, so a recreated fragment fetches the
        // list again.
        presenter = HongBaoGroupPresenter(NetModel(), YHandler())
        presenter.attach(this)
        presenter.getGroupList()
        return ListView(activity)
    }

    override fun onDestroyView() {
        presenter.detach()
        super.onDestroyView()
    }

    override fun onGroupList(groups: List<HongBaoGroup>?, exception: Exception?) {
        // A null list is treated as failure, and only the exception's message is toasted.
        if (groups == null) return toast(exception?.message)
        val list = view as ListView
        list.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, groups.map { "Group ${it.id}: ${it.remain}s left" })
        // The click handler captures this groups list, so each position indexes the row built from
        // it on the line above.
        list.setOnItemClickListener { _, _, position, _ -> presenter.queryRight(groups[position]) }
    }

    override fun onQueryRight(group: HongBaoGroup?, exception: Exception?) {
        toast(if (group == null) exception?.message else "Group ${group.id}: " + if (group.hasDetail()) "detail" else "no detail")
    }

    private fun toast(text: String?) = Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()

    companion object {

        fun newInstance(route: RouteProto.Route?) = HongBaoGroupFragment().apply {
            // The route is stored as bytes under the key BaseActivity reads, and a null route
            // stores a null array.
            arguments = Bundle().apply { putByteArray("arg_base_route", route?.toByteArray()) }
        }
    }
}
