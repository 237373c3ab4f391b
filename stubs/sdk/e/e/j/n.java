// Stand-in for the X5 (Tencent TBS) web engine check under its obfuscated name e.e.j.n: a() says whether the X5 engine may be used; no X5 engine is present, so never.
package e.e.j;

public class n {
	public static boolean a() {
		return false;
	}
}
