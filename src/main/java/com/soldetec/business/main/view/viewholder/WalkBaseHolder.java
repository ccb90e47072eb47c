package com.soldetec.business.main.view.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.soldetec.business.main.bean.WalkModuleBean;

/**
 * Base of the walk home modules (WalkPageAdapter). The adapter binds a module and forwards the
 * page's lifecycle to the current step module: onAttach when the page shows, onDetach and
 * onRelease on a page release, onVisibilityChanged when it is hidden, reset when the row is
 * recycled; a row's window attach and detach also run onAttach and onDetach. The hooks do nothing
 * here.
 */
public abstract class WalkBaseHolder extends RecyclerView.ViewHolder {

    /** The context of the last bind; the item view's context until then. */
    protected Context mContext;
    protected Context context;
    protected WalkModuleBean bean;

    public WalkBaseHolder(@Nullable View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        context = mContext;
    }

    public void bind(Context context, WalkModuleBean bean) {
        this.mContext = context;
        this.context = context;
        this.bean = bean;
    }

    public void onAttach() {
    }

    public void onDetach() {
    }

    public void onVisibilityChanged(boolean visible) {
    }

    public void reset() {
    }

    /** The row came on screen: same as the page showing. */
    public void onAttachedToWindow() {
        onAttach();
    }

    /** The row left the screen: same as the page going away. */
    public void onDetachedFromWindow() {
        onDetach();
    }

    public void onShown() {
    }

    public void onClear() {
    }

    public void onRelease() {
    }
}
