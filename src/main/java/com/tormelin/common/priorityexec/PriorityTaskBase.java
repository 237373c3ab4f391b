/*
 * Holds a task's priority and sub-priority and orders tasks so that larger values come first,
 * falling back to sub-priority when priorities are equal.
 */
package com.tormelin.common.priorityexec;

public class PriorityTaskBase implements PriorityLevels,PriorityTask,Comparable<PriorityTaskBase>{
	private int priority;
	private int subPriority;
	
	public PriorityTaskBase() {
		this(MIN_PRIORITY);
	}
	public PriorityTaskBase(int priority) {
		this(priority, 0);
	}
	public PriorityTaskBase(int priority, int subPriority) {
		this.priority = priority;
		this.subPriority = subPriority;
	}

	public int getSubPriority() {
		return subPriority;
	}


	/**
	 * Returns -1 when this task ranks first. For example, priority 3 against 1 gives -1, so the 3
	 * sits at the head of a PriorityBlockingQueue; 2/5 against 2/1 also gives -1.
	 */
	@Override
	public int compareTo(PriorityTaskBase t) {
		int result = 0;
		if (PriorityTaskBase.this == t) {
			result = 0;
		}else if (t == null) {
			result = -1;
		}else {
			if (priority > t.priority) {
				result =  -1;
			}else if (priority < t.priority) {
				result =  1;
			}else {
				if (subPriority > t.subPriority) {
					result =  -1;
				}else if (subPriority < t.subPriority) {
					result =  1;
				}else {
					result =  0;
				}
			}
		}
		return result;
	}

	/**
	 * No-op hook that subclasses can override.
	 */
	public void destory() {
		
	}

	public int getPriority() {
		return priority;
	}

}
