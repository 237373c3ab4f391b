// Stand-in for the Xh ad SDK configuration (obfuscated x3.XhConfig).
package x3;

public class XhConfig {
	private String appId;
	private String configKey;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setConfigKey(String configKey) {
		this.configKey = configKey;
	}

	public String getAppId() {
		return appId;
	}
}
