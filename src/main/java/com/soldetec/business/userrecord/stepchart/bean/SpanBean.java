/*
 * Mutable span record: the constructor fixes offset and length, while start and end stay zero
 * until their setters are called.
 */
package com.soldetec.business.userrecord.stepchart.bean;

public class SpanBean {
    private int start;
    private int end;
    private int offset;
    private int length;

    /**
     * The start argument is stored as offset only; the start field is left at zero here.
     */
    public SpanBean(int start, int length) {
        this.offset = start;
        this.length = length;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {

        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }
}
