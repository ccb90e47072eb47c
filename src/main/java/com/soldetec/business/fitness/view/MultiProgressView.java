/*
 * Shows completion across a row of ProgressBars. setUiWhenVideoChanged fills every bar before a
 * given index and empties the rest.
 */
package com.soldetec.business.fitness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public class MultiProgressView extends LinearLayout {
    /**
     * The index of a bar in this list is the segment number that setUiWhenVideoChanged compares
     * against completedIndex.
     */
    private List<ProgressBar> progressBars = new ArrayList<>();
    private Context context;

    public MultiProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public MultiProgressView(Context context) {
        this(context, null);
    }

    public MultiProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * With four bars and completedIndex 2, bars 0 and 1 are set to 100 and bars 2 and 3 to 0. Zero
     * or less clears every bar, and the list size or more fills every bar.
     */
    public void setUiWhenVideoChanged(int completedIndex) {
        for (int i = 0; i < progressBars.size(); i++) {
            if (i < completedIndex) {
                progressBars.get(i).setProgress(100);
            } else {
                progressBars.get(i).setProgress(0);
            }
        }
    }
}
