package com.soldetec.business.nativeh5.dsbridge;

public interface CompletionHandler<T> {
    /**
     * call this method when complete, the js caller's callback will be trigger.
     *
     * @param retValue the return value
     */
    void complete(T retValue);

    /**
     * call this method when complete, the js caller's callback will be trigger.
     */
    void complete();

    /**
     * call this method when complete, the js caller's callback will be trigger.
     *
     * @param retValue the return value
     */
    void completeIdom(T retValue);

    /**
     * call this method when fail, the js caller's failCallback will be trigger.
     *
     * @param msg the fail reason
     */
    void faile(String msg);

    void setProgressData(T retValue);
}
