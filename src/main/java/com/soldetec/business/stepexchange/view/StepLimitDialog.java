/*
 * Full-screen dialog that tells the user the most steps one exchange allows. Back presses and
 * outside touches are disabled, so only the confirm button dismisses it. setTitle writes the text
 * and can be called any time after construction, because the constructor looks up the views.
 */
package com.soldetec.business.stepexchange.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bubu.qingsong.R;
import com.soldetec.business.app.base.BaseDialog;

public class StepLimitDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    private TextView limitText,confirmButton;


    public StepLimitDialog(Context context){
        super(context, R.style.b);
        this.context = context;
        initViews(context);
        bindListeners();
        setupWindow();
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.cd, null);
        setContentView(view);
        limitText = view.findViewById(R.id.a00);
        confirmButton = view.findViewById(R.id.zk);
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(this);
        // 禁止点击外部和返回键关闭
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void setTitle(int num){
        limitText.setText(String.format("每次最多兑换%d步",num));
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.zk){
         dismiss();
        }
    }
}
