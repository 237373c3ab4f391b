package com.tormelin.zip;

public class ZipJNIInterface {
}
