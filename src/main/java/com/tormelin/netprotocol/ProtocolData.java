/*
 * Groups the protocol's data shapes as nested classes. Classes extending SuperByteNdData or
 * BaseResponse are whole answers, and each pairs a no-argument constructor with a byte[] one that
 * calls parseData. The rest are parts held in their fields, often several levels deep. Most are
 * inner (non-static) classes, so code outside ProtocolData can build one only through an enclosing
 * instance, such as getInstance().new BuyResponse(). PandaAdvInfo, PortalItem_BaseStyle,
 * PortalItem_Style82, PortalItem_Style9 and Response_1204_Navigation are static and need none.
 * Apart from constructors, the only method is DtoResult.append, which adds another result's book
 * lists to its own.
 */
package com.tormelin.netprotocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every message of the server protocol, one nested class each. Responses are built from the raw
 * bytes of an answer: {@link BaseNdData#parseData} reads the header and hands the body to the
 * class's parser in netprotocol.parser.elements ({@code <SimpleName>_Parser}).
 */
public class ProtocolData implements Serializable {

	/**
	 * ProtocolData declares no fields, so this shared instance carries no data of its own; it can
	 * be the enclosing object that inner classes need, as in getInstance().new BuyResponse().
	 */
	private static final ProtocolData INSTANCE = new ProtocolData();

	public static ProtocolData getInstance() {
		return INSTANCE;
	}

	/**
	 * Declares no fields; Response_3707 holds one as accountInfo, which can therefore carry no
	 * values, only whether it is set or null.
	 */
	public class AccountInfo implements Serializable {
	}

	/**
	 * Shares most fields, with the same types, with BuyResponse (the Response_20002_* parts,
	 * admobAdNew, downloadUrl, lockType and others). It adds exclusivelyGiftResponse, hasBought,
	 * isDoubleGift and isMoneyEnough, and lacks BuyResponse's imgUrl, linkUrl, type,
	 * voiceDownloadUrl and voiceLength.
	 */
	public class Action_20018_Response extends SuperByteNdData {
		public Response_20002_AdReadMode adReadMode;
		public Response_20002_Admob admob;
		public AdmobAdDto20018 admobAdNew;
		public String downloadUrl;
		public ChapterExclusivelyGiftResponse exclusivelyGiftResponse;
		public Response_20002_AmountNotEnough forAmountNotEnough;
		public int giftMoney;
		public HalfScreenInfo halfScreenItem;
		public boolean hasBought;
		public boolean isAdReadMode;
		public boolean isDoubleGift;
		public boolean isMoneyEnough;
		public boolean isWholeBookBuy;
		public int lockType;
		public String message;
		public int money;
		public int need;
		public SignCardEntranceInfo newSignCardEntranceInfo;
		public ArrayList<MulityWMLInfo> pandaMulityWMLInfoList;
		public String prompt;
		public String speedDescription;
		public SpeedDescriptionInfo speedDescriptionNew;
		public String speedDetailedDescription;
		public int statues;
		public ThirdChargeInfo thirdChargeInfo;
		public String txtDownloadUrl;
		public int uiType;
		public int userGroup;
		public WholeBookBuy wholeBookBuyInfo;

		/**
		 * Leaves every field at its Java default (null, 0 or false) for whoever fills it; the
		 * other response classes follow the same pattern.
		 */
		public Action_20018_Response() {
		}

		/**
		 * The implicit super() run first is the superclass's no-argument constructor, so the bytes
		 * reach parseData only through this call.
		 */
		public Action_20018_Response(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * One entry of PositionAd.ads; id is a String here, while AdmobAdDto keeps its id as an int.
	 */
	public class Ad implements Serializable {
		public int adSdkType;
		public int adType;
		public String id;
	}

	/**
	 * Held singly and in lists by GetChaptersResponse (chapterEndAd, footerAd and their lists) and
	 * in lists by ReadPageInsertAdInfo and ShelfAdInfo. AdmobAdDto20018 is a separate class, not a
	 * subclass, so the two cannot share one list.
	 */
	public class AdmobAdDto implements Serializable {
		public int adShowType;
		public int adType;
		public int id;
		public int showStyle;
		public String unitID;
	}

	/**
	 * Held as admobAdNew by Action_20018_Response and BuyResponse and as admobAd by
	 * HalfScreenStyle. Besides the ad fields it has in common with AdmobAdDto, it adds watch
	 * counts, an ndaction link and two title lines.
	 */
	public class AdmobAdDto20018 implements Serializable {
		public int adShowType;
		public int adType;
		public int awardType;
		public int currentWatchNum;
		public int id;
		public int maxWatchNum;
		public String ndactionLink;
		public int showType;
		public String titleFirstLine;
		public String titleSecondLine;
		public String unitID;
	}

	/**
	 * Listed by Response_3503.admobInfos. It has the same shape as AdvertiseUnit (an id, an SDK
	 * type, an ad type and a ratio string), but the field names differ (adId and adSdkType against
	 * gdsId and adsdkType).
	 */
	public class AdmobInfo implements Serializable {
		public String adId;
		public int adSdkType;
		public int adType;
		public String ratio;
	}

	public class AdvertiseUnit implements Serializable {
		public int adType;
		public int adsdkType;
		public String gdsId;
		public String ratio;
	}

	/**
	 * Listed as BookListViewDto.banner; tagItems nests BannerTagDto entries, and canNotChange,
	 * isShowBar and timer are ints.
	 */
	public class BannerDto implements Serializable {
		public int canNotChange;
		public String href;
		public String id;
		public String img;
		public int isShowBar;
		public String subTitle;
		public ArrayList<BannerTagDto> tagItems;
		public int timer;
		public String title;
	}

	public class BannerTagDto implements Serializable {
		public String icon;
		public String name;
	}

	/**
	 * An answer with no fields of its own beyond what SuperByteNdData gives.
	 * CheckNewUserPhoneResponse, GetPromoteAccountResponse and PromoteUsedLogResponse extend it
	 * instead of SuperByteNdData.
	 */
	public class BaseResponse extends SuperByteNdData {

		public BaseResponse() {
		}

		public BaseResponse(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * Declares no fields, like BonusCardPowerInfo, CoolingRule, DelAdInfo, HalfScreenInfo and
	 * several others below; Response_3708 holds one as bonusCardInfo.
	 */
	public class BonusCardInfo implements Serializable {
	}

	public class BonusCardPowerInfo implements Serializable {
	}

	public class BookComment_Book implements Serializable {
	}

	/**
	 * Held as GetUserInfoResponse.bonusLink, with its single URL field.
	 */
	public class BonusLink implements Serializable {
		public String readPageTaskCenterUrl;
	}

	/**
	 * Held as GetChaptersResponse.bookInfoDetail; the web comic reader takes its book name from
	 * caption, not from here.
	 */
	public class BookInfoDetail implements Serializable {
		public String bookAuthor;
		public String bookGenre;
		public String bookImg;
		public String bookName;
	}

	/**
	 * A book card with a long bookId. Response_33002_Book, Response_40026_BookInfo and others use
	 * int ids, and PandaChapterInfo uses Strings. Listed by BookListViewDto.books and
	 * RankingListDto.books, and extended by EndChapterBookInfoDto.
	 */
	public class BookInfoViewDto implements Serializable {
		public String author;
		public long bookId;
		public int buyoutPrice;
		public CornerMarkDto cornerMark;
		public String href;
		public String img;
		public String introduce;
		public boolean isInHistory;
		public boolean isInshelf;
		public int price;
		public int priceType;
		public String readNum;
		public int sort;
		public String startReadingHref;
		public ArrayList<TagInfo> tags;
		public String title;
		public String wordCount;
	}

	/**
	 * Adds nothing to HeaderInfoDto. It is a sibling of EndChapterBookListHeaderInfoDto, so
	 * BookListViewDto.header cannot hold that one.
	 */
	public class BookListHeaderInfoDto extends HeaderInfoDto {
	}

	public class BookListTagDto implements Serializable {
		public String href;
		public String tagName;
	}

	/**
	 * Response141 lists these, Response142 holds a single one, and DtoResult.append concatenates
	 * lists of them.
	 */
	public class BookListViewDto implements Serializable {
		public ArrayList<BannerDto> banner;
		public ArrayList<BookInfoViewDto> books;
		public BookListHeaderInfoDto header;
		public int skip;
		public ArrayList<BookListTagDto> tags;
	}

	/**
	 * Listed by Response_3903.bookPushShelf; pushToShelf is a String, not a boolean.
	 */
	public class BookPushList implements Serializable {
		public String pushToShelf;
	}

	/**
	 * A shelf entry with long bookId and chapterId. Response90183 lists these, Response90184 and
	 * Response90185 hold one each, and Response_3009_Item groups them under an id.
	 */
	public class BookShelfDto implements Serializable {
		public String author;
		public long bookId;
		public String bookName;
		public long chapterId;
		public long collectTime;
		public CornerMarkDto cornerMark;
		public String cover;
		public String introduce;
		public int lastReadChapterIndex;
		public String lastReadChapterName;
		public long lastReadTime;
		public long totalChapterNum;
	}

	/**
	 * Listed by Response_400061.bookUserRewardInfo; rewardTime is text and isVip an int.
	 */
	public class BookUserReward implements Serializable {
		public String headFrame;
		public String headImg;
		public int isVip;
		public int money;
		public String nick;
		public String rewardTime;
	}

	/**
	 * Listed by Response_121.btnItems.
	 */
	public class BtnItem implements Serializable {
		public String img;
		public String title;
		public String url;
	}

	/**
	 * Listed by NewResponse3708.msgInfos and Response_3707.msgInfos. SignCardBundleInfo repeats
	 * six of its int fields, but it is a separate class without content or showIcon.
	 */
	public class BundleMsgInfo implements Serializable {
		public int atOnceGetGift;
		public int buyNum;
		public String content;
		public int dailyGetGift;
		public int days;
		public int extBonusNum;
		public int needBuyNum;
		public boolean showIcon;
	}

	/**
	 * Listed by NewResponse3708.buyCards; expireTime is text.
	 */
	public class BuyCardInfo implements Serializable {
		public int cardId;
		public String expireTime;
		public String title;
	}

	public class BuyChapterFromAd implements Serializable {
	}

	/**
	 * Carries a single String book beyond what SuperByteNdData gives.
	 */
	public class BuyFullBookResponse extends SuperByteNdData {
		public String book;

		public BuyFullBookResponse() {
		}

		public BuyFullBookResponse(byte[] data) {
			parseData(data);
		}
	}

	public class BuyProcess implements Serializable {
		public String iconTitle;
		public String iconUrl;
	}

	/**
	 * NdDataHelper.getPurchaseData fetches this for action 20002 and reads only resultState and
	 * downloadUrl. It returns null unless resultState is 10000 and downloadUrl is set.
	 */
	public class BuyResponse extends SuperByteNdData {
		public Response_20002_AdReadMode adReadMode;
		public Response_20002_Admob admob;
		public AdmobAdDto20018 admobAdNew;
		public String downloadUrl;
		public Response_20002_AmountNotEnough forAmountNotEnough;
		public int giftMoney;
		public HalfScreenInfo halfScreenItem;
		public String imgUrl;
		public boolean isAdReadMode;
		public boolean isWholeBookBuy;
		public String linkUrl;
		public int lockType;
		public String message;
		public int money;
		public int need;
		public SignCardEntranceInfo newSignCardEntranceInfo;
		public ArrayList<MulityWMLInfo> pandaMulityWMLInfoList;
		public String prompt;
		public String speedDescription;
		public SpeedDescriptionInfo speedDescriptionNew;
		public String speedDetailedDescription;
		public int statues;
		public ThirdChargeInfo thirdChargeInfo;
		public String txtDownloadUrl;
		public int type;
		public int uiType;
		public int userGroup;
		public String voiceDownloadUrl;
		public int voiceLength;
		public WholeBookBuy wholeBookBuyInfo;

		public BuyResponse() {
		}

		public BuyResponse(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * Held in four places: NewResponse3708.cards, Response_20002_NewShopScreen.newChargeBonusList,
	 * Response_3707.newChargeBonusList and Response_400264.card. atOnceGetGift, finalMonthGetGift
	 * and total each come as an int, an ...Orgin int and String forms of both.
	 */
	public class CardInfo implements Serializable {
		public int actLeftTime;
		public ArrayList<ChargeItemOther> allItemIdList;
		public int atOnceGetGift;
		public int atOnceGetGiftOrgin;
		public String atOnceGetGiftOrginStr;
		public String atOnceGetGiftStr;
		public int atOnceGetMoney;
		public String atOnceGetMoneyStr;
		public int canSignDays;
		public long cardId;
		public int code;
		public int colorStyle;
		public ArrayList<ExtCardReward> extCardRewards;
		public String extPercent;
		public int finalMonthGetGift;
		public int finalMonthGetGiftOrgin;
		public String finalMonthGetGiftOrginStr;
		public String finalMonthGetGiftStr;
		public boolean hasBuy;
		public boolean isTla;
		public String itemId;
		public long localActEndTime;
		public int price;
		public String remark;
		public int shopItemId;
		public String title;
		public int total;
		public int totalOrgin;
		public String totalOrginStr;
		public String totalStr;
		public String trackPosition;
	}

	/**
	 * Listed by Response_3604.categorys; sortTypeContents nests SortType entries.
	 */
	public class Category implements Serializable {
		public String categoryName;
		public int recommendId;
		public ArrayList<SortType> sortTypeContents;
	}

	public class ChannelDto implements Serializable {
		public long channelId;
		public int channelType;
		public String extData;
		public String title;
		public String trackPosition;
	}

	/**
	 * A response type that also appears as a field of Action_20018_Response and HalfScreenStyle;
	 * it declares no fields beyond what SuperByteNdData gives.
	 */
	public class ChapterExclusivelyGiftResponse extends SuperByteNdData {

		public ChapterExclusivelyGiftResponse() {
		}

		public ChapterExclusivelyGiftResponse(byte[] data) {
			parseData(data);
		}
	}

	public class ChargeBonus implements Serializable {
	}

	public class ChargeBonus_3708 implements Serializable {
	}

	/**
	 * Listed as allItemIdList by CardInfo and ChargeItem_3707.
	 */
	public class ChargeItemOther implements Serializable {
		public int code;
		public String extStr;
		public int id;
		public String itemId;
		public String percentage;
		public int shopPayType;
		public String tipStr;
	}

	/**
	 * Listed by Response_3701.items; amount and price are ints.
	 */
	public class ChargeItem_3701 implements Serializable {
		public int amount;
		public String extStr;
		public String itemId;
		public int price;
		public String tipStr;
	}

	/**
	 * Listed by Response_3703.items; isDfault is an int, and oldItemId is kept beside itemId.
	 */
	public class ChargeItem_3703 implements Serializable {
		public String detail;
		public String extStr;
		public String extra;
		public int id;
		public int isDfault;
		public String itemId;
		public String oldItemId;
		public int price;
		public String remark;
		public int shopItemId;
		public int shopItemType;
		public int shopPayType;
		public String tipColor;
		public String tipStr;
		public String title;
	}

	/**
	 * Listed by Response_3707.items and Response_20002_NewShopScreen.items. price is a float,
	 * while priceMoney and sumCoin are ints, and couponId and localActEndTime are longs.
	 */
	public class ChargeItem_3707 implements Serializable {
		public int actLeftTime;
		public ArrayList<ChargeItemOther> allItemIdList;
		public boolean canUseCoupon;
		public String chargeItemTag;
		public int code;
		public String couponExtBlackIcon;
		public String couponExtIcon;
		public long couponId;
		public String couponRemark;
		public String detail;
		public String extBlackIcon;
		public String extIcon;
		public String extStr;
		public String firstChargeMultiple;
		public int id;
		public int isBanned;
		public boolean isDefault;
		public boolean isFirstCharge;
		public String itemId;
		public long localActEndTime;
		public String percentage;
		public float price;
		public int priceMoney;
		public String remark;
		public int shopItemId;
		public int shopItemType;
		public int shopPayType;
		public int sumCoin;
		public String tipColor;
		public String tipStr;
		public String title;
		public String trackPosition;
	}

	public class CheckNewUserPhoneResponse extends BaseResponse {
		public int iCode;

		public CheckNewUserPhoneResponse() {
		}

		/**
		 * The implicit super() calls BaseResponse(), not BaseResponse(byte[]), so the bytes are
		 * parsed once, here.
		 */
		public CheckNewUserPhoneResponse(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * Listed by TopClassifyInfoDto.classifyInfoList.
	 */
	public class ClassifyInfoDto implements Serializable {
		public String href;
		public String img;
		public String title;
		public String trackPosition;
	}

	public class CoolingRule implements Serializable {
	}

	/**
	 * Four Strings in plain and Night pairs, plus text. Held by BookInfoViewDto, BookShelfDto,
	 * PandaChapterInfo (as cornerMarkDto) and PortalItem_Style82.
	 */
	public class CornerMarkDto implements Serializable {
		public String backColor;
		public String backColorNight;
		public String foreColor;
		public String foreColorNight;
		public String text;
	}

	/**
	 * Listed by PortalForm.dataItemList; isUp is an int.
	 */
	public class DataItemList implements Serializable {
		public int isUp;
	}

	public class DelAdInfo implements Serializable {
	}

	/**
	 * Has the same three fields as Response141 and gathers several such results through append.
	 */
	public class DtoResult implements Serializable {
		public ArrayList<BookListViewDto> bookList;
		public int skip;
		public int skipBooks;
		/**
		 * Adds other's book lists after this one's and takes other's skip values in place of its
		 * own. For example, this with 2 lists and skip 3 plus other with 4 lists and skip 7 gives
		 * 6 lists, in that order, and skip 7. A null other changes nothing.
		 */
		public void append(DtoResult other) {
			if (other == null) {
				return;
			}
			// Overwritten, not summed: the later result's skip values win, even when it carries no
			// book list.
			skip = other.skip;
			skipBooks = other.skipBooks;
			if (other.bookList != null) {
				// The list is created only when other brings one, so a result that starts with a
				// null list stays null until then.
				if (bookList == null) {
					bookList = new ArrayList<>();
				}
				// addAll copies references, so afterwards this and other share the same
				// BookListViewDto objects.
				bookList.addAll(other.bookList);
			}
		}
	}

	/**
	 * A BookInfoViewDto with the first chapter's name and address added.
	 */
	public class EndChapterBookInfoDto extends BookInfoViewDto {
		public String firstChapterName;
		public String firstChapterUrl;
	}

	/**
	 * Adds nothing to HeaderInfoDto; a sibling of BookListHeaderInfoDto.
	 */
	public class EndChapterBookListHeaderInfoDto extends HeaderInfoDto {
	}

	/**
	 * Listed by Response_8100.errorTypes as id and name pairs.
	 */
	public class ErrorType implements Serializable {
		public int id;
		public String name;
	}

	public class ExtCardReward implements Serializable {
		public String imageUrl;
		public String name;
	}

	public class FontInfo implements Serializable {
		public int downloadProgress;
		public String fontImgUrl;
		public String fontName;
		public boolean hasBuy;
		public String localIconName;
		public int price;
		public String showName;
	}

	/**
	 * items holds boxed Long values, and adItems holds BuyChapterFromAd entries, which have no
	 * fields.
	 */
	public class GetBuyChaptersInfoResponse extends SuperByteNdData {
		public ArrayList<BuyChapterFromAd> adItems;
		public ArrayList<Long> items;

		public GetBuyChaptersInfoResponse() {
		}

		public GetBuyChaptersInfoResponse(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * The web comic reader fetches this with action 117 (BookId, pi 1, ps 0). It uses the answer
	 * only when resultState is 10000 and pandanotes is non-null, and then reads just pandanotes
	 * and caption. caption becomes the book name when none was given.
	 */
	public class GetChaptersResponse extends SuperByteNdData {
		public DelAdInfo bannerDelAd;
		public BookInfoDetail bookInfoDetail;
		public String bookLicense;
		public int bookStat;
		public String bookismulity;
		public String buymessageformat;
		public String caption;
		public AdmobAdDto chapterEndAd;
		public ArrayList<AdmobAdDto> chapterEndAdFreeList;
		public ArrayList<AdmobAdDto> chapterEndAdList;
		public DelAdInfo chapterEndDelAd;
		public int coinimg;
		public CoolingRule coolingRule;
		public String daobantip;
		public DelAdInfo delAd;
		public int expireTimeSpan;
		public AdmobAdDto footerAd;
		public ArrayList<AdmobAdDto> footerAdList;
		public String freeTips;
		public String fromurl;
		public int fullPrice;
		public int fullPrice_original;
		public boolean isAdReadMode;
		public boolean isIncrement;
		public int isdaoban;
		public String isfull;
		public String md5;
		public DelAdInfo menuDelAd;
		public String normalBaseUrl;
		public BaseNdData.Pagination pageinfo;
		public ArrayList<MulityWMLInfo> pandaMulityWMLInfoList;
		/**
		 * Order matters: the reader's chapter number, previous and next, and the progress bar all
		 * come from an entry's position here. Each entry's id is matched against the chapterid
		 * query parameter.
		 */
		public ArrayList<PandaChapterInfo> pandanotes;
		public ReadPageActivityInfo readPageActivityInfo;
		public ReadPageInsertAdInfo readPageInsertAdInfo;
		public int showAdEveryChapterNum;
		public int showAdEveryFreeChapterNum;
		public String tips;
		public String vipBaseUrl;
		public String vipPromptLink;
		public String vipPromptStr;
		public String voiceBase;

		public GetChaptersResponse() {
		}

		public GetChaptersResponse(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * problemList holds HotProblemRepInfo entries.
	 */
	public class GetHostProblemResponse extends SuperByteNdData {
		public ArrayList<HotProblemRepInfo> problemList;

		public GetHostProblemResponse() {
		}

		public GetHostProblemResponse(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * Extends BaseResponse. accountMoney, availableMoney and pendingMoney are Strings, while
	 * lastMoney, todayMoney and totalMoney are ints. friendsPromoteList and menduanTransList share
	 * one item type.
	 */
	public class GetPromoteAccountResponse extends BaseResponse {
		public String accountMoney;
		public String availableMoney;
		public ArrayList<GetPromote_FriendItem> friendsPromoteList;
		public int lastMoney;
		public ArrayList<GetPromote_FriendItem> menduanTransList;
		public String pendingMoney;
		public ArrayList<PromoteRechargeItem> rechargeItems;
		public int todayMoney;
		public int totalMoney;

		public GetPromoteAccountResponse() {
		}

		public GetPromoteAccountResponse(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * Listed twice by GetPromoteAccountResponse; its money fields are ints.
	 */
	public class GetPromote_FriendItem implements Serializable {
		public int lastMoney;
		public String nick;
		public int todayMoney;
		public int totalMoney;
	}

	/**
	 * userId is a long and sex an int; bonusLink nests BonusLink.
	 */
	public class GetUserInfoResponse extends SuperByteNdData {
		public String account;
		public BonusLink bonusLink;
		public int giftMoney;
		public String headImg;
		public boolean isVip;
		public int money;
		public String nickName;
		public int sex;
		public long userId;
		public boolean vipState;
		/** The session id the requests of this account carry from now on (empty: keep the device's). */
		public String sessionId;

		public GetUserInfoResponse() {
		}

		public GetUserInfoResponse(byte[] data) {
			parseData(data);
		}
	}

	public class HalfScreenBtnStyle implements Serializable {
	}

	public class HalfScreenInfo implements Serializable {
	}

	/**
	 * Pairs a style number with a HalfScreenStyle; nothing in these classes ties a style number to
	 * particular contents.
	 */
	public class HalfScreenModel implements Serializable {
		public HalfScreenStyle data;
		public int style;
	}

	public class HalfScreenStatus implements Serializable {
	}

	/**
	 * Gathers parts also found on Action_20018_Response (an AdmobAdDto20018, a
	 * ChapterExclusivelyGiftResponse, a MulityWMLInfo list and a SpeedDescriptionInfo), plus a
	 * button style and a status that declare no fields.
	 */
	public class HalfScreenStyle implements Serializable {
		public AdmobAdDto20018 admobAd;
		public ChapterExclusivelyGiftResponse chapterExclusivelyGiftResponse;
		public HalfScreenBtnStyle halfScreenBtn;
		public ArrayList<MulityWMLInfo> pandaMulityWMLInfoList;
		public SpeedDescriptionInfo speedDescription;
		public HalfScreenStatus statusInfo;
	}

	/**
	 * The base of BookListHeaderInfoDto and EndChapterBookListHeaderInfoDto; appCountDownEndTime
	 * is a long and countDown an int.
	 */
	public class HeaderInfoDto implements Serializable {
		public long appCountDownEndTime;
		public String buttonHref;
		public String buttonIcon;
		public String buttonText;
		public int columns;
		public int countDown;
		public int id;
		public int listType;
		public int rows;
		public String style;
		public String title;
		public String trackPosition;
	}

	/**
	 * Listed by GetHostProblemResponse.problemList.
	 */
	public class HotProblemRepInfo implements Serializable {
		public boolean isRedNotice;
		public String name;
	}

	public class IconTextItem implements Serializable {
		public String iconUrl;
		public String text;
	}

	/**
	 * Listed by Response_3602.goodsImgUrls.
	 */
	public class Imgurl implements Serializable {
		public String imgUrlPath;
	}

	public class JiFenShopItem implements Serializable {
	}

	/**
	 * Listed twice by Response_3503, as baseTaskItems and taskItems.
	 */
	public class JiFenTaskItem implements Serializable {
		public boolean hasFinished;
		public boolean hasGetReward;
		public int id;
		public String link;
		public String title;
	}

	/**
	 * Listed by Response_1301.langInfoList.
	 */
	public class LangInfo implements Serializable {
		public int langId;
		public String langName;
	}

	/**
	 * Listed by Response_40071.listMoney; codes holds boxed Integers, isChoose is an int and money
	 * is a String.
	 */
	public class MoneyItem implements Serializable {
		public ArrayList<Integer> codes;
		public int isChoose;
		public String itemId;
		public String money;
		public int type;
	}

	/**
	 * Held as PollMessageResponse.msg and SendMessageResponse.autoReplyMsg; ts is a String and ts2
	 * an int, the same pair SendMessageResponse carries at top level.
	 */
	public class MsgInfo implements Serializable {
		public String msg;
		public long msgid;
		public int type;
		public String ts;
		public int ts2;
	}

	/**
	 * Listed as pandaMulityWMLInfoList by Action_20018_Response, BuyResponse, GetChaptersResponse
	 * and HalfScreenStyle; coin and origin_Coin are ints and discount is text.
	 */
	public class MulityWMLInfo implements Serializable {
		public String autoID;
		public String chargeUrl;
		public int coin;
		public String discount;
		public String href;
		public boolean isDefault;
		public String name;
		public int origin_Coin;
		public String trackPosition;
		public String value;
	}

	/**
	 * A separate type from the package's top-level NdPlugInData, which is the one NdDataHelper's
	 * unqualified name resolves to; this one declares no fields of its own.
	 */
	public class NdPlugInData extends SuperByteNdData {

		public NdPlugInData() {
		}

		public NdPlugInData(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * Held as Response_3708.newResponse3708, beside the isNewResponse flag; rules reuses
	 * Response_1030_Rule.
	 */
	public class NewResponse3708 implements Serializable {
		public int actLeftTime;
		public ArrayList<BuyCardInfo> buyCards;
		public ArrayList<CardInfo> cards;
		public long localActEndTime;
		public ArrayList<BundleMsgInfo> msgInfos;
		public ArrayList<Response_1030_Rule> rules;
		public SignCardBundleInfo signCardBundleInfoGain;
		public String subTitle;
		public String title;
	}

	/**
	 * Field names start with capitals; CreateTime is a long. Listed as commentData by
	 * Response_31002_Item and Response_31003.
	 */
	public class PCommentEntity implements Serializable {
		public int IsSecret;
		public String ChapterId;
		public String Content;
		public int PIndex;
		public long CreateTime;
	}

	public class PacketData implements Serializable {
		public String btnText;
		public String imgSrc;
		public String intro;
		public String linkUrl;
		public String title;
	}

	/**
	 * Static, so new PandaAdvInfo() works without a ProtocolData instance;
	 * Response_1016.advInfoList lists these, and beginTime and endTime are text.
	 */
	public static class PandaAdvInfo implements Serializable {
		public String beginTime;
		public int duration;
		public String endTime;
		public String gdsId;
		public String href;
		public int id;
		public String imgSrc;
		public int isFllScreen;
		public int showTimes;
	}

	/**
	 * Ids are Strings. The web comic reader reads only id, to match the chapter, and name, for the
	 * bottom bar. Listed by GetChaptersResponse.pandanotes and Response_1013.pandaChapterInfoList,
	 * and extended by PandaChapterInfoForBinary.
	 */
	public class PandaChapterInfo implements Serializable {
		public String bookID;
		public String bookName;
		public String buymessagevalue;
		public String chapterNum;
		public String coin;
		public String coin_original;
		public CornerMarkDto cornerMarkDto;
		public String href;
		public String id;
		public String isFull;
		public int isLock;
		public String itemid;
		public String lastChapterID;
		public String lastChapterName;
		public String lastUpdateTime;
		public String license;
		public String name;
		public String url;
		public int voice_length;
		public String voice_url;
		public int volumeallindex;
	}

	/**
	 * Adds adModel and lockType; as an inner subclass it also needs a ProtocolData instance to be
	 * built.
	 */
	public class PandaChapterInfoForBinary extends PandaChapterInfo {
		public int adModel;
		public int lockType;
	}

	/**
	 * Listed by Response_40034.popInfoList; beginTime and endTime are text.
	 */
	public class PopInfo implements Serializable {
		public String beginTime;
		public String endTime;
		public String href;
		public int id;
		public String imgSrc;
		public int type;
	}

	/**
	 * Listed by Response_6799.commentDataList; captionType is an int.
	 */
	public class PortalForm implements Serializable {
		public String caption;
		public int captionType;
		public ArrayList<DataItemList> dataItemList;
		public String tabButtonCaption;
	}

	/**
	 * A static base with no fields. Style1, Style2, Style7, Style19_Child, Style63 and Style100
	 * extend it as inner classes that need an enclosing instance, while Style82 and Style9 are
	 * static.
	 */
	public static class PortalItem_BaseStyle implements Serializable {
	}

	public class PortalItem_Style1 extends PortalItem_BaseStyle {
		public String gdsId;
	}

	/**
	 * Has BannerDto-like fields (href, img, subTitle, timer, title), but its tagItems is a List of
	 * Tag, where BannerDto uses an ArrayList of BannerTagDto.
	 */
	public class PortalItem_Style100 extends PortalItem_BaseStyle {
		public String href;
		public String img;
		public String subTitle;
		public List<Tag> tagItems;
		public int timer;
		public String title;
	}

	public class PortalItem_Style19_Child extends PortalItem_BaseStyle {
		public int newCount;
		public String tips;
		public int type;
	}

	public class PortalItem_Style2 extends PortalItem_BaseStyle {
		public String img;
		public String maskImg;
		public String title;
	}

	/**
	 * items nests PortalItem_Style63_Item link and title pairs.
	 */
	public class PortalItem_Style63 extends PortalItem_BaseStyle {
		public String iconUrl;
		public ArrayList<PortalItem_Style63_Item> items;
	}

	public class PortalItem_Style63_Item implements Serializable {
		public String link;
		public String title;
	}

	public class PortalItem_Style7 extends PortalItem_BaseStyle {
		public String caption;
		public String href;
		public String img;
		public String maskImg;
	}

	/**
	 * Static; bookOtherInfo and subInfo are both SearchClassTagInfo lists.
	 */
	public static class PortalItem_Style82 extends PortalItem_BaseStyle {
		public ArrayList<SearchClassTagInfo> bookOtherInfo;
		public CornerMarkDto cornerMarkDto;
		public String href;
		public String img;
		public String introduce;
		public ArrayList<SearchClassTagInfo> subInfo;
		public String title;
	}

	/**
	 * Static, but childList and controlList hold inner classes (PortalItem_Style9_Child and
	 * PortalItem_Style7), so filling them still needs a ProtocolData instance. msgCount and
	 * upCount are Strings, while hasUpVote, isUp and isVip are ints.
	 */
	public static class PortalItem_Style9 extends PortalItem_BaseStyle {
		public String bookHref;
		public String chapterName;
		public ArrayList<PortalItem_Style9_Child> childList;
		public String commentID;
		public String commentTitle;
		public String content;
		public ArrayList<PortalItem_Style7> controlList;
		public String giftImgUrl;
		public int giftNum;
		public int hasUpVote;
		public String headFrameUrl;
		public String href;
		public String iD;
		public String img;
		public int imgType;
		public int isClub;
		public int isCommentDetail;
		public int isUp;
		public int isVip;
		public String levelImgUrl;
		public int maxRows;
		public String msgCount;
		public int nType;
		public String replyHref;
		public String rewardCoin;
		public String rightInfo;
		public int score;
		public String statInfo;
		public String subTitle;
		public String supportList;
		public String upCount;
		public String userName;
		public String userNameHref;
	}

	public class PortalItem_Style9_Child implements Serializable {
	}

	/**
	 * Listed by Response_40037.positionAds; ads nests Ad entries.
	 */
	public class PositionAd implements Serializable {
		public ArrayList<Ad> ads;
		public int releaseSeconds;
		public int showPlace;
	}

	public class Privilege implements Serializable {
	}

	/**
	 * Listed by GetPromoteAccountResponse.rechargeItems.
	 */
	public class PromoteRechargeItem implements Serializable {
		public int promoteMoney;
		public int targetMoney;
	}

	public class PromoteUsedLogItem implements Serializable {
		public String desc;
		public String time;
		public int usedMoney;
	}

	/**
	 * Extends BaseResponse; list holds PromoteUsedLogItem entries, whose time is text.
	 */
	public class PromoteUsedLogResponse extends BaseResponse {
		public ArrayList<PromoteUsedLogItem> list;

		public PromoteUsedLogResponse() {
		}

		public PromoteUsedLogResponse(byte[] data) {
			parseData(data);
		}
	}

	/** Answer of 41004: the oldest message waiting for the reader, who sent it, and whether more wait. */
	public class PollMessageResponse extends SuperByteNdData {
		public MsgInfo msg;
		public String fromUid;
		public boolean hasMore;

		public PollMessageResponse() {
		}

		public PollMessageResponse(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * NdDataHelper.getPushData returns this for action 9002 without checking resultState, so the
	 * header check falls to its caller.
	 */
	public class PushMessageResponse extends SuperByteNdData {
		public String content;
		public int iD;
		public int timeInterval;
		public String title;
		public String url;

		public PushMessageResponse() {
		}

		public PushMessageResponse(byte[] data) {
			parseData(data);
		}
	}

	public class RaceInfo implements Serializable {
	}

	/**
	 * Used three times in RankingListDto, as channelType, rankType and sortInfo.
	 */
	public class RankingFilterDto implements Serializable {
		public int id;
		public boolean isCheck;
		public String title;
		public String trackPosition;
	}

	/**
	 * Held as Response144.rankingInfo.
	 */
	public class RankingListDto implements Serializable {
		public ArrayList<BookInfoViewDto> books;
		public ArrayList<RankingFilterDto> channelType;
		public ArrayList<RankingFilterDto> rankType;
		public ArrayList<RankingFilterDto> sortInfo;
		public int totalNum;
	}

	public class ReadPageActivityInfo implements Serializable {
	}

	/**
	 * Held as GetChaptersResponse.readPageInsertAdInfo; chapterType, everyNum and id are ints.
	 */
	public class ReadPageInsertAdInfo implements Serializable {
		public ArrayList<AdmobAdDto> admobAdDList;
		public int chapterType;
		public int everyNum;
		public int id;
		public DelAdInfo readPageInsertDelAd;
	}

	public class ReadTimeTask implements Serializable {
	}

	/**
	 * Listed by Response_121.recentBooks.
	 */
	public class RecentRead implements Serializable {
		public String bookName;
		public String coverUrl;
		public String href;
	}

	/**
	 * Has the same three fields as DtoResult, whose append gathers values of this shape.
	 */
	public class Response141 extends SuperByteNdData {
		public ArrayList<BookListViewDto> bookList;
		public int skip;
		public int skipBooks;

		public Response141() {
		}

		public Response141(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * Holds a single BookListViewDto, not a list, plus skipBooks.
	 */
	public class Response142 extends SuperByteNdData {
		public BookListViewDto bookList;
		public int skipBooks;

		public Response142() {
		}

		public Response142(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * classifyList holds TopClassifyInfoDto entries.
	 */
	public class Response143 extends SuperByteNdData {
		public ArrayList<TopClassifyInfoDto> classifyList;

		public Response143() {
		}

		public Response143(byte[] data) {
			parseData(data);
		}
	}

	public class Response144 extends SuperByteNdData {
		public RankingListDto rankingInfo;

		public Response144() {
		}

		public Response144(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * coinsBalance and pointsBalance are ints; the four parts are the author, gifts, preset
	 * quantities and records.
	 */
	public class Response400101 extends SuperByteNdData {
		public ResponseAuthorInfo400101 authorInfo;
		public int coinsBalance;
		public ArrayList<ResponseGift400101> giftList;
		public ArrayList<ResponseNum400101> numList;
		public int pointsBalance;
		public ArrayList<ResponseRecord400101> recordList;

		public Response400101() {
		}

		public Response400101(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * bookShelfList holds BookShelfDto entries, beside isSyncShelf and shelfMd5.
	 */
	public class Response90183 extends SuperByteNdData {
		public ArrayList<BookShelfDto> bookShelfList;
		public boolean isSyncShelf;
		public String shelfMd5;

		public Response90183() {
		}

		public Response90183(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * Same shape as Response90185: one BookShelfDto.
	 */
	public class Response90184 extends SuperByteNdData {
		public BookShelfDto bookShelfInfo;

		public Response90184() {
		}

		public Response90184(byte[] data) {
			parseData(data);
		}
	}

	public class Response90185 extends SuperByteNdData {
		public BookShelfDto bookShelfInfo;

		public Response90185() {
		}

		public Response90185(byte[] data) {
			parseData(data);
		}
	}

	/** Answer of 90186: the ad slot the shelf shows among its books. */
	public class Response90186 extends SuperByteNdData {
		public ShelfAdInfo shelfAdInfo;

		public Response90186() {
		}

		public Response90186(byte[] data) {
			parseData(data);
		}
	}

	public class ResponseAuthorInfo400101 implements Serializable {
		public String img;
		public String nick;
		public String subTitle;
		public String tag;
	}

	/**
	 * giftId is a long; btnNdaction is action text and isMultiple a boolean.
	 */
	public class ResponseGift400101 implements Serializable {
		public String btnNdaction;
		public String btnTitle;
		public String giftEffect;
		public String giftIcon;
		public long giftId;
		public String giftName;
		public int giftType;
		public int isDefault;
		public boolean isMultiple;
		public int needPayNum;
		public String tipStr;
		public String title;
		public String trackPosition;
	}

	/** A preset quantity of a gift. */
	public class ResponseNum400101 implements Serializable {
		public int num;
	}

	public class ResponseRecord400101 implements Serializable {
		public String giftIcon;
		public String nick;
		public int sentCount;
		public String sentStr;
		public String userImg;
	}

	/**
	 * A single int field beyond what SuperByteNdData gives.
	 */
	public class Response_10011 extends SuperByteNdData {
		public int isAutoPandaMulityWML;

		public Response_10011() {
		}

		public Response_10011(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * Lists PandaChapterInfo entries, like GetChaptersResponse.pandanotes, alongside actionID and
	 * applicationID.
	 */
	public class Response_1013 extends SuperByteNdData {
		public String actionID;
		public String applicationID;
		public ArrayList<PandaChapterInfo> pandaChapterInfoList;

		public Response_1013() {
		}

		public Response_1013(byte[] data) {
			parseData(data);
		}
	}

	public class Response_1023 extends SuperByteNdData {
		public boolean hasRealName;

		public Response_1023() {
		}

		public Response_1023(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * Field names start with capitals; SignCard and VipCard are typed with classes that declare no
	 * fields.
	 */
	public class Response_1030 extends SuperByteNdData {
		public ArrayList<Response_1030_ChargeItem> ChargeItems;
		public ArrayList<Response_1030_Rule> Rules;
		public Response_1030_SignCard SignCard;
		public Response_1030_VipCard VipCard;

		public Response_1030() {
		}

		public Response_1030(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * items, upVipItems and vipItems all hold Response_10301_ChargeItem; Rules reuses
	 * Response_1030_Rule.
	 */
	public class Response_10301 extends SuperByteNdData {
		public ArrayList<Response_1030_Rule> Rules;
		public ArrayList<Response_10301_ChargeItem> items;
		public String lastBuyItemId;
		public String lastBuyToken;
		public String svipTitle;
		public ArrayList<Response_10301_ChargeItem> upVipItems;
		public Response_10301_UserVipInfo userVipInfo;
		public VipBtn vipBtn;
		public ArrayList<Response_10301_ChargeItem> vipItems;
		public String vipTitle;
		public VipUpSvip vipUpSvipInfo;
		public int vipUpgradeMode;

		public Response_10301() {
		}

		public Response_10301(byte[] data) {
			parseData(data);
		}
	}

	public class Response_10301_ChargeItem implements Serializable {
		public int freeDays;
		public boolean isBuyBtn;
		public String itemId;
		public String itemWelfare;
		public int needMoney;
		public int originMoney;
		public String shopItem;
		public int showCorner;
		public String subTitle;
		public String tip;
		public String title;
	}

	public class Response_10301_UserVipInfo implements Serializable {
		public String headFrameUrl;
		public String headImg;
		public boolean isVipOrSvip;
		public String nick;
		public String noVipRemark;
		public String svipEndDate;
		public String toVipUrl;
		public String vipEndDate;
	}

	/**
	 * Mixes capitalised fields (ChargeType, ItemId, NeedMoney) with lower-case ones (bookMoney,
	 * cardType, freeDays, giftMoney).
	 */
	public class Response_1030_ChargeItem implements Serializable {
		public int ChargeType;
		public String ItemId;
		public int NeedMoney;
		public String ShopItem;
		public int ShowCorner;
		public String SubTitle;
		public String Tip;
		public String Title;
		public int bookMoney;
		public int cardType;
		public int freeDays;
		public int giftMoney;
	}

	/**
	 * Title and title are separate fields that differ only in case. Reused by NewResponse3708,
	 * Response_10301, Response_3708 and Response_1030.
	 */
	public class Response_1030_Rule implements Serializable {
		public String Content;
		public String Title;
		public String title;
	}

	public class Response_1030_SignCard implements Serializable {
	}

	public class Response_1030_VipCard implements Serializable {
	}

	/**
	 * rewardChapterIds is one String, not a list.
	 */
	public class Response_1033 extends SuperByteNdData {
		public String rewardChapterIds;
		public String rewardType;

		public Response_1033() {
		}

		public Response_1033(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * Another shape for answer 117: a capitalised Pandanotes list whose entries keep Id, Index and
	 * Name as Strings. The web comic reader parses 117 into GetChaptersResponse instead, so
	 * changes here do not reach it.
	 */
	public class Response_117 extends SuperByteNdData {
		public ArrayList<Response_117_PandaChapterInfoForBinary> Pandanotes;

		public Response_117() {
		}

		public Response_117(byte[] data) {
			parseData(data);
		}
	}

	public class Response_117_PandaChapterInfoForBinary implements Serializable {
		public String Id;
		public String Index;
		public String Name;
	}

	/**
	 * A single defaultNdaction String.
	 */
	public class Response_1202 extends SuperByteNdData {
		public String defaultNdaction;

		public Response_1202() {
		}

		public Response_1202(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * navigation and listNavigation both hold Response_1204_Navigation; the card, user and welfare
	 * parts are single objects.
	 */
	public class Response_1204 extends SuperByteNdData {
		public ArrayList<Response_1204_Banners> banners;
		public Response_1204_CardInfo cardInfo;
		public boolean isNewResponse;
		public ArrayList<Response_1204_Navigation> listNavigation;
		public ArrayList<Response_1204_Navigation> navigation;
		public int redPointType;
		public Response_1204_UserInfo userInfo;
		public WelfarePackageInfo welfarePackageInfo;

		public Response_1204() {
		}

		public Response_1204(byte[] data) {
			parseData(data);
		}
	}

	public class Response_1204_Banners implements Serializable {
		public String img;
		public String url;
	}

	public class Response_1204_CardInfo implements Serializable {
		public String btnName;
		public String desc;
		public String ndAction;
		public String title;
	}

	/**
	 * Static, so it can be built without a ProtocolData instance; id is a long and isShowRed an
	 * int.
	 */
	public static class Response_1204_Navigation implements Serializable {
		public long id;
		public String imgUrl;
		public String imgUrlBlack;
		public int isShowRed;
		public String ndAction;
		public String subTitle;
		public String title;
		public int type;
	}

	/**
	 * Held as Response_1204.userInfo; vipLv and weekReadTime are ints.
	 */
	public class Response_1204_UserInfo implements Serializable {
		public int coinsNum;
		public String expImg;
		public int freeCoinsNum;
		public String headFrameUrl;
		public String headImg;
		public boolean isShowEmailBound;
		public boolean isShowPhoneBound;
		public String nick;
		public String tip;
		public int vipLv;
		public int weekReadTime;
	}

	/**
	 * Holds BtnItem buttons, RecentRead books, a UserInfo and a Response_121_Vip; assetItems is a
	 * single String.
	 */
	public class Response_121 extends SuperByteNdData {
		public String assetItems;
		public ArrayList<BtnItem> btnItems;
		public ArrayList myComent;
		public String myComentTitle;
		public String rBook_MoreLink;
		public String rBook_MoreTitle;
		public String recentBookTitle;
		public ArrayList<RecentRead> recentBooks;
		public UserInfo uInfo;
		public Response_121_Vip vip;

		public Response_121() {
		}

		public Response_121(byte[] data) {
			parseData(data);
		}
	}

	/** The VIP entry of the personal page: link, left/right titles and the expiry text. */
	public class Response_121_Vip implements Serializable {
		public String dateTimeStr;
		public String leftTitle;
		public String rightTitle;
		public String url;
	}

	/**
	 * A single myComent list.
	 */
	public class Response_124 extends SuperByteNdData {
		public ArrayList myComent;

		public Response_124() {
		}

		public Response_124(byte[] data) {
			parseData(data);
		}
	}

	/** The splash adverts (1016), kept for the next start (SplashAdStore). */
	public class Response_1016 extends SuperByteNdData {
		public ArrayList<PandaAdvInfo> advInfoList;

		public Response_1016() {
		}

		public Response_1016(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * Lists LangInfo entries.
	 */
	public class Response_1301 extends SuperByteNdData {
		public ArrayList<LangInfo> langInfoList;

		public Response_1301() {
		}

		public Response_1301(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * footLinks and chargeItem both use Response_20002_FootLink, and unitIds nests
	 * Response_20002_AdUnitItem.
	 */
	public class Response_20002_AdReadMode implements Serializable {
		public Response_20002_FootLink chargeItem;
		public String defaultBg;
		public String defaultBgDark;
		public String defaultDesc;
		public String defaultImg;
		public String defaultImgDark;
		public ArrayList<Response_20002_FootLink> footLinks;
		public int showAdPageSpace;
		public ArrayList<Response_20002_AdUnitItem> unitIds;
	}

	public class Response_20002_AdUnitItem implements Serializable {
		public int adType;
		public String unitId;
	}

	/**
	 * Extends RewardAdBase from the client package with quantity and title; held as admob by
	 * BuyResponse and Action_20018_Response.
	 */
	public class Response_20002_Admob extends com.tormelin.netprotocol.client.RewardAdBase {
		public int quantity;
		public String title;
	}

	/**
	 * Held as forAmountNotEnough by BuyResponse and Action_20018_Response; it nests a
	 * Response_20002_NewShopScreen.
	 */
	public class Response_20002_AmountNotEnough implements Serializable {
		public String charageMoneyTip;
		public String chargeDesc;
		public int chargeMoney;
		public String chargeTip;
		public String chargeTip2;
		public String chargeUrl;
		public String fewLines;
		public ArrayList<Response_20002_FootLink> footLinks;
		public Response_20002_NewShopScreen newShopScreen;
	}

	public class Response_20002_FootLink implements Serializable {
		public String linkUrl;
		public String title;
	}

	/**
	 * Held by Response_20002_AmountNotEnough and Response_200182. It carries both a ChargeBonus
	 * list, whose entries have no fields, and a CardInfo list.
	 */
	public class Response_20002_NewShopScreen implements Serializable {
		public ArrayList<ChargeBonus> chargeBonusList;
		public ArrayList<ChargeItem_3707> items;
		public ArrayList<CardInfo> newChargeBonusList;
		public int pageStyle;
		public ArrayList<ThirdPayInfo> payInfoList;
		public String paySource;
		public boolean shopEntranceIsShow;
	}

	public class Response_20002_Tab implements Serializable {
		public String iconBlackUrl;
		public String iconUrl;
		public int type;
	}

	/**
	 * need, money and giftMoney are ints, while lockNeedCoins is text; it nests a
	 * Response_20002_NewShopScreen.
	 */
	public class Response_200182 extends SuperByteNdData {
		public String balanceNotEnough;
		public int giftMoney;
		public boolean isMoneyEnough;
		public String lockNeedCoins;
		public int money;
		public int need;
		public Response_20002_NewShopScreen newShopScreen;
		public ThirdChargeInfo thirdChargeInfo;
		public int userGroup;

		public Response_200182() {
		}

		public Response_200182(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * Declares no fields, like Response_20024 and Response_3525.
	 */
	public class Response_20023 extends SuperByteNdData {

		public Response_20023() {
		}

		public Response_20023(byte[] data) {
			parseData(data);
		}
	}

	public class Response_20024 extends SuperByteNdData {

		public Response_20024() {
		}

		public Response_20024(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * shopGoodsInfo is a String; Response_30010_ShopGoodsInfo is a separate class this one does
	 * not reference.
	 */
	public class Response_30010 extends SuperByteNdData {
		public Response_30010_CommentItem authorComment;
		public ArrayList<Response_30010_FootLink> footLinks;
		public String shopGoodsInfo;
		public Response_30010_Vip vip;

		public Response_30010() {
		}

		public Response_30010(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * Nests a Response_30010_RecBook as recBook.
	 */
	public class Response_30010_CommentItem implements Serializable {
		public String comment;
		public String imgUrl;
		public String name;
		public String reLink;
		public String reLinkWord;
		public Response_30010_RecBook recBook;
		public String recommendWord;
	}

	/** The book an author recommends under a chapter. */
	public class Response_30010_RecBook implements Serializable {
		public String actionUrl;
		public String coverImg;
		public String bookName;
		public int star;
	}

	/** The VIP link shown under a chapter. */
	public class Response_30010_Vip implements Serializable {
		public String title;
		public String icon;
		public String url;
	}

	/**
	 * Listed by Response_30010.footLinks.
	 */
	public class Response_30010_FootLink implements Serializable {
		public String actionUrl;
		public String title;
	}

	/**
	 * shopGoodsItem holds ShopGoods entries.
	 */
	public class Response_30010_ShopGoodsInfo implements Serializable {
		public boolean isShow;
		public String recommendLink;
		public String recommendName;
		public String recommendSubName;
		public ArrayList<ShopGoods> shopGoodsItem;
	}

	/**
	 * Each item can hold one child of the same type, forming a chain that a null child ends.
	 */
	public class Response_30019_Item implements Serializable {
		public String bookName;
		public Response_30019_Item child;
		public int childType;
		public String commentUrl;
		public String content;
		public String detailUrl;
		public String headFrameUrl;
		public String img;
		public int isVip;
		public int score;
		public String sendTime;
		public String senderHeader;
		public String senderName;
		public String title;
	}

	/**
	 * items nests Response_3009_Item groups.
	 */
	public class Response_3009 extends SuperByteNdData {
		public ArrayList<Response_3009_Item> items;

		public Response_3009() {
		}

		public Response_3009(byte[] data) {
			parseData(data);
		}
	}

	public class Response_3009_Item implements Serializable {
		public ArrayList<BookShelfDto> books;
		public int id;
	}

	/**
	 * items is typed List, not ArrayList.
	 */
	public class Response_31002 extends SuperByteNdData {
		public List<Response_31002_Item> items;

		public Response_31002() {
		}

		public Response_31002(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * commentCount is an int beside the commentData list; HasSecret starts with a capital.
	 */
	public class Response_31002_Item implements Serializable {
		public int HasSecret;
		public int commentCount;
		public ArrayList<PCommentEntity> commentData;
		public int pIndex;
	}

	/**
	 * commentData reuses PCommentEntity, with a pagination part.
	 */
	public class Response_31003 extends SuperByteNdData {
		public ArrayList<PCommentEntity> commentData;
		public Pagination pageInfo;

		public Response_31003() {
		}

		public Response_31003(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * Holds two UserInfo1 parts, two VipRewardTask parts and two IconTextItem lists, plus VIP
	 * banners, books and categories.
	 */
	public class Response_33001 extends SuperByteNdData {
		public ArrayList<VipBanner> banners;
		public VipBookListForm bookListForm;
		public VipCateForm cateForm;
		public ArrayList<IconTextItem> iconTextItems;
		public ArrayList<IconTextItem> iconVipTextItems;
		public VipRewardTask rewardTask;
		public VipRewardTask rewardTaskVip;
		public int showVipView;
		public UserInfo1 uInfo;
		public UserInfo1 vipUInfo;

		public Response_33001() {
		}

		public Response_33001(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * books is typed List of Response_33002_Book; cfgId is an int.
	 */
	public class Response_33002 extends SuperByteNdData {
		public List<Response_33002_Book> books;
		public int cfgId;
		public String rule;

		public Response_33002() {
		}

		public Response_33002(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * bookId is an int here, unlike BookInfoViewDto's long.
	 */
	public class Response_33002_Book implements Serializable {
		public int bookId;
		public String bookName;
		public boolean canReceive;
		public String readOnlineUrl;
	}

	/**
	 * admobInfos is typed List; baseTaskItems and taskItems share JiFenTaskItem.
	 */
	public class Response_3503 extends SuperByteNdData {
		public List<AdmobInfo> admobInfos;
		public ArrayList<JiFenTaskItem> baseTaskItems;
		public int myJiFen;
		public SignInfo signInfo;
		public ArrayList<JiFenTaskItem> taskItems;

		public Response_3503() {
		}

		public Response_3503(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * A single int beyond what SuperByteNdData gives.
	 */
	public class Response_3505 extends SuperByteNdData {
		public int jiFen;

		public Response_3505() {
		}

		public Response_3505(byte[] data) {
			parseData(data);
		}
	}

	public class Response_3525 extends SuperByteNdData {

		public Response_3525() {
		}

		public Response_3525(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * goodsPrice, goodsOriginalPrice and saveMoney are ints; the coupon, process, image and
	 * non-VIP parts are nested.
	 */
	public class Response_3602 extends SuperByteNdData {
		public ArrayList<BuyProcess> buyProcessInfos;
		public CouponInfo couponInfo;
		public String goodsGift;
		public List<Imgurl> goodsImgUrls;
		public String goodsName;
		public int goodsOriginalPrice;
		public int goodsPrice;
		public String labelTip;
		public NoVipInfoShow noVipInfoShow;
		public int saveMoney;

		public Response_3602() {
		}

		public Response_3602(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * Three Strings: mobile_url, pagePath and schema_url.
	 */
	public class Response_3603 extends SuperByteNdData {
		public String mobile_url;
		public String pagePath;
		public String schema_url;

		public Response_3603() {
		}

		public Response_3603(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * categorys nests Category; defaultTip nests DefaultTip.
	 */
	public class Response_3604 extends SuperByteNdData {
		public String backgroundColor;
		public ArrayList<Category> categorys;
		public DefaultTip defaultTip;
		public String searchTip;

		public Response_3604() {
		}

		public Response_3604(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * shopGoodsItem holds ShopGoods entries beside a pagination part.
	 */
	public class Response_3607 extends SuperByteNdData {
		public String backgroundColor;
		public BaseNdData.Pagination pageinfo;
		public ArrayList<ShopGoods> shopGoodsItem;

		public Response_3607() {
		}

		public Response_3607(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * entryAmount, pendingEntryAmount and rebateBalance are ints.
	 */
	public class Response_3609 extends SuperByteNdData {
		public int entryAmount;
		public String goGetCashUrl;
		public boolean isShowCash;
		public ArrayList orderInfos;
		public Pagination pageinfo;
		public int pendingEntryAmount;
		public int rebateBalance;

		public Response_3609() {
		}

		public Response_3609(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * shopTipContents holds ShopTipContent question and anwser pairs.
	 */
	public class Response_3614 extends SuperByteNdData {
		public ArrayList<ShopTipContent> shopTipContents;
		public String shopTipImg;

		public Response_3614() {
		}

		public Response_3614(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * items holds ChargeItem_3701 entries.
	 */
	public class Response_3701 extends SuperByteNdData {
		public ArrayList<ChargeItem_3701> items;

		public Response_3701() {
		}

		public Response_3701(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * items holds ChargeItem_3703 entries.
	 */
	public class Response_3703 extends SuperByteNdData {
		public ArrayList<ChargeItem_3703> items;

		public Response_3703() {
		}

		public Response_3703(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * Holds ChargeItem_3707 items, CardInfo and ChargeBonus lists, BundleMsgInfo messages and
	 * ThirdPayInfo channels; remainingTime is a long.
	 */
	public class Response_3707 extends SuperByteNdData {
		public AccountInfo accountInfo;
		public ArrayList<ChargeBonus> chargeBonusList;
		public String couponNumRemark;
		public boolean hasCoupon;
		public boolean isNewResponse;
		public ArrayList<ChargeItem_3707> items;
		public ArrayList<BundleMsgInfo> msgInfos;
		public ArrayList<CardInfo> newChargeBonusList;
		public ArrayList<ThirdPayInfo> payInfoList;
		public String paySource;
		public long remainingTime;
		public ThirdChargeInfo thirdChargeInfo;

		public Response_3707() {
		}

		public Response_3707(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * isNewResponse sits beside the newResponse3708 part; rules reuses Response_1030_Rule.
	 */
	public class Response_3708 extends SuperByteNdData {
		public BonusCardInfo bonusCardInfo;
		public ArrayList<BonusCardPowerInfo> bonusCardPowerInfo;
		public ArrayList<ChargeBonus_3708> chargeBonusList;
		public String freeCoinsTip;
		public boolean isNewResponse;
		public NewResponse3708 newResponse3708;
		public ArrayList<ThirdPayInfo> payInfoList;
		public String paySource;
		public ArrayList<RaceInfo> raceInfo;
		public ArrayList<Response_1030_Rule> rules;

		public Response_3708() {
		}

		public Response_3708(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * Holds two TicketReturn parts, left and right; seconds and type are ints.
	 */
	public class Response_3709 extends SuperByteNdData {
		public TicketReturn leftTicketReturn;
		public String remark;
		public TicketReturn rightTicketReturn;
		public int seconds;
		public String subTitle;
		public String title;
		public int type;

		public Response_3709() {
		}

		public Response_3709(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * bookPushShelf holds BookPushList entries.
	 */
	public class Response_3903 extends SuperByteNdData {
		public ArrayList<BookPushList> bookPushShelf;

		public Response_3903() {
		}

		public Response_3903(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * taskId is an int; ndAction is text.
	 */
	public class Response_3907 extends SuperByteNdData {
		public String btnName;
		public String imgUrl;
		public boolean isShow;
		public String ndAction;
		public String subTitle;
		public int taskId;
		public String title;

		public Response_3907() {
		}

		public Response_3907(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * A single msg String.
	 */
	public class Response_40006 extends SuperByteNdData {
		public String msg;

		public Response_40006() {
		}

		public Response_40006(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * addUpdateCount and addUpdateLimit are ints; bookUserRewardInfo is typed List and rule holds
	 * RuleCommon entries.
	 */
	public class Response_400061 extends SuperByteNdData {
		public int addUpdateCount;
		public int addUpdateLimit;
		public List<BookUserReward> bookUserRewardInfo;
		public BaseNdData.Pagination pagination;
		public String remark;
		public int rewardMoney;
		public ArrayList<RuleCommon> rule;

		public Response_400061() {
		}

		public Response_400061(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * rewards holds RewardItem reward and ticket pairs.
	 */
	public class Response_40010 extends SuperByteNdData {
		public int coin;
		public ArrayList<RewardItem> rewards;
		public String uImg;

		public Response_40010() {
		}

		public Response_40010(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * books and ads use Response_40026_BookInfo and Response_40026_AdInfo; unReadNum and style are
	 * ints.
	 */
	public class Response_40026 extends SuperByteNdData {
		public ArrayList<Response_40026_AdInfo> ads;
		public ArrayList<Response_40026_BookInfo> books;
		public String commentAction;
		public String endingDesc;
		public boolean firstShare;
		public String giftAction;
		public String hint;
		public String rewardAction;
		public int style;
		public int unReadNum;

		public Response_40026() {
		}

		public Response_40026(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * Reuses Response_40026_BookInfo for its books.
	 */
	public class Response_400261 extends SuperByteNdData {
		public ArrayList<Response_40026_BookInfo> books;

		public Response_400261() {
		}

		public Response_400261(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * Uses its own book class, Response_400262_BookInfo, not Response_40026_BookInfo.
	 */
	public class Response_400262 extends SuperByteNdData {
		public List<Response_400262_BookInfo> books;

		public Response_400262() {
		}

		public Response_400262(byte[] data) {
			parseData(data);
		}
	}

	public class Response_400262_BookInfo implements Serializable {
		public String authorName;
		public String bookDetailsHref;
		public int bookId;
		public String bookName;
		public String imgUrl;
		public String introduce;
		public String readOnlineHref;
	}

	/**
	 * Holds one CardInfo and a paySource String.
	 */
	public class Response_400264 extends SuperByteNdData {
		public CardInfo card;
		public String paySource;

		public Response_400264() {
		}

		public Response_400264(byte[] data) {
			parseData(data);
		}
	}

	public class Response_40026_AdInfo implements Serializable {
		public String imgUrl;
		public String jumpUrl;
	}

	/**
	 * bookId and isFull are ints.
	 */
	public class Response_40026_BookInfo implements Serializable {
		public int bookId;
		public String bookName;
		public String cName;
		public String chapterName;
		public String extMsg;
		public String firstChapterUrl;
		public String imgUrl;
		public String introduce;
		public int isFull;
		public String readOnlineHref;
	}

	/**
	 * popInfoList holds PopInfo entries.
	 */
	public class Response_40034 extends SuperByteNdData {
		public ArrayList<PopInfo> popInfoList;

		public Response_40034() {
		}

		public Response_40034(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * positionAds holds PositionAd entries.
	 */
	public class Response_40037 extends SuperByteNdData {
		public ArrayList<PositionAd> positionAds;

		public Response_40037() {
		}

		public Response_40037(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * books and todayRecommend_Books share Response_40046_BookItem. todayRecommend is a String
	 * beside todayRecommendType and the _Books and _Subject lists.
	 */
	public class Response_40046 extends SuperByteNdData {
		public String achievementLink;
		public String admob;
		public String advLink;
		public String advTitle;
		public String backCanGetExp;
		public String backCanGetGift;
		public String backRule;
		public ArrayList<Response_40046_BannerItem> banners;
		public ArrayList<Response_40046_BookItem> books;
		public int canBackChance;
		public String descript;
		public String flowWx;
		public boolean isSigned;
		public String lastLotteryLink;
		public ArrayList<Response_40046_LotteryItem> lotteryItems;
		public String moreLink;
		public String moreTitle;
		public int notSignCount;
		public int rank;
		public int signCount;
		public ArrayList<Response_40046_SignItem> signItems;
		public String signRuleLink;
		public int todayGiftNum;
		public String todayRecommend;
		public int todayRecommendType;
		public ArrayList<Response_40046_BookItem> todayRecommend_Books;
		public ArrayList<Response_40046_SubjectItem> todayRecommend_Subject;
		public int weekTotalCoin;

		public Response_40046() {
		}

		public Response_40046(byte[] data) {
			parseData(data);
		}
	}

	public class Response_40046_BannerItem implements Serializable {
		public String href;
		public String imgUrl;
	}

	public class Response_40046_BookItem implements Serializable {
		public String bookName;
		public String cover;
		public String href;
	}

	public class Response_40046_LotteryItem implements Serializable {
		public String countStr;
		public String imgSrc;
		public String title;
	}

	public class Response_40046_SignItem implements Serializable {
		public boolean canLottery;
		public boolean currentDay;
		public String date;
		public int stat;
		public int type;
	}

	public class Response_40046_SubjectItem implements Serializable {
		public String desc;
		public String imgSrc;
		public String link;
	}

	/**
	 * items holds Response_40048_Items entries with lotteryId ints.
	 */
	public class Response_40048 extends SuperByteNdData {
		public String awardLog;
		public boolean canLottery;
		public ArrayList<Response_40048_Items> items;
		public boolean lotteryed;

		public Response_40048() {
		}

		public Response_40048(byte[] data) {
			parseData(data);
		}
	}

	public class Response_40048_Items implements Serializable {
		public String imgSrc;
		public int lotteryId;
	}

	/**
	 * bookInfo nests a Response_8002_Book.
	 */
	public class Response_40049 extends SuperByteNdData {
		public Response_8002_Book bookInfo;
		public int id;
		public int num;
		public String rewardStr;
		public int type;

		public Response_40049() {
		}

		public Response_40049(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * lastSendOrderTime is a long.
	 */
	public class Response_40062 extends SuperByteNdData {
		public ArrayList<Response_40062_OrderItem> items;
		public long lastSendOrderTime;

		public Response_40062() {
		}

		public Response_40062(byte[] data) {
			parseData(data);
		}
	}

	public class Response_40062_OrderItem implements Serializable {
		public int itemcount;
	}

	/**
	 * listMoney holds MoneyItem entries and vipRechargeWay nests VipRechargeWay.
	 */
	public class Response_40071 extends SuperByteNdData {
		public ArrayList<MoneyItem> listMoney;
		public VipRechargeWay vipRechargeWay;

		public Response_40071() {
		}

		public Response_40071(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * bookName and an int price.
	 */
	public class Response_40122 extends SuperByteNdData {
		public String bookName;
		public int price;

		public Response_40122() {
		}

		public Response_40122(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * items holds Response_50037_TicketItem entries; maxId is an int.
	 */
	public class Response_50037 extends SuperByteNdData {
		public ArrayList<Response_50037_TicketItem> items;
		public int maxId;

		public Response_50037() {
		}

		public Response_50037(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * money, needCharge and orderNo are ints; endTime and expireTime are text.
	 */
	public class Response_50037_TicketItem implements Serializable {
		public String desc;
		public String endTime;
		public String expireTime;
		public String extText;
		public int iD;
		public int money;
		public String name;
		public int needCharge;
		public int orderNo;
	}

	/**
	 * readTimeTask and returnPush are typed with classes that declare no fields; specialTask nests
	 * SpecialTask.
	 */
	public class Response_500431 extends SuperByteNdData {
		public ReadTimeTask readTimeTask;
		public ReturnPush returnPush;
		public SpecialTask specialTask;

		public Response_500431() {
		}

		public Response_500431(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * Nests a Video3TaskInfo.
	 */
	public class Response_5210 extends SuperByteNdData {
		public Video3TaskInfo video3TaskInfo;

		public Response_5210() {
		}

		public Response_5210(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * A single boolean beyond what SuperByteNdData gives.
	 */
	public class Response_6660 extends SuperByteNdData {
		public boolean isAuthor;

		public Response_6660() {
		}

		public Response_6660(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * commentDataList holds PortalForm entries; replyNum is an int.
	 */
	public class Response_6799 extends SuperByteNdData {
		public ArrayList<PortalForm> commentDataList;
		public BaseNdData.Pagination pagination;
		public int replyNum;
		public String title;

		public Response_6799() {
		}

		public Response_6799(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * Two int fields.
	 */
	public class Response_7001 extends SuperByteNdData {
		public int actionNewCount;
		public int actionNewStatus;

		public Response_7001() {
		}

		public Response_7001(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * newCommentCount and intervalChapterNum are ints; voiceLink is text.
	 */
	public class Response_80009 extends SuperByteNdData {
		public boolean hasRobotVoice;
		public boolean hasVoice;
		public int intervalChapterNum;
		public int newCommentCount;
		public String voiceLink;

		public Response_80009() {
		}

		public Response_80009(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * A plain part held by Response_40049; Response_8004_Book has the same three fields as a full
	 * response.
	 */
	public class Response_8002_Book implements Serializable {
		public int bookId;
		public String bookName;
		public String readOnlineHref;
	}

	/**
	 * The same fields as Response_8002_Book, but as a response with header and constructors.
	 */
	public class Response_8004_Book extends SuperByteNdData {
		public int bookId;
		public String bookName;
		public String readOnlineHref;

		public Response_8004_Book() {
		}

		public Response_8004_Book(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * errorTypes holds ErrorType entries.
	 */
	public class Response_8100 extends SuperByteNdData {
		public ArrayList<ErrorType> errorTypes;

		public Response_8100() {
		}

		public Response_8100(byte[] data) {
			parseData(data);
		}
	}

	public class ReturnPush implements Serializable {
	}

	/**
	 * Listed by Response_40010.rewards.
	 */
	public class RewardItem implements Serializable {
		public int reward;
		public int ticket;
	}

	/**
	 * Listed by Response_400061.rule.
	 */
	public class RuleCommon implements Serializable {
		public String ruleStr;
	}

	/**
	 * name_ is a CharSequence kept beside the String name.
	 */
	public class SearchClassTagInfo implements Serializable {
		public String icon;
		public String iconBlack;
		public String name;
		public CharSequence name_;
	}

	/**
	 * Nests a MsgInfo as autoReplyMsg beside its own ts and ts2.
	 */
	public class SendMessageResponse extends SuperByteNdData {
		public MsgInfo autoReplyMsg;
		public String ts;
		public int ts2;

		public SendMessageResponse() {
		}

		public SendMessageResponse(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * Held by Response90186; everyNum, maxNum and positionIndex are ints.
	 */
	public class ShelfAdInfo implements Serializable {
		public ArrayList<AdmobAdDto> admobAdList;
		public String delAdUrl;
		public int everyNum;
		public int id;
		public boolean isShowDelAd;
		public int maxNum;
		public int positionIndex;
	}

	public class ShopBanner implements Serializable {
		public String imgUrl;
	}

	/**
	 * Listed by Response_3607 and Response_30010_ShopGoodsInfo; goodsPrice is an int.
	 */
	public class ShopGoods implements Serializable {
		public String goodsGift;
		public String goodsImgUrl;
		public String goodsName;
		public int goodsPrice;
		public String labelImgUrl;
		public int newGoodsId;
		public String platform;
		public int recommendId;
	}

	public class ShopRebateTipContents implements Serializable {
	}

	/**
	 * Listed by Response_3614.shopTipContents.
	 */
	public class ShopTipContent implements Serializable {
		public String anwser;
		public String question;
	}

	/**
	 * Held as NewResponse3708.signCardBundleInfoGain.
	 */
	public class SignCardBundleInfo implements Serializable {
		public int atOnceGetGift;
		public int buyNum;
		public int dailyGetGift;
		public int days;
		public int extBonusNum;
		public int needBuyNum;
	}

	public class SignCardEntranceInfo implements Serializable {
	}

	/**
	 * Held as Response_3503.signInfo; all three fields are ints.
	 */
	public class SignInfo implements Serializable {
		public int exGain;
		public int gain;
		public int remainAdTime;
	}

	/**
	 * Listed by Category.sortTypeContents.
	 */
	public class SortType implements Serializable {
		public int sortId;
		public String sortName;
	}

	/**
	 * Held by Response_500431; needSeconds and totalSeconds are ints.
	 */
	public class SpecialTask implements Serializable {
		public String link;
		public int needSeconds;
		public int specialTaskStatus;
		public String title;
		public int totalSeconds;
	}

	public class SpeedDescriptionInfo implements Serializable {
	}

	/**
	 * Listed by PortalItem_Style100.tagItems; same fields as BannerTagDto but a separate type.
	 */
	public class Tag implements Serializable {
		public String icon;
		public String name;
	}

	/**
	 * Listed by BookInfoViewDto.tags.
	 */
	public class TagInfo implements Serializable {
		public String tagName;
	}

	public class ThirdChargeInfo implements Serializable {
	}

	/**
	 * Listed by Response_20002_NewShopScreen, Response_3707 and Response_3708 as payInfoList.
	 */
	public class ThirdPayInfo implements Serializable {
		public int code;
		public String imgUrl;
		public String imgUrlBlack;
		public String tip;
	}

	/**
	 * Listed by Response143.classifyList; classifyInfoList nests ClassifyInfoDto.
	 */
	public class TopClassifyInfoDto implements Serializable {
		public String caption;
		public int captionType;
		public ArrayList<ClassifyInfoDto> classifyInfoList;
		public String newBookHref;
		public String newBookNum;
		public String trackPosition;
	}

	/**
	 * Held as Response_121.uInfo; weekReadTime is a long.
	 */
	public class UserInfo implements Serializable {
		public String backGroundImg;
		public String headFrameUrl;
		public String headImg;
		public String introduction;
		public boolean isMyself;
		public int isVip;
		public String nick;
		public int rank;
		public int sex;
		public long weekReadTime;
	}

	/**
	 * Held twice by Response_33001, as uInfo and vipUInfo.
	 */
	public class UserInfo1 implements Serializable {
		public String btnTitle;
		public String expireTimeStr;
		public boolean isShowVipBtn;
	}

	/**
	 * Listed by Video3TaskInfo.taskItemList.
	 */
	public class Video3TaskDetail implements Serializable {
		public int getJiFen;
		public boolean hasFinished;
		public boolean hasGetReward;
		public int id;
		public int needValue;
		public int taskGainType;
	}

	/**
	 * Held by Response_5210; progress and progressAll are ints.
	 */
	public class Video3TaskInfo implements Serializable {
		public int actionType;
		public int balanceGift;
		public int balanceJiFen;
		public int balanceMoney;
		public String description;
		public int getCount;
		public String link;
		public int progress;
		public int progressAll;
		public String readTaskRule;
		public int taskGainType;
		public int taskId;
		public ArrayList<Video3TaskDetail> taskItemList;
		public String title;
	}

	/**
	 * Listed by VipBookListForm.books.
	 */
	public class VipBookItem implements Serializable {
		public String bookName;
		public String img;
		public String url;
	}

	/**
	 * Held as Response_10301.vipBtn; three booleans.
	 */
	public class VipBtn implements Serializable {
		public boolean svipIsBuy;
		public boolean upSvipIsBuy;
		public boolean vipIsBuy;
	}

	/**
	 * Listed by VipCateForm.vipCates.
	 */
	public class VipCate implements Serializable {
		public String img;
		public String title;
		public String url;
	}

	/**
	 * Listed by VipRechargeWay.cfgs; codes holds boxed Integers, like MoneyItem.codes.
	 */
	public class VipRechargeWayCfg implements Serializable {
		public ArrayList<Integer> codes;
		public int type;
	}

	/** The pay channels offered for each type of VIP amount. */
	public class VipRechargeWay implements Serializable {
		public ArrayList<VipRechargeWayCfg> cfgs;
	}

	/**
	 * _title and title are separate fields.
	 */
	public class VipRewardTask implements Serializable {
		public String _title;
		public String link;
		public String subTitle;
		public String title;
	}

	/**
	 * Held as Response_10301.vipUpSvipInfo; the day counts are ints and the times are text.
	 */
	public class VipUpSvip implements Serializable {
		public int svipEndDay;
		public String svipEndTime;
		public String svipWebUrl;
		public int vipEndDay;
		public String vipEndTime;
		public int vipUpMonth;
	}

	/**
	 * A boolean and a word String beyond what SuperByteNdData gives.
	 */
	public class WelcomeWordResponse extends SuperByteNdData {
		public boolean isOnCustomerService;
		public String word;

		public WelcomeWordResponse() {
		}

		public WelcomeWordResponse(byte[] data) {
			parseData(data);
		}
	}

	/**
	 * Held by Response_1204; limitTimeSeconds is an int and localActEndTime a long.
	 */
	public class WelfarePackageInfo implements Serializable {
		public String bonusProportion;
		public String btnName;
		public int limitTimeSeconds;
		public long localActEndTime;
		public String ndAction;
		public int price;
		public String title;
		public int total;
		public int totalOrigin;
		public String totalOriginStr;
		public String totalStr;
	}

	public class WholeBookBuy implements Serializable {
	}

	/**
	 * Listed by Response_33001.banners.
	 */
	public class VipBanner implements Serializable {
		public String imgUrl;
		public String url;
	}

	/**
	 * Held as Response_33001.bookListForm.
	 */
	public class VipBookListForm implements Serializable {
		public ArrayList<VipBookItem> books;
		public String moreText;
		public String moreUrl;
		public String title;
	}

	/**
	 * Held as Response_33001.cateForm.
	 */
	public class VipCateForm implements Serializable {
		public String moreText;
		public String moreUrl;
		public String title;
		public ArrayList<VipCate> vipCates;
	}

	/**
	 * Held by Response_3602; couponPrice is an int.
	 */
	public class CouponInfo implements Serializable {
		public int couponPrice;
	}

	/**
	 * Held as Response_3602.noVipInfoShow.
	 */
	public class NoVipInfoShow implements Serializable {
		public boolean isShow;
		public String linkUrl;
		public String moneyTitle;
		public String title;
	}

	/**
	 * Held as Response_3604.defaultTip.
	 */
	public class DefaultTip implements Serializable {
		public String imgUrl;
	}

	/**
	 * Held twice by Response_3709; every field is a String.
	 */
	public class TicketReturn implements Serializable {
		public String baseNum;
		public String extNum;
		public String extTitle;
		public String title;
	}
}
