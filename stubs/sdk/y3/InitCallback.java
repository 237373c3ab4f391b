// Stand-in for the Xh ad SDK init callback (obfuscated y3.InitCallback).
package y3;

public interface InitCallback {
	void onSuccess();

	void onFailure(String message);
}
