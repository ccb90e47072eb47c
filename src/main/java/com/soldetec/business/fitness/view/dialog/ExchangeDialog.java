/*
 * A full-screen, non-cancellable dialog with exchange and cancel actions and a message the caller
 * sets. The views are looked up once, after the layout is set. The shared click listener is
 * attached only in setListener, so until that call the buttons do nothing. The handler forwards
 * each click to the listener and never dismisses, which leaves closing to the caller.
 */
package com.soldetec.business.fitness.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.soldetec.business.R;
import com.soldetec.business.app.base.BaseDialog;

public class ExchangeDialog extends BaseDialog {

    private TextView titleView;
    private TextView messageView;
    private TextView unitView;
    private TextView cancelView;
    private TextView exchangeView;

    private ExchangeListener listener;

    /**
     * Routes by view id, comparing against ids from the same two R classes that initViews used to
     * find the views.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_exchange) {
                if (listener != null) {
                    listener.onExchange();
                }
            } else if (id == com.bubu.qingsong.R.id.vs) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        }
    };

    public ExchangeDialog(Context context) {
        super(context, com.bubu.qingsong.R.style.fc);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(com.bubu.qingsong.R.layout.ax, null);
        setContentView(view);
        initViews();
        setupWindow();
    }

    public void initViews() {
        titleView = findViewById(com.bubu.qingsong.R.id.y9);
        messageView = findViewById(com.bubu.qingsong.R.id.un);
        unitView = findViewById(R.id.tv_unit);
        cancelView = findViewById(com.bubu.qingsong.R.id.vs);
        exchangeView = findViewById(R.id.tv_exchange);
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

    /**
     * Relies on initViews having run, which the constructor ensures; the message is passed
     * straight to TextView.setText.
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * A second call only swaps the listener, because the same clickListener instance is attached
     * to both buttons again.
     */
    public void setListener(ExchangeListener listener) {
        this.listener = listener;
        exchangeView.setOnClickListener(clickListener);
        cancelView.setOnClickListener(clickListener);
    }

    public interface ExchangeListener {
        void onExchange();
        void onCancel();
    }
}
