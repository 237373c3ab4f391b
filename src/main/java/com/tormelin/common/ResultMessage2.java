package com.tormelin.common;

/**
 * The outcome of a request: a code (-90 while no answer has come, 0 done, below 0 failed) and the
 * text that came with it. The request layer waits while {@link #getLoadState()} is still the
 * pending code.
 */
public class ResultMessage2 {

    private int code;
    private String message;

    public ResultMessage2() {
        this.code = -90;
    }

    public ResultMessage2(int code) {
        this.code = code;
    }

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public int getResultCode() { return code; }
    public void setResultCode(int code) { this.code = code; }
    /** The code, read as the request's load state (-90: pending). */
    public int getLoadState() { return code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
