package com.fenlevel.swreader.shupeng;

import com.fenlevel.swreader.pojo.Result;

/**
 * The status part of a shupeng answer: code 0 on success, and its message.
 */
public class Status extends Result {
}
