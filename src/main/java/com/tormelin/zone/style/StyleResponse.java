package com.tormelin.zone.style;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.SuperByteNdData;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.zone.adapter.CreatorTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A style (portal) page as the server answers it (a book's detail is action 8001): its title, the
 * links of its read and add-to-shelf buttons, its forms in order (each with a style, a caption and
 * its children) and the items of its bottom menu.
 * <p>
 * Body after the header: caption, readHref, shelfHref (strings); forms: count, then one record
 * each {style:int, caption, captionType:int, tabButtonCaption, children: count + records}; a child
 * of a {@link CreatorTable#BOOK_INFO_FORM} is {title, author, img, introduce, href}, of any other
 * form {title, link}; bottom items: count + records {type:int, newCount:int, tips, href}.
 */
public class StyleResponse extends SuperByteNdData {
	public String caption;
	public String readHref;
	public String shelfHref;
	public ArrayList<ProtocolData.PortalForm> formList;
	/** The style of each form of {@link #formList}, same order. */
	public ArrayList<Integer> formStyles;
	/** The children of each form of {@link #formList}, same order. */
	public ArrayList<List<Object>> formChildren;
	public ArrayList<ProtocolData.PortalItem_Style19_Child> bottomItems;
	/** The link of each bottom item, same order. */
	public ArrayList<String> bottomHrefs;

	public StyleResponse() {
	}

	public StyleResponse(byte[] data) {
		super(data);
	}

	@Override
	protected void parseData(byte[] data) {
		// fields are filled here, during the super constructor: none of them has an initializer
		formList = new ArrayList<ProtocolData.PortalForm>();
		formStyles = new ArrayList<Integer>();
		formChildren = new ArrayList<List<Object>>();
		bottomItems = new ArrayList<ProtocolData.PortalItem_Style19_Child>();
		bottomHrefs = new ArrayList<String>();
		NetReader r = new NetReader(data);
		resultState = r.readInt();
		errMsg = r.readString();
		if (resultState != 10000) {
			return;
		}
		ProtocolData pd = ProtocolData.getInstance();
		caption = r.readString();
		readHref = r.readString();
		shelfHref = r.readString();
		int forms = r.readInt();
		for (int i = 0; i < forms; i++) {
			r.recordBegin();
			int style = r.readInt();
			ProtocolData.PortalForm form = pd.new PortalForm();
			form.caption = r.readString();
			form.captionType = r.readInt();
			form.tabButtonCaption = r.readString();
			List<Object> children = new ArrayList<Object>();
			int count = r.readInt();
			for (int j = 0; j < count; j++) {
				r.recordBegin();
				if (style == CreatorTable.BOOK_INFO_FORM) {
					ProtocolData.PortalItem_Style82 book = new ProtocolData.PortalItem_Style82();
					book.title = r.readString();
					ProtocolData.SearchClassTagInfo author = pd.new SearchClassTagInfo();
					author.name = r.readString();
					book.subInfo = new ArrayList<ProtocolData.SearchClassTagInfo>();
					book.subInfo.add(author);
					book.img = r.readString();
					book.introduce = r.readString();
					book.href = r.readString();
					children.add(book);
				} else {
					ProtocolData.PortalItem_Style63_Item link = pd.new PortalItem_Style63_Item();
					link.title = r.readString();
					link.link = r.readString();
					children.add(link);
				}
				r.recordEnd();
			}
			r.recordEnd();
			formList.add(form);
			formStyles.add(style);
			formChildren.add(children);
		}
		int bottoms = r.readInt();
		for (int i = 0; i < bottoms; i++) {
			r.recordBegin();
			ProtocolData.PortalItem_Style19_Child item = pd.new PortalItem_Style19_Child();
			item.type = r.readInt();
			item.newCount = r.readInt();
			item.tips = r.readString();
			bottomHrefs.add(r.readString());
			r.recordEnd();
			bottomItems.add(item);
		}
	}

	/** The link of a bottom item of this page, or null. */
	public String getBottomHref(ProtocolData.PortalItem_Style19_Child item) {
		int i = bottomItems == null ? -1 : bottomItems.indexOf(item);
		return i < 0 ? null : bottomHrefs.get(i);
	}
}
