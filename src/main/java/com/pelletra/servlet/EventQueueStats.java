/*
 * Renders an HTML page of live event-queue statistics: the number of pointers, the queue depth,
 * and one line for each event that a new pointer can read. A pointer is taken from the queue just
 * for this request, its events are read, and then it is given back. Only then is the finished page
 * written to the response.
 */
package com.pelletra.servlet;

import com.pelletra.core.FlipperHelper;
import com.pelletra.event.Event;
import com.pelletra.event.EventQueue;
import com.pelletra.event.EventQueuePointer;
import com.pelletra.event.SingletonEvent;
import com.pelletra.ui.FreshwaterMainPage;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class EventQueueStats extends FreshwaterHttpServlet {

    public void doGet(final HttpServletRequest req, final HttpServletResponse res)
    throws ServletException, IOException
    {
        PrintWriter out = res.getWriter();
        FlipperHelper helper = new FlipperHelper(req,res);
        FreshwaterMainPage page = new FreshwaterMainPage(helper,"Real Time Event Queue Statistics");
        EventQueue eventQueue = EventQueue.getInstance();
        HttpSession session = req.getSession();
        EventQueuePointer pointer = (EventQueuePointer)session.getAttribute("eq_stats_pointer");
        // The pointer used here is always a new one from the queue, so the listing shows what a
        // fresh reader would see right now.
        pointer = eventQueue.getNewPointer();
        page.addInlayElement(eventQueue.getPointerCount()+" pointers.");
        page.addInlayBreak();
        page.addInlayElement(eventQueue.getQueueDepth()+" entries.");
        page.addInlayBreak();
        List list = eventQueue.getEvents(pointer);
        for (int i=0; i< list.size(); i++) {
            Event event = (Event)list.get(i);
            if (event instanceof SingletonEvent) {
                SingletonEvent sevent = (SingletonEvent)event;
                // Singleton events also show their time after the class name and id, for example
                // "SomeEvent: 42 <time>".
                page.addInlayElement(sevent.getClass().getName()+": " +sevent.getId()+" "+sevent.getTime());
            } else {
                page.addInlayElement(event.getClass().getName()+": " +event.getId());
            }
            page.addInlayBreak();
        }
        // The pointer is discarded before the page is printed, so it does not add to the queue's
        // pointer count once the page has been built.
        eventQueue.discardPointer(pointer);
        out.print(page.toString());
    }
}
