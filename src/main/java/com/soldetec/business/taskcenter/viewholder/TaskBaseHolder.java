/*
 * A base RecyclerView holder that keeps the bound item and context for subclasses, which override
 * bindData and call it first. unbind is an empty hook.
 */
package com.soldetec.business.taskcenter.viewholder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.soldetec.business.taskcenter.bean.TaskCenterItemBean;

public class TaskBaseHolder extends RecyclerView.ViewHolder {
    protected TaskCenterItemBean item;
    protected Context context;

    public TaskBaseHolder(View view) {
        super(view);
    }

    public void bindData(Context ctx, TaskCenterItemBean item, int position) {
        this.item = item;
        this.context = ctx;
    }

    public void unbind() {
    }
}
