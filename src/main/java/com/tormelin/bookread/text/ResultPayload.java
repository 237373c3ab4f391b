/*
 * Plain mutable holder for a message, a data object and a list of items. The setters store the
 * given references directly, and each getter returns null until its setter has been called.
 */
package com.tormelin.bookread.text;

import java.util.List;

public class ResultPayload {

    /**
     * 返回状态: 失败
     */
    public static final String STATUS_FAIL = "fail";

    private String message;

    private Object data;

    private List<?> items;

    public List<?> getItems() {
        return items;
    }

    public Object getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setItems(List<?> items) {
        this.items = items;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
