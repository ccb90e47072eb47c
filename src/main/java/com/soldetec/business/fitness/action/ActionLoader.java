/*
 * Requests one action's detail from FitnessApi by id, handing over the Callback2 given at
 * construction, which declares a method for a loaded bean and one for an error message.
 */
package com.soldetec.business.fitness.action;

import com.soldetec.business.fitness.api.FitnessApi;
import com.soldetec.business.fitness.bean.FitnessActionBean;

public class ActionLoader {

    private Callback2 callback;

    public ActionLoader(Callback2 callback) {
        this.callback = callback;
    }


    public void loadAction(String id) {
        FitnessApi.requestActionDetail(id, callback);
    }


    public interface Callback2 {

        void onCourseLoaded(FitnessActionBean course);

        void onLoadError(String msg);
    }

}
