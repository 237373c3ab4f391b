/*
 * Keeps each chapter's paragraph comment items in static maps for the whole process, under the key
 * bookName + fileKey joined with no separator. Server lists arrive through putComments and replace
 * what was there. Comments written through addComment go both into the live items and into a
 * separate written list, which putComments merges back into each new server list. Lookups scan an
 * item list by paragraph index. The cache is emptied by clearAll, or by clearIfSameActivity when
 * the finishing activity is the one last passed to rememberActivity.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;

import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentCache {
    static Map<String, List<ProtocolData.Response_31002_Item>> commentsByKey = new HashMap<>();
    /**
     * Holds the hash code of the activity last passed to rememberActivity; it is 0 until then.
     */
    static int pIndexCounter = 0;
    /** The comments written on this device (addComment) by key, oldest first; the app does not post them. */
    static Map<String, List<ProtocolData.PCommentEntity>> writtenByKey = new HashMap<>();

    public static void putComments(String bookName, String fileKey, List<ProtocolData.Response_31002_Item> commentItems) {
        String trackingKey = bookName + fileKey;
        // The list is kept, not copied, and the merge below inserts into it, raising each touched
        // item's count by one per written comment.
        commentsByKey.put(trackingKey, commentItems);
        // the server's answer lacks the comments written here: they are added to it again
        List<ProtocolData.PCommentEntity> written = writtenByKey.get(trackingKey);
        if (written != null) {
            for (ProtocolData.PCommentEntity comment : written) {
                add(trackingKey, comment.PIndex, comment);
            }
        }
    }

    /** Puts the comments written here on the item's paragraph in front of its list, newest first; its count already holds them. */
    public static void putWrittenFirst(String bookName, String fileKey, ProtocolData.Response_31002_Item item) {
        List<ProtocolData.PCommentEntity> written = writtenByKey.get(bookName + fileKey);
        if (written != null) {
            for (ProtocolData.PCommentEntity comment : written) {
                // Matches only on paragraph index; each match goes to the front, so the later of
                // two written comments ends up first.
                if (comment.PIndex == item.pIndex) {
                    item.commentData.add(0, comment);
                }
            }
        }
    }

    public static ProtocolData.Response_31002_Item findItem(String bookName, String fileKey, int pageOffset) {
        List<ProtocolData.Response_31002_Item> items = commentsByKey.get(bookName + fileKey);
        if (items == null) {
            return null;
        }

        ProtocolData.Response_31002_Item foundItem = null;

        // The first item with this paragraph index wins; the result is null when the key has no
        // list or no item matches.
        for (ProtocolData.Response_31002_Item i : items) {
            if (pageOffset == i.pIndex) {
                foundItem = i;
                break;
            }
        }

        return foundItem;
    }

    public static ProtocolData.PCommentEntity findFirstComment(String bookName, String fileKey, int pageOffset) {
        ProtocolData.Response_31002_Item item = findItem(bookName, fileKey, pageOffset);
        if (item != null) {
            // The found item must have at least one comment.
            return item.commentData.get(0);
        }

        return null;
    }

    /**
     * The reader's own paragraph comment, just written on the paragraph mark screen, shown before
     * the server lists it: not secret, posted now.
     */
    public static ProtocolData.PCommentEntity createComment(String chapterId, String content, int paragraphIndex) {
        ProtocolData.PCommentEntity entity = ProtocolData.getInstance().new PCommentEntity();
        entity.IsSecret = 0;
        entity.ChapterId = chapterId;
        entity.Content = content;
        entity.PIndex = paragraphIndex;
        entity.CreateTime = System.currentTimeMillis();
        return entity;
    }

    /** Drops every book's cached paragraph comments (they are fetched again when shown). */
    public static void clearAll() {
        if (commentsByKey != null)
            commentsByKey.clear();
        writtenByKey.clear();
    }

    public static void rememberActivity(Activity act) {
        // Only the hash code is kept, not the activity.
        pIndexCounter = act.hashCode();
    }

    public static void clearIfSameActivity(Activity act) {
        // Any activity other than the last remembered one leaves the cache alone, so a closing
        // older screen does not wipe a newer one's comments.
        if (pIndexCounter != act.hashCode()) {
            return;
        }

        if (commentsByKey != null)
            commentsByKey.clear();
        writtenByKey.clear();
    }

    public static void addComment(String bookName, String fileKey, int pageOffset, ProtocolData.PCommentEntity comment) {
        String trackingKey = bookName + fileKey;
        // Two calls on paragraph 4 raise its item's count by two with the second comment at index
        // 0, and the written list holds both, so a later putComments keeps them.
        List<ProtocolData.PCommentEntity> written = writtenByKey.get(trackingKey);
        if (written == null) {
            written = new ArrayList<>();
            writtenByKey.put(trackingKey, written);
        }
        written.add(comment);
        add(trackingKey, pageOffset, comment);
    }

    private static void add(String trackingKey, int pageOffset, ProtocolData.PCommentEntity comment) {
        List<ProtocolData.Response_31002_Item> items = commentsByKey.get(trackingKey);
        if (items == null) {
            items = new ArrayList<>();
            commentsByKey.put(trackingKey, items);
        }

        ProtocolData.Response_31002_Item foundItem = null;

        for (ProtocolData.Response_31002_Item i : items) {
            if (i.pIndex == pageOffset) {
                foundItem = i;
                break;
            }
        }

        // A paragraph with no item yet gets a new one, appended to the list.
        if (foundItem == null) {
            foundItem = ProtocolData.getInstance().new Response_31002_Item();
            foundItem.pIndex = pageOffset;
            items.add(foundItem);
        }

        if (foundItem.commentData == null) {
            foundItem.commentData = new ArrayList<>();
        }

        // HasSecret only goes from 0 to 1 here, once any secret comment is added.
        if (foundItem.HasSecret == 0 && comment.IsSecret == 1) {
            foundItem.HasSecret = 1;
        }

        // The count and the list grow together, newest first.
        foundItem.commentCount++;
        foundItem.commentData.add(0, comment);
    }
}
