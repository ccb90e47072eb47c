/*
 * Shows sport actions in a RecyclerView, one card per action, and opens the course detail screen
 * when a card is tapped. setActions copies the caller's list into the adapter's own list and
 * refreshes the view. onCreateViewHolder and onBindViewHolder pass straight to createItem and
 * bindItem, which create an ItemHolder and hand it the action at that position. ItemHolder.bind
 * fills the name, count, cover image and a bonus label that only appears for some actions.
 */
package com.soldetec.business.fitness.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bubu.qingsong.R;
import com.soldetec.business.fitness.bean.FitnessDetailParamBean;
import com.soldetec.business.fitness.bean.SportActionBean;
import com.soldetec.business.fitness.view.FitnessCourseDetailActivity;
import com.soldetec.common.manager.FontManager;
import com.soldetec.lib.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SportPagerAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<SportActionBean> actions = new ArrayList<>();

    public SportPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null or empty list is ignored, so the actions already shown stay on screen. Otherwise the
     * elements are copied into the adapter's own list, so later changes to the caller's list have
     * no effect until setActions is called again.
     */
    public void setActions(List<SportActionBean> actions) {
        if (actions != null && actions.size() > 0) {
            this.actions.clear();
            this.actions.addAll(actions);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int index) {
        // The cast holds because createItem, the only creator used by onCreateViewHolder, always
        // returns an ItemHolder.
        bindItem((ItemHolder) holder, index);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }

    public @NonNull
    ItemHolder createItem(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.dg, parent, false);
        return new ItemHolder(itemView);
    }

    public void bindItem(@NonNull ItemHolder holder, int index) {
        holder.bind(actions.get(index));
    }

    @Override
    public int getItemCount() {
        return actions == null ? 0 : actions.size();
    }

    /**
     * Finds the four child views once per inflated card; bind reuses them each time the holder is
     * recycled for another position.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        private TextView nameText;
        private TextView countText;
        private TextView bonusText;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.hr);
            nameText = itemView.findViewById(R.id.hs);
            countText = itemView.findViewById(R.id.hq);
            bonusText = itemView.findViewById(R.id.hp);
        }

        public void bind(SportActionBean action) {
            if (action == null) {
                return;
            }
            nameText.setText(action.getName());
            // Concatenating with "" passes text; passing the int itself to setText would be read
            // as a string resource id.
            countText.setText(action.getpNum() + "");
            Typeface typeface = FontManager.getInstance().getBebasNeue();
            bonusText.setTypeface(typeface);
            // The label shows only when all three conditions hold, e.g. bonus 5, notFree true,
            // isBy false shows "5", while the same action with isBy true hides it. Both branches
            // set visibility because a recycled holder keeps the state from its previous action.
            if (action.getBonus() > 0 && action.isNotFree() && !action.isBy()) {
                bonusText.setVisibility(View.VISIBLE);
                bonusText.setText("" + action.getBonus());
            } else {
                bonusText.setVisibility(View.GONE);
            }
            ImageLoader.loadImage(context, coverImage, action.getFmPic());
            // The listener is replaced on every bind, so a tap always uses the action bound last;
            // its int id becomes the string courseId, e.g. 12 becomes "12".
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FitnessDetailParamBean param = new FitnessDetailParamBean();
                    param.setCourseId("" + action.getId());
                    FitnessCourseDetailActivity.launch(context, param);
                }
            });
        }
    }
}
