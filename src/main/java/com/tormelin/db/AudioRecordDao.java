package com.tormelin.db;

public class AudioRecordDao {
}
