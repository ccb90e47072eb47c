/*
 * A RecyclerView holder for one task-center row; create inflates the row layout. bindData fills
 * the title, description, reward, icon and divider, and hands the item to TaskItemButtonView.bind.
 * Items of type "2", other than id "13", show a per-step coin value taken from the config list by
 * finish count. Other items show the item's flat coin value.
 */
package com.soldetec.business.taskcenter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bubu.qingsong.R;
import com.soldetec.business.taskcenter.bean.TaskCenterItemBean;
import com.soldetec.business.taskcenter.view.TaskItemButtonView;
import com.soldetec.lib.common.util.StringUtils;
import com.soldetec.lib.common.image.ImageLoader;

/**
 * @ClassName : TaskCenterItemHolder
 */

public class TaskCenterItemHolder extends TaskBaseHolder {

    private View divider;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView rewardView;
    private TaskItemButtonView buttonView;
    private ImageView coinIcon;

    public TaskCenterItemHolder(View view) {
        super(view);
        initView(view);
    }

    private void initView(View view) {
        divider = view.findViewById(R.id.a0u);
        iconView = view.findViewById(R.id.g5);
        titleView = view.findViewById(R.id.y5);
        descView = view.findViewById(R.id.y3);
        rewardView = view.findViewById(R.id.y4);
        buttonView = view.findViewById(R.id.s7);
        coinIcon = view.findViewById(R.id.go);
    }

    public static TaskCenterItemHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.gb, parent, false);
        return new TaskCenterItemHolder(view);
    }

    @Override
    public void bindData(Context context, TaskCenterItemBean item, int position) {
        super.bindData(context, item, position);

        // Rebinding also cancels any countdown left over from the item this recycled view showed
        // before.
        buttonView.bind(item);
        // Only the first row hides its divider.
        if (position == 0) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        descView.setText(""+item.getDes());
        if ("2".equals(item.getType())&&!"13".equals(item.getId())) {
            // Index is the finish count, less one when status 1 means a finished step is waiting
            // to be claimed. For example, finish 3 with status 1 shows config entry 2. A null
            // config or an out-of-range index keeps the item's own coin.
            int index = item.getFinish();
            //状态为1（待领取）时需要 index -1
            if(item.getStatus() == 1){
                index = item.getFinish()-1;
            }

            String coin = item.getCoin();
            //显示任务配置对应的金币数

            if ((item.getConfig() != null) && index<item.getConfig().size() && index>=0) {
                coin = (String) item.getConfig().get(index);
            }
            // Matches the button's id 29 / zero-coin rule: the reward text and coin icon are
            // hidden.
            if (StringUtils.toInt(item.getId()) == 29 && StringUtils.toInt(coin) == 0) {
                rewardView.setText("");
                coinIcon.setVisibility(View.GONE);
            } else {
                rewardView.setText("+" + coin);
                coinIcon.setVisibility(View.VISIBLE);
            }
            titleView.setText(item.getTitle());
        } else {
            titleView.setText(item.getTitle());
            rewardView.setText("+" + item.getCoin());
            coinIcon.setVisibility(View.VISIBLE);
        }
        // For default tasks, the icon string is parsed as a drawable resource id. Otherwise it is
        // passed to ImageLoader as an image source.
        if (item.isShowDefaultTask()) {
            iconView.setImageResource(StringUtils.toInt(item.getIcon()));
        } else {
            ImageLoader.loadImage(context, iconView, item.getIcon());
        }
    }
}
