/*
 * Drives a RecyclerView of walk page modules, choosing a holder class from each module's viewType.
 * It forwards RecyclerView's bind, attach, detach and recycle callbacks to WalkBaseHolder methods.
 * The module list is fixed at construction and may be null, which gives zero items. Holders of
 * view types 0 and 1 are remembered when created, so the host can drive that one holder's attach,
 * visibility and release through the public methods.
 */
package com.soldetec.business.walk.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.soldetec.business.main.bean.WalkModuleBean
import com.soldetec.business.main.view.viewholder.DefaultHolder
import com.soldetec.business.main.view.viewholder.WalkBaseHolder
import com.soldetec.business.walk.view.holder.StoreWalkStepHolder
import com.soldetec.business.walk.view.holder.WalkActEntryHolder
import com.soldetec.business.walk.view.holder.WalkBigIconActEntryHolder
import com.soldetec.business.walk.view.holder.WalkHotActListEntryHolder
import com.soldetec.business.walk.view.holder.WalkStepHolder

class WalkPageAdapter(
        private val context: Context,
        private val modules: List<WalkModuleBean>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Built on first use from the constructor context.
     */
    private val layoutInflater: LayoutInflater by lazy {
        LayoutInflater.from(context)
    }

    /**
     * This is the most recently created holder of type 0 or 1, and it is null until one is
     * created. Recycling does not clear it, and neither does detachCurrentHolder.
     */
    private var currentHolder: WalkBaseHolder? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because createHolder declares WalkBaseHolder as its return type.
        bindHolder(holder as WalkBaseHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        attachHolder(holder as WalkBaseHolder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        detachHolder(holder as WalkBaseHolder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        recycleHolder(holder as WalkBaseHolder)
    }

    override fun getItemViewType(position: Int): Int {
        // A null or empty list gives type 0. Otherwise the module at this position sets the type;
        // for example, viewType 3 leads to a WalkBigIconActEntryHolder.
        return modules.takeIf { !it.isNullOrEmpty() }?.get(position)?.viewType ?: 0
    }

    /**
     * An unknown type such as 7 goes to else -> null, and the elvis then returns a DefaultHolder.
     * This also catches any branch that yields null.
     */
    fun createHolder(parent: ViewGroup, viewType: Int): WalkBaseHolder = when (viewType) {
        0 -> StoreWalkStepHolder.create(layoutInflater, parent).also {
            currentHolder = it
        }
        1 -> WalkStepHolder.create(layoutInflater, parent).also {
            currentHolder = it
        }
        2 -> WalkActEntryHolder.create(layoutInflater, parent)
        3 -> WalkBigIconActEntryHolder.create(layoutInflater, parent)
        4 -> WalkHotActListEntryHolder.create(layoutInflater, parent)
        else -> null
    } ?: DefaultHolder.create(layoutInflater, parent)

    fun bindHolder(holder: WalkBaseHolder, position: Int) {
        // RecyclerView binds only positions below getItemCount, which is 0 when modules is null,
        // so the assertion holds there.
        val module = modules!![position]
        holder.bind(context, module)
    }

    override fun getItemCount(): Int {
        return modules?.size ?: 0
    }

    fun attachCurrentHolder() {
        currentHolder?.onAttach()
    }

    fun setCurrentHolderVisible(visible: Boolean) {
        currentHolder?.onVisibilityChanged(visible)
    }

    /**
     * onDetach runs before onRelease on the same holder.
     */
    fun detachCurrentHolder() {
        currentHolder?.onDetach()
        currentHolder?.onRelease()
    }

    fun recycleHolder(holder: WalkBaseHolder) {
        // Clears holder state before handing it back to RecyclerView's default recycle handling.
        holder.reset()
        super.onViewRecycled(holder)
    }

    fun attachHolder(holder: WalkBaseHolder) {
        holder.onAttachedToWindow()
    }

    fun detachHolder(holder: WalkBaseHolder) {
        holder.onDetachedFromWindow()
    }
}
