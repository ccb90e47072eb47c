/*
 * Turns the "step" array of a JSON object into WalkStep beans, one per element in array order,
 * numbered from 1.
 */
package com.soldetec.business.walk.util;

import com.soldetec.business.walk.view.bean.WalkStep;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析 step 列表，列表为空时返回 null。
 */
public class StepListParser {

    /**
     * Returns null, not an empty list, when "step" is missing or empty. Missing integer keys read
     * as 0 and a missing position_rate as NaN.
     */
    public static List<WalkStep> parseSteps(JSONObject obj) {
        JSONArray data = obj.optJSONArray("step");
        if (data == null || data.length() <= 0) return null;

        List<WalkStep> steps = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            WalkStep step = new WalkStep();
            // Index is 1-based: element 0 gets index 1 and element 2 gets index 3.
            step.setIndex(i + 1);
            step.setGold(item.optInt("gold"));
            step.setStep(item.optInt("step"));
            step.setGot(item.optInt("got"));
            step.setPositionRate((float) item.optDouble("position_rate"));
            step.setDcStatus(item.optInt("dc_status"));
            steps.add(step);
        }
        return steps;
    }
}
