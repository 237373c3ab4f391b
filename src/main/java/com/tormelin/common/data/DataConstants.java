/*
 * Constant pool of request and response keys, numeric codes, sizes, a cache lifetime and an image
 * path format. Because it extends the package-private CommonCodes, code in other packages can
 * reach the error and message codes through this public interface.
 */
package com.tormelin.common.data;

public interface DataConstants extends CommonCodes {
    String KEY_MESSAGE = "Message";
    int CODE_40016 = 40016;
    String KEY_MY_COMMENT = "MyComment";
    int CODE_40015 = 40015;
    String SENTINEL_ID_1000000 = "1000000";
    int CODE_10005 = 10005;
    int CODE_1009 = 1009;
    String SENTINEL_ID_99999 = "99999";
    int CODE_1010 = 1010;
    String SENTINEL_ID_1000001 = "1000001";
    int CODE_1011 = 1011;
    /**
     * Twelve hours in milliseconds: 12 × 3,600,000 = 43,200,000.
     */
    long CACHE_TIME_12H = 12 * 3600000L;
    int CODE_1012 = 1012;
    String KEY_SMS_AVATAR = "sms_avatar";
    int CODE_1013 = 1013;
    String IMAGE_DIR = "Images/";

    int CODE_1014 = 1014;
    /**
     * Resolves to "Images/%1$s"; String.format with one argument puts it after the image
     * directory, e.g. "a.jpg" gives "Images/a.jpg".
     */
    String IMAGE_PATH_FORMAT = IMAGE_DIR + "%1$s";
    int CODE_1015 = 1015;
    int CODE_2001 = 2001;

    int CODE_2003 = 2003;
    int CODE_2004 = 2004;

    int CODE_3001 = 3001;
    int CODE_3002 = 3002;
    int CODE_3003 = 3003;
    int CODE_3004 = 3004;
    int CODE_3005 = 3005;
    int CODE_10011 = 10011;
    int CODE_7001 = 7001;
    int CODE_2001_ALT = 2001;
    int CODE_2002 = 2002;
    int CODE_2003_ALT = 2003;
    int CODE_2004_ALT = 2004;
    int CODE_2005 = 2005;
    int CODE_2006 = 2006;
    int CODE_2011 = 2011;
    int CODE_5001 = 5001;
    int CODE_5002 = 5002;
    int CODE_5003 = 5003;
    int CODE_5011 = 5011;
    int CODE_40002 = 40002;
    int SIZE_5 = 5;
    int SIZE_6 = 6;
    int SIZE_8 = 8;
    int SIZE_11 = 11;
    /**
     * Short query keys for paging: "ps" for the page size and "pi" for the page index.
     */
    String KEY_PAGE_SIZE = "ps";
    String KEY_PAGE_INDEX = "pi";
    String KEY_RES_TYPE = "resType";
    String KEY_AUTO_ID = "autoid";
    String KEY_SEND_ID = "sendid";
    int CODE_20 = 20;
    String KEY_NICKNAME = "nickname";
    int CODE_MINUS_1 = -1;
    String KEY_ID = "id";
    int CODE_1001 = 1001;
    String KEY_ACT_TYPE = "actType";
    int CODE_1002 = 1002;
    String KEY_CONTENT = "content";

    int CODE_1003 = 1003;
    String KEY_SCORE = "score";
    int CODE_1004 = 1004;
    String KEY_TITLE = "title";
    int CODE_1005 = 1005;
    String KEY_REWARD_NUM = "RewardNum";
    int CODE_1006 = 1006;
    String KEY_TICKET_NUM = "TicketNum";
    int CODE_1026 = 1026;
    String KEY_MSG = "Msg";
    int CODE_4002 = 4002;
    String KEY_TICKET_COUNT = "ticketCount";
    int CODE_40017 = 40017;
    String KEY_URGE_TYPE = "urgeType";
}
