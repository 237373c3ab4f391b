// Adapter for the obfuscated name of SmartRefreshLayout v2's RefreshHeader; hands on to com.scwang.smart.refresh.layout.api.RefreshHeader.
package t3;

public interface RefreshHeaderComponent extends com.scwang.smart.refresh.layout.api.RefreshHeader {
}
