package com.soldetec.business.main.view.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Empty row for a module type the walk home does not know.
 */
public class DefaultHolder extends WalkBaseHolder {

    private DefaultHolder(View itemView) {
        super(itemView);
    }

    public static DefaultHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = new View(inflater.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        return new DefaultHolder(view);
    }
}
