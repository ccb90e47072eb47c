/*
 * A full-screen dialog that closes only through its close view. The constructor inflates the
 * layout and wires that view to dismiss. It then sizes the window to match the parent and turns
 * off both back-key and outside-touch cancelling.
 */
package com.soldetec.business.fitness.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bubu.qingsong.R;
import com.soldetec.business.app.base.BaseDialog;

public class CloseDialog extends BaseDialog {

    private TextView closeView;

    public CloseDialog(Context context) {
        super(context, R.style.fc);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.ay, null);
        setContentView(view);
        initViews();
        setupWindow();
    }

    /**
     * Must run after setContentView, because findViewById searches the content set there;
     * otherwise closeView would be null and setOnClickListener would throw.
     */
    public void initViews() {
        closeView = (TextView) findViewById(R.id.ef);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setupWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
