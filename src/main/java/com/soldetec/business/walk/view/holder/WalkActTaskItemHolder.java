/*
 * Fills one task row, using the same layout resource as the new-user holder. For the task with id
 * "video_tx", the row shows a progress bar and a "finish/num" counter instead of the description.
 * bindData sets the divider, the progress or the description, the button, the title and the icon,
 * in that order. It then checks the item's id against addedIds, kept per holder, before reporting
 * a show.
 */
package com.soldetec.business.walk.view.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bubu.qingsong.R;
import com.soldetec.business.push.report.ActivityLogger;
import com.soldetec.business.taskcenter.bean.TaskCenterItemBean;
import com.soldetec.business.taskcenter.view.TaskItemButtonView;
import com.soldetec.business.taskcenter.viewholder.TaskBaseHolder;
import com.soldetec.lib.common.image.ImageLoader;
import com.soldetec.lib.common.util.StringUtils;

import java.util.ArrayList;

public class WalkActTaskItemHolder extends TaskBaseHolder{
    /**
     * Holds the ids already checked before a show report. Each holder has its own list, so rows do
     * not share it.
     */
    private ArrayList<String> addedIds = new ArrayList<>();

    private View divider;
    private ImageView icon;
    private TextView titleView;
    private TextView descView;
    private TaskItemButtonView button;
    private LinearLayout progressContainer;
    private ProgressBar progressBar;
    private TextView progressText;

    public WalkActTaskItemHolder(View rootView) {
        super(rootView);
        divider = rootView.findViewById(R.id.a0u);
        icon = (ImageView) rootView.findViewById(R.id.g5);
        titleView = (TextView) rootView.findViewById(R.id.y5);
        descView = (TextView) rootView.findViewById(R.id.y3);
        button = (TaskItemButtonView) rootView.findViewById(R.id.s7);
        // These progress views are shown only for the video_tx task. Other tasks show descView
        // instead.
        progressContainer = (LinearLayout) rootView.findViewById(R.id.l2);
        progressBar = (ProgressBar) rootView.findViewById(R.id.s8);
        progressText = (TextView) rootView.findViewById(R.id.zo);

    }

    public static WalkActTaskItemHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.h3, parent, false);
        return new WalkActTaskItemHolder(view);
    }

    @Override
    public void bindData(Context context, TaskCenterItemBean itemBean, int position) {
        super.bindData(context, itemBean, position);
        if(position == 0){
            divider.setVisibility(View.GONE);
        }else{
            divider.setVisibility(View.VISIBLE);
        }
        // For video_tx, a status of 0 is rewritten to 1 on the bean itself before button.bind
        // reads it, so the bean keeps the change.
        if ("video_tx".equals(itemBean.getId())) {
            if (itemBean.getStatus() == 0) {
                itemBean.setStatus(1);
            }
            // Both branches set visibility on both views, since a reused holder may have been
            // bound to the other kind of task before.
            progressContainer.setVisibility(View.VISIBLE);
            descView.setVisibility(View.GONE);
            // With finish 3 and num 10, the text reads "3/10" and the bar is 30% full.
            progressText.setText(itemBean.getFinish() + "/" + itemBean.getNum());
            // setMax runs before setProgress because ProgressBar clamps progress to the current
            // max. With an old max of 5, a progress of 8 would stick at 5.
            progressBar.setMax(itemBean.getNum());
            progressBar.setProgress(itemBean.getFinish());
        } else {
            progressContainer.setVisibility(View.GONE);
            descView.setVisibility(View.VISIBLE);
            descView.setText(itemBean.getDes()+"");
        }

        button.bind(itemBean);
        titleView.setText(itemBean.getTitle());
        if (itemBean.isShowDefaultTask()) {
            icon.setImageResource(StringUtils.getDrawableId(itemBean.getIcon()));

        } else {
            ImageLoader.loadImage(context, icon, itemBean.getIcon());
        }

        String id = itemBean.getId();
        // Only a non-empty id that is not yet in addedIds reaches the reporting step.
        if(!TextUtils.isEmpty(id) && !addedIds.contains(id)){
            String type = "";
            if(!TextUtils.equals("video_tx", id) && !TextUtils.equals("wheel", id) && !TextUtils.equals("8", id)){
                TextUtils.equals("motion", id);
            }
            // The value recorded in addedIds and the show report both depend on type being
            // non-empty.
            if(!TextUtils.isEmpty(type)){
                addedIds.add(type);
                ActivityLogger.INSTANCE.reportEntryShow("","");
            }
        }
    }
}
