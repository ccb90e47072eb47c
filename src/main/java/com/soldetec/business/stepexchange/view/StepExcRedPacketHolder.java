/*
 * View holder for one coupon cell, which shows a RedPacketItemBean and runs its exchange on tap.
 * bind draws the cell through updateViews and sets a click listener. Only status 1 sends
 * StepExchangeRequest.exchangeStep; a success marks the bean exchanged, redraws the cell if it
 * still shows that item, and opens ExchangeSuccessDialog. Status sets the look: 5 shows an opening
 * time, 1 pulses the badge, and 2 and 3 fade the cell and show a state icon.
 */
package com.soldetec.business.stepexchange.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bubu.qingsong.R;
import com.soldetec.business.common.toast.ToastUtils;
import com.soldetec.business.stepexchange.model.StepExchangeRequest;
import com.soldetec.business.stepexchange.bean.RedPacketItemBean;
import com.soldetec.business.util.DensityUtils;
import com.soldetec.common.utils.AnimUtils;
import com.soldetec.lib.common.util.ActivityUtils;
import com.soldetec.lib.common.util.ScreenUtils;

public class StepExcRedPacketHolder extends RecyclerView.ViewHolder {

    private TextView titleText,subTitleText,bottomText,timeText;
    private ImageView badgeImage,stateIcon;
    private ObjectAnimator pulseAnimator;
    /**
     * Each holder owns its own request object, created once in the constructor.
     */
    private StepExchangeRequest exchangeRequest;


    public static StepExcRedPacketHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new StepExcRedPacketHolder(inflater.inflate(R.layout.co, parent, false));
    }

    public StepExcRedPacketHolder(@NonNull View itemView) {
        super(itemView);

        titleText = itemView.findViewById(R.id.yz);
        subTitleText = itemView.findViewById(R.id.zg);
        bottomText = itemView.findViewById(R.id.yy);
        timeText = itemView.findViewById(R.id.zw);
        badgeImage = itemView.findViewById(R.id.gp);
        stateIcon = itemView.findViewById(R.id.gx);

        // Four cells fit a row. For example, on a 1080 px screen where 46 dp comes to 138 px,
        // (1080 - 138) / 4 = 235 px, with the remainder dropped by integer division.
        itemView.getLayoutParams().width = (ScreenUtils.getScreenWidth(itemView.getContext()) - DensityUtils.dpToPx(46)) / 4;

        exchangeRequest = new StepExchangeRequest();
    }



    public void bind(Context context, RedPacketItemBean bean, int position) {
        if (bean == null) {
            return;
        }
        updateViews(bean,position);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Statuses 2 and 3 return with no toast, while 4 and 5 tell the user why the tap
                // does nothing.
                if (bean.getStatus() != 1) {
                    if (bean.getStatus() == 4) {
                        ToastUtils.showToast("步数还未达到，继续走走吧");
                    } else if (bean.getStatus() == 5) {
                        ToastUtils.showToast("活动还未开始");
                    }
                    return;
                }
                exchangeRequest.exchangeStep(bean.getL_id(), bean.getTotal_step() + "",
                        new StepExchangeRequest.ExchangeCallback() {
                            @Override
                            public void onExchangeDone(String couponId, String price) {
                                // Changes the bean in place, so a later rebind of this item also
                                // draws it as exchanged.
                                bean.setStatus(2);
                                // The request is asynchronous, and the holder may meanwhile have
                                // been recycled for another item. Redrawing only while the adapter
                                // position still matches leaves that other item's views intact.
                                if (getAdapterPosition() == position) {
                                    updateViews(bean, position);
                                }
                                if (context instanceof Activity && !ActivityUtils.isActivityInvalid((Activity) context)) {
                                    ExchangeSuccessDialog dialog = new ExchangeSuccessDialog(context);
                                    // The price comes from the bean; the price string returned by
                                    // the exchange is not used.
                                    dialog.setCoupon(couponId, bean.getPrice());
                                    dialog.show();
                                }
                            }
                        });
            }
        });
    }


    private void updateViews(RedPacketItemBean bean,int position) {
        titleText.setText(bean.getTitle());
        subTitleText.setText(bean.getSub_title());
        bottomText.setText(bean.getBottom_title());

        timeText.setVisibility(View.GONE);
        stateIcon.setVisibility(View.GONE);
        itemView.setAlpha(1.0f);

        // A recycled holder may still be pulsing from an earlier status 1 item, so the animation
        // is stopped and the badge scale is reset before the new status is drawn.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            badgeImage.setScaleX(1.0f);
            badgeImage.setScaleY(1.0f);
        }

        switch (bean.getStatus()) {
            case 5: // 未开始
                timeText.setText(bean.getOpen_time() + "开抢");
                timeText.setVisibility(View.VISIBLE);
                break;

            case 4: // 有条件
                break;

            case 1: // 红包可领取
                pulseAnimator = AnimUtils.keyframeScale(badgeImage, 1.0f, 1.2f, 1500);
                pulseAnimator.start();
                break;

            case 2: // 已兑换
                itemView.setAlpha(0.5f);
                stateIcon.setImageResource(R.drawable.qd);
                stateIcon.setVisibility(View.VISIBLE);
                break;

            case 3:
                itemView.setAlpha(0.5f);
                stateIcon.setImageResource(R.drawable.qe);
                stateIcon.setVisibility(View.VISIBLE);
                break;
        }
    }
}
