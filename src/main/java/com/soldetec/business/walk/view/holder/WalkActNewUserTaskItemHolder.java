/*
 * Fills one task row for new users and makes its button send anyone not logged in to the login
 * screen. create inflates the row view, and the list then calls bindData for each position.
 * bindData sets the divider, the text and the icon, and reports a show event. The button's
 * listener reports a click, then checks login state.
 */
package com.soldetec.business.walk.view.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bubu.qingsong.R;
import com.soldetec.business.app.device.DeviceParams;
import com.soldetec.business.login.view.activity.LoginActivity;
import com.soldetec.business.push.report.ActivityLogger;
import com.soldetec.business.taskcenter.bean.TaskCenterItemBean;
import com.soldetec.business.taskcenter.view.TaskItemButtonView;
import com.soldetec.business.taskcenter.viewholder.TaskBaseHolder;
import com.soldetec.lib.common.image.ImageLoader;
import com.soldetec.lib.common.util.StringUtils;

public class WalkActNewUserTaskItemHolder extends TaskBaseHolder {

    private View divider;
    private ImageView icon;
    private TextView titleView;
    private TextView descView;
    private TaskItemButtonView button;

    /**
     * Looks up the child views once, so each later bindData call reuses them.
     */
    public WalkActNewUserTaskItemHolder(View rootView) {
        super(rootView);
        divider = rootView.findViewById(R.id.a0u);
        icon = (ImageView) rootView.findViewById(R.id.g5);
        titleView = (TextView) rootView.findViewById(R.id.y5);
        descView = (TextView) rootView.findViewById(R.id.y3);
        button = (TaskItemButtonView) rootView.findViewById(R.id.s7);
    }
    public static  WalkActNewUserTaskItemHolder create(LayoutInflater inflater, ViewGroup parent){
        // Passing parent with false applies the parent's layout params without adding the view to
        // it.
        View view = inflater.inflate(R.layout.h3,parent,false);
        return new WalkActNewUserTaskItemHolder(view);
    }
    @Override
    public void bindData(Context context, TaskCenterItemBean itemBean, int position) {
        super.bindData(context, itemBean, position);
        // Only position 0 hides its divider. Both branches set visibility because the same holder
        // can be bound again at another position.
        if(position == 0){
            divider.setVisibility(View.GONE);
        }else{
            divider.setVisibility(View.VISIBLE);
        }
        button.rebind(itemBean);
        // Concatenating with "" turns whatever getDes returns into a String; a null becomes the
        // text "null".
        descView.setText(itemBean.getDes()+"");
        titleView.setText(itemBean.getTitle());
        // Each bind installs a new listener, replacing the old one, so a click uses the context
        // from the latest bind.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLogger.INSTANCE.reportEntryClick("",""
                );
                if(!DeviceParams.isLoggedIn()){
                    LoginActivity.Companion.start(context);
                    return;
                }
            }
        });
        // For a default task, the icon string is resolved to a bundled drawable id. Otherwise it
        // is handed to ImageLoader as a remote image.
        if (itemBean.isShowDefaultTask()) {
            icon.setImageResource(StringUtils.getDrawableId(itemBean.getIcon()));

        } else {
            ImageLoader.loadImage(context, icon, itemBean.getIcon());
        }

        // The show event is reported on every bind, including rebinds of the same item.
        ActivityLogger.INSTANCE.reportEntryShow("","");
    }

    @Override
    public void unbind() {

    }

}
