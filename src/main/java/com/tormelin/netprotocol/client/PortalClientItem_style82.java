/*
 * Wraps a style-82 portal item for display. The copy constructor takes over the parsed item's
 * fields by reference. setsearchKey then fills introduce_, title_ and each tag's name_ with the
 * plain text, highlighting the search key through HighLightTextHelper. introduce_ and title_ stay
 * null until setsearchKey runs, and turn() does nothing here.
 */
package com.tormelin.netprotocol.client;

import com.tormelin.mainutil.HighLightTextHelper;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

public class PortalClientItem_style82 extends ProtocolData.PortalItem_Style82 implements  Turnable{
	public CharSequence introduce_; //介绍文字-已处理高亮部分;
	public CharSequence title_;

    private String iconViewFormat = "<img src='%s'/> %s";

	public PortalClientItem_style82() {
	}

	public void setsearchKey(String key) {
		searchKey = key;
		// Each call works from the plain fields, not the highlighted ones, so a second call with a
		// new key replaces the earlier highlighting instead of adding to it.
		introduce_ = generateColorString(introduce, key);
		title_ = generateColorString(title, key);
		// Either tag list may be null. The tags are changed in place, so the source item, which
		// shares these lists, sees the highlight too.
		if (bookOtherInfo != null) {
			for (ProtocolData.SearchClassTagInfo item : bookOtherInfo) {
				item.name_ = generateColorString(item.name, key);
			}
		}
		if (subInfo != null) {
			for (ProtocolData.SearchClassTagInfo item : subInfo) {
				item.name_ = generateColorString(item.name, key);
			}
		}
	}
	
	public PortalClientItem_style82(ProtocolData.PortalItem_Style82 item) {
		img = item.img;
		title = item.title;
		subInfo = item.subInfo;
		introduce = item.introduce;
		bookOtherInfo = item.bookOtherInfo;
		href= item.href;
        cornerMarkDto = item.cornerMarkDto;
		turn();
	}

    /**
     * 生成默认普通彩色字符串
     *
     * @param source 源字符串
     * @param key    要高亮的选项
     */

	private CharSequence generateColorString(CharSequence source, String key) {
		CharSequence str = null;
        str = HighLightTextHelper.highlight(source, key);
		return str;
	}
	
	public String searchKey;

	@Override
	public void turn() {

	}
}
