/*
 * Immutable event whose only payload is a message string fixed at construction.
 */
package com.altedex.junirenlish.EventMsg;

public class FinishActivityEvent {
    public final String message;

    public FinishActivityEvent(String message) {
        this.message = message;
    }
}
