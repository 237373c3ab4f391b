/*
 * Adapts a PageRenderer to an ExpandableListView: one group stands for the chapter, with one
 * ImageView row per page bitmap. setPages swaps the renderer and refreshes the list, so the
 * renderer that drives page mode also supplies the scrolling rows.
 */
package com.tormelin.comic;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.comicreader.core.PageRenderer;

/**
 * Scrolling reading: the open chapter as one group whose rows are its pages, full width.
 */
class ComicPageListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private PageRenderer pages;

    ComicPageListAdapter(Context context) {
        this.context = context;
    }

    void setPages(PageRenderer pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // No renderer or zero pages gives no group at all, so the list shows nothing and asks for
        // no children.
        return pages == null || pages.getPageCount() == 0 ? 0 : 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Only asked for an existing group, so this is the renderer's page count, e.g. 12 rows for
        // a 12-page chapter.
        return pages == null ? 0 : pages.getPageCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return pages;
    }

    @Override
    public Bitmap getChild(int groupPosition, int childPosition) {
        // Reached only while a group exists, so pages is non-null here.
        return pages.getPage(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // the chapter's header is empty: its name is on the bottom bar
        return convertView != null ? convertView : new TextView(context);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Any recycled view that is not an ImageView is replaced by a new one.
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // Full width together with adjustViewBounds makes each row's height follow the bitmap's
        // aspect ratio instead of a fixed height.
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageBitmap(getChild(groupPosition, childPosition));
        return image;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
