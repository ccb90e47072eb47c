/*
 * Accumulates step chart items: addItems appends non-empty lists and ignores null or empty ones,
 * while getItems hands out the live backing list itself.
 */
package com.soldetec.business.userrecord.stepchart.model;

import com.soldetec.business.userrecord.stepchart.bean.StepChartBean;

import java.util.ArrayList;
import java.util.List;

public class StepChartHolder {
    private List<StepChartBean> items = new ArrayList<>();

    public List<StepChartBean> getItems() {
        return items;
    }

    public void addItems(List<StepChartBean> items) {
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
    }
}
