package com.tormelin.bookshelf;

import android.os.Bundle;
import android.view.ViewGroup;

import com.tormelin.netprotocol.ProtocolData;

/**
 * The data of an ad cell on the shelf (BookShelfEntity.data): the server's slot settings and the
 * handler that fills the slot with an ad.
 */
public class ShelfAdEntry {
    public ProtocolData.ShelfAdInfo adInfo;
    /** Null while no ad is loaded for the slot: the cell then stays hidden. */
    public AdHandler adHandler;

    /** Shows a loaded ad in the given container. */
    public interface AdHandler {
        void showAd(ViewGroup container, Bundle extra);
    }
}
