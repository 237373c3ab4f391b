package com.tormelin.sort.comparator;

public class FileSorter {
}
