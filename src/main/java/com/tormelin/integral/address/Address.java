package com.tormelin.integral.address;

import java.io.Serializable;

/**
 * The postal address a points exchange is sent to.
 */
public class Address implements Serializable {
    public String name;
    public String phone;
    public String detail;
}
