/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenlevel.swreader.pub;

public class Param {
}
