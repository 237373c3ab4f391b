/*
 * Priority values where larger numbers run first, so URGENT 3 beats HIGH 2, which beats NORMAL 1;
 * MIN 0 is the no-argument default.
 */
package com.tormelin.common.priorityexec;

public interface PriorityLevels {
	public static final int MIN_PRIORITY = 0;
	public static final int MAX_PRIORITY = Integer.MAX_VALUE;
	
	public static final int PRIORITY_HIGH = 2;
	public static final int PRIORITY_NORMAL = 1;
	public static final int PRIORITY_URGENT = 3;
	public static final int PRIORITY_DEFAULT = PRIORITY_NORMAL;
}
