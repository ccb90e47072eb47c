/*
 * Binds a list of task items to a RecyclerView and picks a row holder by each item's type.
 * getItemViewType reads the type from the item at a position, and onCreateViewHolder turns that
 * type into a holder. onBindViewHolder gives the holder the context, the item and its position,
 * and onViewRecycled unbinds the holder before the base recycling runs. The adapter keeps the list
 * by reference, so the constructor and setItems must supply a non-null list.
 */
package com.soldetec.business.taskcenter.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.soldetec.business.taskcenter.bean.TaskCenterItemBean;
import com.soldetec.business.taskcenter.viewholder.TaskBaseHolder;
import com.soldetec.business.taskcenter.viewholder.TaskCenterItemHolder;
import com.soldetec.business.walk.view.holder.WalkActNewUserTaskItemHolder;
import com.soldetec.business.walk.view.holder.WalkActTaskItemHolder;

import java.util.List;

public class TaskCenterMainAdapter extends RecyclerView.Adapter {
    /**
     * Read on every count, type and bind call. It must be non-null, because getItemCount calls
     * size() on it directly.
     */
    private List<TaskCenterItemBean> items;

    private LayoutInflater inflater;
    private Context context;

    public TaskCenterMainAdapter(Context context, List<TaskCenterItemBean> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /** Shows a new task list (for example each value of TaskCenterManager.taskListLiveData). */
    public void setItems(List<TaskCenterItemBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder is declared to return TaskBaseHolder, so every
        // holder this adapter creates is one.
        bindItemHolder((TaskBaseHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        recycleItemHolder((TaskBaseHolder) holder);
    }


    public TaskBaseHolder createItemHolder(ViewGroup parent, int viewType) {
        // Type 1 and any unknown type give the standard task row. Types 4 and 5 give the two
        // walk-activity task rows.
        switch (viewType) {
            case 1:
                return TaskCenterItemHolder.create(inflater, parent);
            case 4:
                return WalkActTaskItemHolder.create(inflater,parent);
            case 5:
                return WalkActNewUserTaskItemHolder.create(inflater,parent);
            default:
                return TaskCenterItemHolder.create(inflater, parent);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    public void bindItemHolder(TaskBaseHolder holder, int position) {
        holder.bindData(context, items.get(position), position);
    }


    public void recycleItemHolder(@NonNull TaskBaseHolder holder) {
        // Releases the holder's binding first, then lets the base adapter finish recycling.
        holder.unbind();
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
