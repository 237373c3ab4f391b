package com.tormelin.analytics;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * An analytics event: an event id with its values. Track positions are the same pair written as
 * one string ("id,value,value") so it can ride on a view tag or a server field.
 */
public class AnalyticsEvent {
    public final long eventId;
    public final Object[] values;

    public AnalyticsEvent(long eventId, Object... values) {
        this.eventId = eventId;
        this.values = values != null ? values : new Object[0];
    }

    public static AnalyticsEvent create(long eventId, Object... values) {
        return new AnalyticsEvent(eventId, values);
    }

    public static String build(long eventId, Object... values) {
        return new AnalyticsEvent(eventId, values).toString();
    }

    public static String buildWithValue(long eventId, Object key, int value) {
        return build(eventId, key, value);
    }

    public static String buildTrackPosition(long eventId, Object... values) {
        return build(eventId, values);
    }

    public static String createData(long eventId, Object... values) {
        return build(eventId, values);
    }

    public static String createPageData(long eventId, Object... values) {
        return build(eventId, values);
    }

    public static AnalyticsEvent buildAdEvent(long eventId, String name, String requests, int state, boolean loaded) {
        return new AnalyticsEvent(eventId, name, requests, state, loaded);
    }

    public static AnalyticsEvent buildAdErrorEvent(long eventId, String name, String errorMessage, int state) {
        return new AnalyticsEvent(eventId, name, errorMessage, state);
    }

    /** The ad requests as JSON, for an event value. */
    public static String formatRequests(List<?> requests) {
        return JSON.toJSONString(requests);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder().append(eventId);
        for (Object value : values) {
            sb.append(',').append(value);
        }
        return sb.toString();
    }
}
