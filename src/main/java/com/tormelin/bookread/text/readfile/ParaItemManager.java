/*
 * Decides which chapter-end items ChapterFile shows and in what order. Each setter stores or
 * builds its item and then rebuilds the one visibleItems list, which is cleared, refilled and
 * handed to the host each time. When the host needs payment, the pay item alone is shown.
 * Otherwise the order is end item (if flagged), author word, system recommendations, then shop
 * goods except in landscape.
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.changdulib.book.ChapterExtra;
import com.tormelin.changdulib.book.item.ParaItem;
import com.tormelin.common.PageCurlHelper;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制章末各段的可见：付费段 | 结束段 | 作者的话 | 系统推荐 | 商城推荐
 */
public class ParaItemManager {

	private ChapterFile host;

	/**
	 * 结束段
	 */
	private ParaItem endItem ;

	/**
	 * 付费段
	 */
	private ParaItem payItem;
	/**
	 * 作者的话
	 */
	private ParaItem authorItem;

	/**
	 * 系统推荐段
	 */
	private List<ParaItem> extraItems = new ArrayList<ParaItem>();

	/**
	 * 商城推荐
	 */
	private ParaItem shopItem;

	/**
	 * 现在页面实际有的
	 */
	List<ParaItem> visibleItems = new ArrayList<ParaItem>();

	private boolean hasEndItem;

	public ParaItemManager(ChapterFile host) {
		this.host = host;
	}

	private void refreshVisibleItems() {
		visibleItems.clear();
		// Payment hides every other item, even ones already set.
		if (host.isPayRequired()) {
			if (payItem != null)
				visibleItems.add(payItem);
		} else {
			if (hasEndItem && endItem != null)
				visibleItems.add(endItem);

			if (authorItem != null)
				visibleItems.add(authorItem);

			if (extraItems != null)
				visibleItems.addAll(extraItems);

			// Shop goods are left out in landscape, but they are kept, so a later refresh in
			// portrait shows them again.
			if (shopItem != null && !PageCurlHelper.isLandscape())
				visibleItems.add(shopItem);
		}
		host.setParaItems(visibleItems);
	}

	public void showPayItem() {
		if (payItem == null) {
			// The pay item is built once and reused.
			payItem = new ParaItem(4, "--PAY--", null);
		}
		refreshVisibleItems();
	}

	public void setShopItem(ProtocolData.Response_30010_ShopGoodsInfo data) {
		shopItem = (data == null) ? null : new ParaItem(6, "--SHOP--", data);
		refreshVisibleItems();
	}

	public boolean setAuthorItems(ChapterExtra.AuthorWord authorWord, List<ChapterExtra.Recommend> systemRecommends) {
		// A null author word removes that item; the recommendation list is cleared and rebuilt on
		// every call.
		authorItem = (authorWord == null) ? null : new ParaItem(0, "AUTHOR_WORD", authorWord);
		extraItems.clear();

		if (systemRecommends != null) {
			for (ChapterExtra.Recommend info : systemRecommends) {
				extraItems.add(new ParaItem(1, info.title, info));
			}
		}

		refreshVisibleItems();
		// Always returns true.
		return true;
	}

	/** The chapter's author word (summary) and recommended links (entries). */
	public boolean setData(ChapterExtra.Summary summary, List<ChapterExtra.Entry> entries) {
		return setAuthorItems(summary, entries == null ? null : new ArrayList<ChapterExtra.Recommend>(entries));
	}

	public void setShopGoods(ProtocolData.Response_30010_ShopGoodsInfo data) {
		setShopItem(data);
	}

	public void setEndItemVisible(boolean isVisible) {
		hasEndItem = isVisible;
		// The end item is built once; the flag alone decides whether it is listed.
		if (endItem == null)
			endItem = new ParaItem(3, "。", null);
		refreshVisibleItems();
	}
}
