/*
 * Holds the data binding for an item view, created on first access to binding and reused on every
 * rebind.
 */
package cn.garvevel.charger.app.adapter

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.king.base.adapter.holder.ViewHolder

class BindingHolder<VDB : ViewDataBinding>(convertView: View) : ViewHolder(convertView) {
    val binding: VDB? by lazy {
        DataBindingUtil.bind<VDB>(convertView)
    }
}
