package com.fenlevel.swreader.shupeng;

/**
 * The books of one shupeng category (the same answer as a topic's).
 */
public class Category extends Board {
}
