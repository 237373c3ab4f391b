// Stand-in for SmartRefreshLayout v1's RefreshLayout interface (v1 is not served); the layout itself hands on to the v2 kernel.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
