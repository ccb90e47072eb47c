// Stand-in for TopOn/AnyThink SDK (com.anythink.nativead.api.ATNativePrepareExInfo): prepare info
// that also names the "creative" views (download/call-to-action buttons); the stand-in treats them
// as click views.
package com.anythink.nativead.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ATNativePrepareExInfo extends ATNativePrepareInfo {
    private List<View> creativeClickViewList = new ArrayList<>();

    public void setCreativeClickViewList(List<View> creativeClickViewList) {
        this.creativeClickViewList = creativeClickViewList == null ? new ArrayList<View>() : creativeClickViewList;
    }

    public List<View> getCreativeClickViewList() {
        return creativeClickViewList;
    }
}
