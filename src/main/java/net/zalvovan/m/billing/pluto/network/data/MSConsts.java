/*
 * Collects the string constants shared by the store client: request parameter names, response
 * field keys, and the short code values those fields carry. MSStateData reads the camelCase
 * response keys when it parses a state response. The code constants are meant for comparing
 * against its getters' results.
 */
package net.zalvovan.m.billing.pluto.network.data;

public class MSConsts {
    /**
     * Store code value, kept distinct from the parameter name PARAM_REQ_STORE_CD that would carry
     * it.
     */
    public static final String MARBEL_STORE_CODE = "MS";

    /**
     * Request parameter names; the server matches these by exact spelling, so changing one changes
     * what is sent.
     */
    public static final String PARAM_REQ_APPID = "appId";
    public static final String PARAM_REQ_USERID = "userId";
    public static final String PARAM_REQ_STORE_CD = "storeCd";
    public static final String PARAM_REQ_APK_VER = "apkVer";
    public static final String PARAM_REQ_PRODUCT_ID = "cpSupplyProductNo";
    public static final String PARAM_REQ_LANG_CD = "languageCd";
    public static final String PARAM_REQ_STATE_CD = "stateCd";
    public static final String PARAM_REQ_PAGE_ROW_CNT = "pageSize";
    public static final String PARAM_REQ_PAGE_IDX = "pageIndex";

    /**
     * MSStateData looks up each of these keys with has() before reading it, so a renamed key
     * silently leaves the matching field null or 0 rather than failing.
     */
    public static final String PARAM_RES_RSCODE       = "resultCode";
    public static final String PARAM_RES_RSMSG        = "resultMessage";
    public static final String PARAM_RES_APP_STS_CD   = "appStatusCd";
    public static final String PARAM_RES_USER_CN      = "cn";
    public static final String PARAM_RES_SELLER_CN    = "sellerCn";
    public static final String PARAM_RES_ZONE_CD      = "zoneCd";
    public static final String PARAM_RES_BILL_TEST_FLG = "billTesterFlag";
    public static final String PARAM_RES_ZONE_TEST_FLG = "zoneTesterFlag";
    public static final String PARAM_RES_APK_STS_CD   = "apkStatusCd";

    /**
     * Values expected in appStatusCd. The same letters reappear in the APK status set: "T" in both
     * and "C" meaning cancel here but RESP_APKSTS_DIS there, so compare only against the set for
     * the field being checked.
     */
    public static final String RESP_APPSTS_TMP = "T";
    public static final String RESP_APPSTS_STR = "S";
    public static final String RESP_APPSTS_CNL = "C";

    /**
     * Values expected in zoneCd.
     */
    public static final String RESP_ZONECD_PRODUCT  = "P";
    public static final String RESP_ZONECD_ALPHA    = "A";

    /**
     * Values for billTesterFlag and zoneTesterFlag; these are Strings, so compare with equals, not
     * ==.
     */
    public static final String RESP_FLAG_YES = "Y";
    public static final String RESP_FLAG_NO  = "N";

    public static final String RESP_APKSTS_TMP = "T";
    public static final String RESP_APKSTS_ACT = "A";
    public static final String RESP_APKSTS_DIS = "C";

    /**
     * Upper-case keys, a separate naming style from the camelCase set above; JSON keys are
     * case-sensitive, so "RESULTCODE" and "resultCode" are different fields.
     */
    public static final String PARAM_RES_DATA            = "DATA";
    public static final String PARAM_RES_RESULT          = "RESULTCODE";
    public static final String PARAM_RES_PRODUCT_ID      = "CP_SUPPLY_PRODUCT_NO";
    public static final String PARAM_RES_NATION_CD       = "NATION_CD";
    public static final String PARAM_RES_LANG_CD         = "LANGUAGE_CD";
    public static final String PARAM_RES_CHGTYPE_CD      = "CHARGE_TYPE_CD";
    public static final String PARAM_RES_PRICE           = "PRODUCT_PRICE";
    public static final String PARAM_RES_CURRENTY_CD     = "CURRENCY_CD";
    public static final String PARAM_RES_CURRENTY_SYMB   = "CURRENCY_SYMBOL";
    public static final String PARAM_RES_DISP_NAME       = "PRODUCT_DISP_NAME";
    public static final String PARAM_RES_DISP_NOTE       = "PRODUCT_DISP_NOTE";
    public static final String PARAM_RES_MSG             = "RESULTMESSAGE";
    public static final String PARAM_RES_TOT_LOWS        = "TOTALROWS";
    public static final String PARAM_RES_NUM_ROW         = "ROWNUM";
}
