// Adapter for the obfuscated name of SmartRefreshLayout v2's RefreshFooter; hands on to com.scwang.smart.refresh.layout.api.RefreshFooter.
package t3;

public interface RefreshFooterComponent extends com.scwang.smart.refresh.layout.api.RefreshFooter {
}
