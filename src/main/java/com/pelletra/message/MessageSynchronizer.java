/*
 * Waits for a batch of MessageObjects to finish. addMessage registers this object as each
 * message's listener and counts it, each completion callback counts down, and waitToMessages
 * blocks until the count reaches zero. It then asks EnterpriseServicesStage to fetch and clean up
 * the work stored under every message id.
 */
package com.pelletra.message;

import com.pelletra.stage.enterprise.EnterpriseServicesStage;

import java.util.ArrayList;
import java.util.List;

public class MessageSynchronizer
    implements MessageListener
{

    int counter;
    ArrayList messages;

    public MessageSynchronizer()
    {
        counter = 0;
        messages = new ArrayList();
    }

    public synchronized void addMessage(MessageObject mo)
    {
        mo.addMessageListener(this);
        messages.add(mo);
        // Counts additions, not distinct messages, so a message added twice needs two completions.
        counter++;
    }

    public synchronized boolean isComplete()
    {
        return counter == 0;
    }

    public synchronized void handleComplete()
    {
        counter--;
        // More completions than additions is treated as a broken state and stops with an
        // exception.
        if(counter < 0)
            throw new IllegalStateException("Message was wrapped more than once in the EnterpriseServicesStage. Please look at the code and understand why");
        if(counter == 0)
            notifyAll();
    }

    public synchronized void waitToMessages()
    {
        while(counter != 0) 
            try
            {
                wait();
            }
            catch(InterruptedException interruptedexception) { }
        cleanMessagesWork();
    }

    private void cleanMessagesWork()
    {
        for(int i = 0; i < messages.size(); i++)
        {
            MessageObject messageObject = (MessageObject)messages.get(i);
            EnterpriseServicesStage.getWorkValue(messageObject.getMsgIdStr());
            EnterpriseServicesStage.workCleanup(messageObject.getMsgIdStr());
        }

    }

    public synchronized List getMessages()
    {
        return messages;
    }
}
