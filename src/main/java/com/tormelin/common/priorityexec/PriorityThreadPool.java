/*
 * ThreadPoolExecutor whose queue is a PriorityBlockingQueue and whose submit methods accept only
 * PriorityRunnable or PriorityCallable. Each is wrapped in a PriorityFutureTask, so queued work is
 * taken highest priority first. The remove methods walk the queue, call destory on each matching
 * future and take it out, touching only work that has not yet started.
 */
package com.tormelin.common.priorityexec;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityThreadPool extends ThreadPoolExecutor {

	/**
	 * Every constructor passes straight to ThreadPoolExecutor and only narrows the queue type to
	 * PriorityBlockingQueue.
	 */
	public PriorityThreadPool(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			PriorityBlockingQueue<Runnable> workQueue,
			RejectedExecutionHandler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
				handler);
	}
	
	public void removeAllTasks() {
		BlockingQueue<Runnable> queue = getQueue();
		// The PriorityBlockingQueue iterator is weakly consistent and follows no set order, so
		// removing through remove(t) while iterating does not throw
		// ConcurrentModificationException.
		if (queue != null && queue instanceof PriorityBlockingQueue) {
			Iterator<Runnable> it = queue.iterator();
			if (it != null) {
				while (it.hasNext()) {
					Runnable runnable = it.next();
					// Entries that are not PriorityFutureTask are skipped; only wrapped priority
					// tasks are destroyed and removed.
					if (runnable != null && runnable instanceof PriorityFutureTask) {
						PriorityFutureTask<?> t = (PriorityFutureTask<?>)runnable;
						t.destory();
						remove(t);
					}
				}
			}
		}
	
	}
	/**
	 * Same walk as removeAllTasks, but only futures whose priority equals the argument are
	 * destroyed and removed.
	 */
	public void removeTasksByPriority(int priority) {
		BlockingQueue<Runnable> queue = getQueue();
		if (queue != null && queue instanceof PriorityBlockingQueue) {
			for (Runnable runnable : queue) {
				if (runnable != null && runnable instanceof PriorityFutureTask) {
					PriorityFutureTask<?> t = (PriorityFutureTask<?>)runnable;
					if (t.getPriority() == priority) {
						t.destory();
						remove(t);
					}
				}
			}
		}
	}
	/**
	 * Both values must match; for example, (2, 5) removes a queued 2/5 task but keeps 2/1 and 3/5.
	 */
	public void removeTasksByPriorityAndSubPriority(int priority,int subPriority) {
		BlockingQueue<Runnable> queue = getQueue();
		if (queue != null && queue instanceof PriorityBlockingQueue) {
			Iterator<Runnable> it = queue.iterator();
			if (it != null) {
				while (it.hasNext()) {
					Runnable runnable = it.next();
					if (runnable != null && runnable instanceof PriorityFutureTask) {
						PriorityFutureTask<?> t = (PriorityFutureTask<?>)runnable;
						if (t.getPriority() == priority
								&& t.getSubPriority() == subPriority) {
							t.destory();
							remove(t);
						}
					}
				}
			}
		}
	
	}
	
	/**
	 * The wrapping in PriorityFutureTask is needed because PriorityBlockingQueue orders its
	 * entries through Comparable. A null runnable throws NullPointerException, and a
	 * non-PriorityRunnable throws IllegalArgumentException. The returned future yields null.
	 */
	@Override
	public Future<?> submit(Runnable runnable) {
        if(runnable == null) 
        	throw new NullPointerException();
        if (!(runnable instanceof PriorityRunnable))
        	throw new IllegalArgumentException();
        
        PriorityRunnable r = (PriorityRunnable)runnable;
        PriorityFutureTask<Object> ftask = new PriorityFutureTask<Object>(r,null);
        execute(ftask);
        return ftask;
    }

	public PriorityThreadPool(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			PriorityBlockingQueue<Runnable> workQueue,
			ThreadFactory threadFactory,
			RejectedExecutionHandler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
				threadFactory, handler);
	}

	public PriorityThreadPool(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			PriorityBlockingQueue<Runnable> workQueue,
			ThreadFactory threadFactory) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
				threadFactory);
	}

	public PriorityThreadPool(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			PriorityBlockingQueue<Runnable> workQueue) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}

	@Override
	public <T> Future<T> submit(Runnable runnable, T value) {
		if(runnable == null) 
        	throw new NullPointerException();
		
        if (!(runnable instanceof PriorityRunnable))
        	throw new IllegalArgumentException();
        
        PriorityRunnable r = (PriorityRunnable)runnable;
        PriorityFutureTask<T> ftask = new PriorityFutureTask<T>(r, value);
        execute(ftask);
        return ftask;
    }

	@Override
    public <T> Future<T> submit(Callable<T> callable) {
        if(callable == null) {
        	throw new NullPointerException();
        }
        if (!(callable instanceof PriorityCallable))
        	throw new IllegalArgumentException();
        
        PriorityCallable<T> r = (PriorityCallable<T>)callable;
        PriorityFutureTask<T> ftask = new PriorityFutureTask<T>(r);
        execute(ftask);
        return ftask;
    }
	
	
}
