/*
 * Defines the three comment sort types and builds a titled tab for each one.
 */
package com.tormelin.mvp.comments;

import com.tormelin.R;
import com.tormelin.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论筛选
 */
public class CommentTabs {

    /**
     * Marks int values meant to hold one of the TYPE_ constants below.
     */
    public @interface TabType {
    }

    public static final int TYPE_NEW = 0;
    public static final int TYPE_HOT = 1;
    public static final int TYPE_WRITER = 2;

    /**
     * 获取筛选条件
     */
    public static final List<Tab> getTabs() {
        // Builds a new list on each call in the order new, hot, writer, so each tab's index equals
        // its type value (0, 1, 2). The titles come from string resources.
        List<Tab> tabs = new ArrayList<>();
        Tab newTab = new Tab();
        newTab.type = TYPE_NEW;
        newTab.title = ResourceUtil.getString(R.string.book_details_coments_new);
        tabs.add(newTab);
        Tab hotTab = new Tab();
        hotTab.type = TYPE_HOT;
        hotTab.title = ResourceUtil.getString(R.string.book_details_coments_hot);
        tabs.add(hotTab);
        Tab writerTab = new Tab();
        writerTab.type = TYPE_WRITER;
        writerTab.title = ResourceUtil.getString(R.string.book_details_coments_writer);
        tabs.add(writerTab);
        return tabs;
    }

    public static class Tab {
        @TabType
        public int type;
        public String title;
    }
}
