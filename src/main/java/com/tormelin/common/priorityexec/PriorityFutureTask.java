/*
 * FutureTask that keeps the priority task it wraps, so the priority queue can order futures by
 * that task and the pool can filter and destroy them. The reference is dropped once the task
 * completes.
 */
package com.tormelin.common.priorityexec;

import java.util.concurrent.FutureTask;

public class PriorityFutureTask<V> extends FutureTask<V>  implements PriorityTask,PriorityLevels,Comparable<PriorityFutureTask<V>>{
	private PriorityTaskBase task;
	
	public PriorityFutureTask(PriorityRunnable runnable,V result) {
		super(runnable, result);
		task = runnable;
	}
	
	
	public PriorityFutureTask(PriorityCallable<V> callable) {
		super(callable);
		task = callable;
	}
	

	public int getSubPriority() {
		return task != null ? task.getSubPriority() : 0;
	}

	/**
	 * Delegates to the wrapped tasks; once done() has run on either side, the comparison returns
	 * 0.
	 */
	@Override
	public int compareTo(PriorityFutureTask<V> o) {
		int result = 0;
		if (PriorityFutureTask.this == o) {
			result = 0;
		}else if (o == null) {
			result = -1;
		}else if (task != null && o.task != null) {
			result = task.compareTo(o.task);
		}
		return result;
	}


	public void destory() {
		if (task != null) {
			task.destory();
		}
	}
	
	@Override
	protected void done() {
		super.done();
		task = null;
	}


	public int getPriority() {
		return task != null ? task.getPriority() : 0;
	}


}
