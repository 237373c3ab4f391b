/*
 * Declares an empty public class with no fields or methods.
 */
package com.tormelin.util;

public class ReservedUtil {
}
