/*
 * Immutable. AliPayHelper posts it on EventBus, and subscribers read it through getFlag.
 */
package com.hm.sprout.event;

/**
 * A payment result: true when paid, false otherwise.
 */
public class FlagEvent {
    private boolean flag;

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
