/*
 * Serializable holder for the polling interval, which PollingConfigParser fills from the polling
 * config.
 */
package com.soldetec.business.polling.bean;

import java.io.Serializable;

public class PollingConfigInfo implements Serializable {
    private int polling_interval;

    public int getPolling_interval() {
        return this.polling_interval;
    }

    public void setPolling_interval(int i) {
        this.polling_interval = i;
    }
}
