package com.tormelin.zone;

import com.tormelin.analytics.RequestMonitor;
import com.tormelin.netprotocol.ProtocolData;

/**
 * One channel page of the book store: the scheme it belongs to and its channel. Also the base of
 * the rows shown inside a channel (BookListItem).
 */
public class BookStoreData {
    public int schemeId;
    public ProtocolData.ChannelDto channel;
    private RequestMonitor monitor;

    public BookStoreData() {
    }

    public BookStoreData(int schemeId, ProtocolData.ChannelDto channel) {
        this.schemeId = schemeId;
        this.channel = channel;
    }

    /**
     * Makes sure a channel exists before the adapter reads its type.
     */
    public void prepare() {
        if (channel == null) {
            channel = ProtocolData.getInstance().new ChannelDto();
        }
    }

    public String getTrackTag() {
        return channel == null ? null : channel.trackPosition;
    }

    public String getExposureData() {
        return getTrackTag();
    }

    public RequestMonitor getMonitor() {
        if (monitor == null) {
            monitor = new RequestMonitor();
        }
        return monitor;
    }

    public void onAttached() {
    }
}
