/*
 * Seven int constants holding the values 0 through 6, one name per value, in a final class with
 * nothing else.
 */
package com.tormelin.bookread.text.readfile;

public final class BlockTypes {
    public static final int KIND_ZERO = 0;
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_THREE = 3;
    public static final int KIND_FOUR = 4;
    public static final int KIND_FIVE = 5;
    public static final int KIND_SIX = 6;
}
