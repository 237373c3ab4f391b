package com.tormelin.bookread.text.readfile;

/**
 * 支持点击事件
 */
public interface HitTestable {
	
	/**
	 * @param x 点击位置 x 
	 * @param y 点击位置y
	 * @param lineIndex 行号
	 * @return 是否点在了区域内
	 */
	public boolean isHit(float x, float y, int lineIndex);
}
