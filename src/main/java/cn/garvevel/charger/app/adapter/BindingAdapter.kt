/*
 * Binds each list item to a data-binding layout through the variable BR.data, and replaces the
 * whole list through DiffUtil so RecyclerView gets per-item insert and remove notifications.
 * Holders come from BindingHolder, and bindViewDatas fills in that holder's binding.
 */
package cn.garvevel.charger.app.adapter

import android.content.Context
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import cn.garvevel.charger.BR
import com.king.base.adapter.BaseRecyclerAdapter

class BindingAdapter<T> : BaseRecyclerAdapter<T, BindingHolder<ViewDataBinding>> {

    constructor(context: Context, layoutId: Int) : super(context, layoutId)

    constructor(context: Context, listData: List<T>, layoutId: Int) : super(
        context,
        listData,
        layoutId
    )

    override fun bindViewDatas(
        holder: BindingHolder<ViewDataBinding>,
        item: T,
        position: Int
    ) {
        holder.binding?.also {
            it.setVariable(BR.data, item)
            // Applying the bindings now makes the views show this item within the bind call rather
            // than on a later frame.
            it.executePendingBindings()
        }
    }

    /**
     * Returns null for a position outside the list instead of throwing.
     */
    fun getItem(position: Int): T? = listData.getOrNull(position)

    fun refreshData(list: List<T>?) {
        // The diff is computed before listData is replaced, and the updates are dispatched after,
        // so the notifications match the new contents; a null list counts as empty, e.g. old [a,
        // b] with null gives two removals.
        val result = DiffUtil.calculateDiff(ItemDiffCallback(listData, list ?: emptyList()))
        if (list != null)
            listData = list.toMutableList()
        else
            listData.clear()
        result.dispatchUpdatesTo(this)
    }

    class ItemDiffCallback<T>(
        private val oldList: List<T>,
        private val newList: List<T>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size
        override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
            // Identity and contents both use equals, so an edited item counts as a removal plus an
            // insertion rather than a change.
            return oldList[oldPosition] == newList[newPosition]
        }

        override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
            return oldList[oldPosition] == newList[newPosition]
        }
    }
}
