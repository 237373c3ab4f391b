/*
 * Priority and sub-priority accessors plus a destory hook, called when a queued task is dropped.
 */
package com.tormelin.common.priorityexec;

public interface PriorityTask {
	public int getSubPriority();
	public void destory();
	public int getPriority();
	
}
