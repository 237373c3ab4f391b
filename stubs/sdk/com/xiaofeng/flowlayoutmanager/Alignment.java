// Stand-in for the FlowLayoutManager library's row alignment.
package com.xiaofeng.flowlayoutmanager;

public enum Alignment {
	LEFT, CENTER, RIGHT
}
