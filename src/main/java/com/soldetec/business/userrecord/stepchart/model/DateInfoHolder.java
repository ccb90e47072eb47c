/*
 * Accumulates date labels: addItems appends non-empty lists and ignores null or empty ones, and
 * getItems returns the live backing list, not a copy.
 */
package com.soldetec.business.userrecord.stepchart.model;

import com.soldetec.business.userrecord.stepchart.bean.DateInfo;

import java.util.ArrayList;
import java.util.List;

public class DateInfoHolder {
    private List<DateInfo> items = new ArrayList<>();

    public void addItems(List<DateInfo> items){
        if (items != null && !items.isEmpty()){
            this.items.addAll(items);
        }
    }

    public List<DateInfo> getItems() {
        return items;
    }
}
