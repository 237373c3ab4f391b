package com.tormelin;

/**
 * A screen whose window alpha can be set (0..255).
 */
public interface BarStatusAware {
	void setAlpha(int alpha);
}
