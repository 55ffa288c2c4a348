/*
 * Stand-in for the SEDA Sandstorm runtime: one running stage (its queue, its worker thread, its
 * counters). The project reaches it only through StageIF, SinkIF, StageWrapperIF and StageStatsIF.
 */
package seda.sandStorm.main;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import seda.sandStorm.api.EventHandlerIF;
import seda.sandStorm.api.QueueElementIF;
import seda.sandStorm.api.SinkException;
import seda.sandStorm.api.SinkIF;
import seda.sandStorm.api.StageIF;
import seda.sandStorm.api.internal.StageStatsIF;
import seda.sandStorm.api.internal.StageWrapperIF;

/**
 * Runs a stage on one daemon worker thread that takes queued events one at a time and passes each
 * to handleEvent alone, so handleEvents is never called, whereas Sandstorm's thread managers hand
 * events to handleEvents in batches. The queue has no bound, and enqueue refuses only null
 * elements and a destroyed stage.
 */
class StageWrapper implements StageIF, StageWrapperIF, SinkIF, StageStatsIF, Runnable {

	private static final Logger logger = Logger.getLogger(StageWrapper.class.getName());
	private static final int RT_SAMPLES = 1000;

	private final String name;
	private final EventHandlerIF handler;
	private final LinkedBlockingQueue<Object[]> queue = new LinkedBlockingQueue<Object[]>();
	private volatile boolean running;
	private volatile boolean closed;
	private Thread worker;

	private long totalEvents;
	private long handlingNanos;
	private final long[] responseNanos = new long[RT_SAMPLES];

	StageWrapper(String name, EventHandlerIF handler) {
		this.name = name;
		this.handler = handler;
	}

	EventHandlerIF getHandler() {
		return handler;
	}

	synchronized void start() {
		running = true;
		worker = new Thread(this, "seda-" + name);
		worker.setDaemon(true);
		worker.start();
	}

	public SinkIF getSink() {
		return this;
	}

	public StageWrapperIF getWrapper() {
		return this;
	}

	public StageStatsIF getStats() {
		return this;
	}

	public void enqueue(QueueElementIF element) throws SinkException {
		if (element == null) {
			throw new SinkException("Null element enqueued on stage " + name);
		}
		if (closed) {
			throw new SinkException("Stage " + name + " is destroyed");
		}
		queue.offer(new Object[] { element, Long.valueOf(System.nanoTime()) });
	}

	public int size() {
		return queue.size();
	}

	public void run() {
		while (running) {
			Object[] entry;
			try {
				entry = queue.poll(100, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				break;
			}
			if (entry == null) {
				continue;
			}
			long start = System.nanoTime();
			try {
				handler.handleEvent((QueueElementIF) entry[0]);
			} catch (Throwable t) {
				logger.log(Level.SEVERE, "Stage " + name + " failed to handle " + entry[0], t);
			}
			long end = System.nanoTime();
			synchronized (this) {
				responseNanos[(int) (totalEvents % RT_SAMPLES)] = end - ((Long) entry[1]).longValue();
				totalEvents++;
				handlingNanos += end - start;
			}
		}
	}

	public void destroy() throws Exception {
		closed = true;
		running = false;
		Thread t;
		synchronized (this) {
			t = worker;
		}
		if (t != null && t != Thread.currentThread()) {
			t.join(5000);
		}
		handler.destroy();
	}

	public synchronized long getTotalEvents() {
		return totalEvents;
	}

	public synchronized double getServiceRate() {
		return handlingNanos == 0 ? 0.0 : totalEvents / (handlingNanos / 1e9);
	}

	public synchronized double get90thRT() {
		int n = (int) Math.min(totalEvents, RT_SAMPLES);
		if (n == 0) {
			return 0.0;
		}
		long[] samples = Arrays.copyOf(responseNanos, n);
		Arrays.sort(samples);
		return samples[(int) Math.ceil(0.9 * n) - 1] / 1e6;
	}
}
