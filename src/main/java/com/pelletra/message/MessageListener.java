/*
 * Callback that a MessageObject invokes on each registered listener from its own handleComplete.
 */
package com.pelletra.message;

public interface MessageListener
{

    public abstract void handleComplete();
}
