package com.tormelin.bookread.text.readfile;

/**
 * What a tapped pay option asks for: the half-screen style it came from, the option's buy link
 * (href) and the recharge link used when the balance is short.
 */
public class PayRequest {
    /** Style of the half-screen panel; 0 = recharge only. */
    public int styleType;
    public String chargeUrl;
    public String href;
}
