package com.tormelin.bookread.text.snapshot;

import com.tormelin.bookread.text.cache.PageCacheStore;
import com.tormelin.bookread.text.layout.LineRenderer;
import com.tormelin.bookread.text.textpanel.PageCanvas;

/**
 * Builds the renderers of a page snapshot and keeps snapshots on storage, one file per book key.
 */
public class SnapshotStore {

    private SnapshotStore() {
    }

    /** A renderer drawing what the page canvas holds: its text, extra text, lines. */
    public static LineRenderer createRenderer(PageCanvas content) {
        LineRenderer renderer = new LineRenderer();
        if (content == null) {
            renderer.setText(new StringBuffer());
            renderer.setCharPositions(new float[0]);
            return renderer;
        }
        StringBuffer text = content.getTextBuffer(-1);
        renderer.setText(text != null ? new StringBuffer(text) : new StringBuffer());
        float[] positions = content.getTextPositions(-1);
        renderer.setCharPositions(positions != null ? positions.clone() : new float[0]);
        if (content.getPendingText() != null && content.getPendingPositions() != null) {
            renderer.setHighlightText(new StringBuffer(content.getPendingText()));
            renderer.setHighlightPositions(content.getPendingPositions().clone());
            renderer.setHighlightColor(content.getPendingColor());
        }
        float[] lines = content.getLineCoords();
        if (lines != null && content.getLineCount() > 0) {
            renderer.setLines(lines.clone());
            renderer.setLineCount(content.getLineCount());
        }
        return renderer;
    }

    /** Writes the snapshot under key, replacing an older one; a null key keeps nothing. */
    public static void save(String key, PageSnapshotVertical snapshot) {
        PageCacheStore.write(PageCacheStore.fileFor(key, false, "snapshot"), snapshot);
    }
}
