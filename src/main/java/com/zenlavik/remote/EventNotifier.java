package com.zenlavik.remote;

import java.util.HashMap;

/**
 * Posted by RemoteCamera.postEvent to its Handler: hands one camera notification to every
 * registered listener, in list order.
 */
class EventNotifier implements Runnable
{
    final RemoteCamera owner;
    final HashMap event;

    EventNotifier(RemoteCamera owner, HashMap event)
    {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run()
    {
        for (int i = 0; i < this.owner.listeners.size(); ++i)
        {
            ((TransferListener) this.owner.listeners.get(i)).onEvent(this.event);
        }
    }
}
