/*
 * Lazily created singleton that counts reported events and derives per-minute statistics from
 * them. Each updateStats call adds to the running total. When more than 60 seconds have passed
 * since the current window began, the call closes that window instead: it folds the window's count
 * into the max and min, resets it, counts one more minute and recomputes the average.
 */
package com.pelletra.stage.sitescope;

public class SiteScopeListenerStats
{
	private static SiteScopeListenerStats ourInstance;

	private long last_event_time = System.currentTimeMillis(); 
	/**
	 * The first minute window starts when the singleton is constructed, not at the first event.
	 */
	private long last_minute_time = last_event_time;
	private int total_number_of_events = 0;
	private int total_events_in_minute = 0;
	private int max_events_per_minute = 0;
	/**
	 * -1 means no window has closed yet, and getMin_events_per_minute returns -1 until one does.
	 */
	private int min_events_per_minute = -1;
	private int avg_events_per_minute = 0;
	private int num_minutes = 0;
	
	public synchronized void updateStats(){
		total_number_of_events++;
		long new_event_time = System.currentTimeMillis();
		// The check is strictly greater: with a window start of 0 ms, a call at 60,000 ms still
		// counts in the window and one at 60,001 ms closes it.
		if(new_event_time - last_minute_time > 60*1000)
		{
			// New minute time increment
			last_minute_time = new_event_time;
			if(total_events_in_minute > max_events_per_minute){
				max_events_per_minute = total_events_in_minute;
			}
			if((min_events_per_minute == -1) ||
			   (min_events_per_minute > total_events_in_minute))
			{	min_events_per_minute = total_events_in_minute;}
			total_events_in_minute = 0;
			num_minutes++;
			if(num_minutes > 0){
				// Integer division over all events so far: 125 events after 2 closed minutes gives
				// 62.
				avg_events_per_minute = total_number_of_events / num_minutes;
			}
		}else{
			total_events_in_minute++;
		}
		last_event_time = System.currentTimeMillis();
	}

	public int getTotal_number_of_events() {
		return total_number_of_events;
	}

	public int getNum_minutes() {
		return num_minutes;
	}

	public int getMax_events_per_minute() {
		return max_events_per_minute;
	}

	public int getTotal_events_in_minute() {
		return total_events_in_minute;
	}

	public int getAvg_events_per_minute() {
		return avg_events_per_minute;
	}

	public int getMin_events_per_minute() {
		return min_events_per_minute;
	}

	public long getLast_event_time() {
		return last_event_time;
	}

	/**
	 * The method is synchronized so concurrent first calls still create only one instance.
	 */
	public static synchronized SiteScopeListenerStats getInstance()
	{
		if(ourInstance == null){
			ourInstance = new SiteScopeListenerStats();
		}
		return ourInstance;
	}

	private SiteScopeListenerStats()
	{
	}
}
