/*
 * RecyclerView adapter for the coupon grid, where each RedPacketItemBean is bound into a
 * StepExcRedPacketHolder. onCreateViewHolder and onBindViewHolder delegate to the public
 * createHolder and bindHolder.
 */
package com.soldetec.business.stepexchange.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.soldetec.business.stepexchange.bean.RedPacketItemBean;

import java.util.List;

public class StepExcRedPacketAdapter extends RecyclerView.Adapter<StepExcRedPacketHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied; a null list gives an item count of 0.
     */
    private List<RedPacketItemBean> items;

    public StepExcRedPacketAdapter(Context context, List<RedPacketItemBean> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @NonNull
    @Override
    public StepExcRedPacketHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull StepExcRedPacketHolder holder, int position) {
        bindHolder(holder,position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    public StepExcRedPacketHolder createHolder(ViewGroup parent,int viewType){
        return StepExcRedPacketHolder.create(inflater,parent);
    }


    /**
     * position must be below items.size(). The holder also keeps it, so after an exchange it can
     * check that it still shows the same item.
     */
    public void bindHolder(StepExcRedPacketHolder holder,int position){

        // 绑定数据
        holder.bind(context,items.get(position),position);
    }
}
