/*
 * Lazily created singleton that owns three PriorityThreadPool instances for cache, data and
 * drawable work, each naming its threads with a running counter. Callers fetch a pool and submit
 * priority tasks. The cancel methods drop one pool's still-queued tasks by priority, or by
 * priority and sub-priority, and clearAll drops the queued tasks of all three. Running tasks are
 * never touched.
 */
package com.tormelin.common.priorityexec;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityExecutorPools {

	private PriorityThreadPool dataExecutor;
	private PriorityThreadPool drawableExecutor;
	private PriorityThreadPool cacheExecutor;
	
	private PriorityExecutorPools() {
		initExecutors();
	}
	private static PriorityExecutorPools instance;
	
	/**
	 * Synchronized, so concurrent first calls build only one instance and one set of threads.
	 */
	public synchronized static PriorityExecutorPools getInstance() {
		if (instance == null) {
			instance = new PriorityExecutorPools ();
		}
		return instance;
	} 
	
	private void initExecutors() {
		// A PriorityBlockingQueue is unbounded (10 is only its initial capacity), so offers never
		// fail and ThreadPoolExecutor stays at the core size, here 3 threads, queueing the rest in
		// priority order; the 10-second keep-alive only applies to threads beyond the core size.
		cacheExecutor = new PriorityThreadPool(3, 15, 10,
				TimeUnit.SECONDS,
				new PriorityBlockingQueue<Runnable>(10), 
				new ThreadFactory() {
					// Each factory has its own counter, so names run Cache Priority #1, #2 and so
					// on, independently of the other pools.
					private final AtomicInteger threadCounter = new AtomicInteger(1);
					public Thread newThread(final Runnable r) {
						return new Thread(r,
								"Cache Priority #"
										+ threadCounter.getAndIncrement());
					}
				});
	
	    dataExecutor = new PriorityThreadPool(5, 15,
				10, TimeUnit.SECONDS,
				new PriorityBlockingQueue<Runnable>(10), 
				new ThreadFactory() {
					private final AtomicInteger threadCounter = new AtomicInteger(1);
					public Thread newThread(final Runnable r) {
						return new Thread(r,
								"Data Priority #"
										+ threadCounter.getAndIncrement());
					}
				});
		
		drawableExecutor = new PriorityThreadPool(5, 128,
				10, TimeUnit.SECONDS,
				new PriorityBlockingQueue<Runnable>(10), 
				new ThreadFactory() {
					private final AtomicInteger threadCounter = new AtomicInteger(1);
					public Thread newThread(final Runnable r) {
						return new Thread(r,
								"Drawable Priority #"
										+ threadCounter.getAndIncrement());
					}
				});
	
	}

	public PriorityThreadPool getCacheExecutor() {
		return cacheExecutor;
	}

	public PriorityThreadPool getDataExecutor() {
		return dataExecutor;
	}

	public PriorityThreadPool getDrawableExecutor() {
		return drawableExecutor;
	}
	
	
	/**
	 * Only queued tasks are destroyed and removed; tasks already running keep going.
	 */
	public void clearAll() {
		if (dataExecutor != null) {
			dataExecutor.removeAllTasks();
		}
		if (drawableExecutor != null) {
			drawableExecutor.removeAllTasks();
		}
		if (cacheExecutor != null) {
			cacheExecutor.removeAllTasks();
		}
	}
	
	public void cancelCacheByPriority(int priority) {
		if(cacheExecutor != null) {
			cacheExecutor.removeTasksByPriority(priority);
		}
	}
	public void cancelCacheByPriorityAndSubPriority(int priority,int subPriority) {
		if(cacheExecutor != null) {
			cacheExecutor.removeTasksByPriorityAndSubPriority(priority,subPriority);
		}
	}
	
	public void cancelDataByPriority(int priority) {
        if(dataExecutor != null) {
        	dataExecutor.removeTasksByPriority(priority);
        }
	}
	public void cancelDataByPriorityAndSubPriority(int priority,int subPriority) {
        if(dataExecutor != null) {
        	dataExecutor.removeTasksByPriorityAndSubPriority(priority,subPriority);
        }
	}
	
	public void cancelDrawableByPriority(int priority) {
        if(drawableExecutor != null) {
        	drawableExecutor.removeTasksByPriority(priority);
        }
	}
	public void cancelDrawableByPriorityAndSubPriority(int priority,int subPriority) {
        if(drawableExecutor != null) {
        	drawableExecutor.removeTasksByPriorityAndSubPriority(priority,subPriority);
        }
	}

}
