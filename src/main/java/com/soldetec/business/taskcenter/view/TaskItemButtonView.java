/*
 * A task-center button that shows one task item's state: a pulsing claim button, a finished label,
 * a countdown until the task can be done again, or a go-do label. bind and rebind store the item,
 * drop any pending countdown tick and redraw through refreshButton. Status 4 with time left starts
 * a main-thread countdown that ticks on whole uptime seconds and, at zero, sets the item to status
 * 0 and redraws. A click goes through TaskClickHandler, whose reward callback updates the item via
 * updateProgress and posts event 18 with it. Attaching restarts the animation and countdown;
 * detaching stops both.
 */
package com.soldetec.business.taskcenter.view;

import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bubu.qingsong.R;
import com.soldetec.business.app.core.EventNotifier;
import com.soldetec.business.taskcenter.callback.RewardCallback;
import com.soldetec.business.taskcenter.bean.TaskCenterItemBean;
import com.soldetec.business.taskcenter.util.TaskClickHandler;
import com.soldetec.business.taskcenter.util.ViewPulseAnimator;
import com.soldetec.lib.common.util.ClickUtil;
import com.soldetec.lib.common.util.DurationFormatter;
import com.soldetec.lib.common.util.StringUtils;

/**
 * @ClassName : TaskItemButtonView
 * @Description :  任务按钮
 */

public class TaskItemButtonView extends FrameLayout implements View.OnClickListener {

    private TextView label;

    private AnimatorSet animator;
    /**
     * Every countdown tick is posted here, so clearing this handler's queue stops the countdown.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /** 任务数据 */
    private TaskCenterItemBean item;
    /** 剩余秒 */
    private long remainingSeconds;
    private ComponentActivity activity;

    public TaskItemButtonView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public TaskItemButtonView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }



    private void initView(Context context) {
        // The hosting context must be a ComponentActivity, or construction fails with a
        // ClassCastException.
        activity = (ComponentActivity)context;
        inflate(context, R.layout.gc, this);
        label = findViewById(R.id.vl);
    }

    /**
     * Unlike rebind, this also installs the click listener.
     */
    public void bind(TaskCenterItemBean item) {
        this.item = item;
        // Clearing old ticks first keeps two runnables from each decrementing remainingSeconds
        // once per second.
        handler.removeCallbacksAndMessages(null);
        refreshButton();
        setOnClickListener(this);
    }

    public void rebind(TaskCenterItemBean item) {
        this.item = item;
        handler.removeCallbacksAndMessages(null);
        refreshButton();
    }

    /** 根据状态刷新按钮文本与颜色 */
    private void refreshButton() {
        // Resets the text color on every redraw, since a reused view may still hold another
        // state's color.
        label.setTextColor(activity.getResources().getColor(R.color.i6));
        if (item.getStatus() == 1) {
            cancelAnimation();
            // Id 29 with a coin value of 0 shows the finished label with no pulse, even though its
            // status is claimable.
            if (StringUtils.toInt(item.getId()) == 29 && StringUtils.toInt(item.getCoin()) == 0) {
                label.setText("已完成");
                label.setBackgroundResource(R.drawable.f5);
                label.setTextColor(activity.getResources().getColor(R.color.i6));
            } else {
                label.setText("去领取");
                animator = ViewPulseAnimator.pulse(this);
                label.setBackgroundResource(R.drawable.f6);
            }
        } else {
            cancelAnimation();
            // lastTaskTime is in epoch milliseconds, and integer division truncates: 2500 ms ahead
            // gives 2 seconds, and a past time is clamped to 0.
            remainingSeconds = (item.getLastTaskTime() - System.currentTimeMillis()) / 1000L;
            if (remainingSeconds < 0) {
                remainingSeconds = 0;
            }
            //状态为2或3，显示已完成
            if (item.getStatus() == 2 || item.getStatus() == 3) {
                label.setText("已完成");
                label.setBackgroundResource(R.drawable.f5);
                label.setTextColor(activity.getResources().getColor(R.color.i6));
            } else if (item.getStatus() == 4 && remainingSeconds > 0) {
                label.setBackgroundResource(R.drawable.f5);
                label.setText(DurationFormatter.format(remainingSeconds));
                scheduleTick();
                label.setTextColor(activity.getResources().getColor(R.color.i6));
            } else {
                label.setText("去完成");
                label.setBackgroundResource(R.drawable.f4);
            }
        }
    }

    /** 目标时间点刷新倒计时 */
    private void scheduleTick() {
        long now = SystemClock.uptimeMillis();
        // Rounds up to the next whole second of uptime, which is the clock postAtTime uses: now
        // 12345 gives 13000, and now 13000 gives 14000.
        long next = now + (1000L - now % 1000L);
        handler.postAtTime(countdownTask, next);
    }

    /** 定时任务 */
    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // With nothing left, the runnable neither redraws nor reschedules itself.
            if (remainingSeconds > 0) {
                remainingSeconds--;
                if (remainingSeconds <= 0) {
                    // Changes the shared item itself, so others holding the bean also see the task
                    // as available.
                    item.setStatus(0);
                    refreshButton();
                } else {
                    label.setText(DurationFormatter.format(remainingSeconds));
                    scheduleTick();
                }
            }
        }
    };


    /** 取消动画 */
    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /** 界面可见时恢复动画 */
    private void resumeAnimation() {
        // Uses the same condition as the claim branch of refreshButton, so only a claimable item
        // pulses.
        if (item == null) return;
        if (item.getStatus() == 1
                && !(StringUtils.toInt(item.getId()) == 29 && StringUtils.toInt(item.getCoin()) == 0)) {
            cancelAnimation();
            animator = ViewPulseAnimator.pulse(this);
        }
    }

    /** 更新进度与状态（完成任务后调用） */
    public void updateProgress(int num, int finish) {
        // When num exceeds finish, rounds remain. A positive time (seconds) starts a cooldown:
        // time 60 sets lastTaskTime one minute ahead with status 4. Otherwise status 0 means the
        // task can be done at once, and num not above finish marks it done (status 2). The button
        // is not redrawn here.
        if (num > finish) {
            if (item.getTime() > 0) {
                //有间隔启动计时
                item.setStatus(4);
                item.setLastTaskTime(item.getTime() * 1000 + System.currentTimeMillis());
            } else {
                item.setStatus(0);
            }
        } else{
            item.setStatus(2);
        }
        item.setFinish(finish);
        item.setNum(num);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resumeAnimation();
        if (item != null && item.getStatus() == 4) {
            handler.removeCallbacksAndMessages(null);
            // If under a second was left while detached, marks the item available so the redraw
            // shows go-do rather than a zero countdown.
            if (remainingSeconds > 0 && item.getLastTaskTime() - System.currentTimeMillis() < 1000L) {
                item.setStatus(0);
            }
            refreshButton();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
        // Drops ticks so the runnable stops updating the label while the view is off screen.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtil rejects are ignored.
        if (!ClickUtil.isValidClick()) {
            return;
        }
        //处理点击事件
        TaskClickHandler.handleTaskClick(item, activity, new RewardCallback() {

            @Override
            public void onReward(int num,int finish,String msg) {
                //更新数据以及按钮显示
                updateProgress(num,finish);
                // Posts event 18 with the updated item, so listeners can redraw from it.
                EventNotifier.getInstance().postEvent(18,item);
            }
        });

    }


}
