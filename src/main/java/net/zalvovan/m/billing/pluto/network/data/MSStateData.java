/*
 * Parses a JSON state response into read-only fields and offers a copy constructor. The parsing
 * constructor reads each field only when its key is present, so missing keys leave Strings null
 * and resultCode 0. There are no setters, so an instance never changes after construction.
 */
package net.zalvovan.m.billing.pluto.network.data;

import org.json.JSONException;
import org.json.JSONObject;

public class MSStateData {
    private String appStatusCd;
    private String userCn;
    private String sellerCn;
    private String zoneCd;
    private String billFlag;
    private String zoneFlag;
    private String apkStatusCd;
    /**
     * Stays 0 when the response lacks resultCode, which looks the same as a server that sent 0.
     */
    private int resultCode;
    private String resultMsg;

    /**
     * Throws JSONException if resData is not JSON object text, or if a present value cannot be
     * read as the requested type; either case aborts the whole parse.
     */
    public MSStateData(String resData) throws JSONException {
        JSONObject jObj = new JSONObject(resData);

        // The has() guards keep absent keys from throwing; without them getInt and getString would
        // raise JSONException for every missing field.
        if ( jObj.has(MSConsts.PARAM_RES_RSCODE) ) {
            resultCode  = jObj.getInt(MSConsts.PARAM_RES_RSCODE);
        }
        if ( jObj.has(MSConsts.PARAM_RES_RSMSG) ) {
            resultMsg   = jObj.getString(MSConsts.PARAM_RES_RSMSG);
        }
        if ( jObj.has(MSConsts.PARAM_RES_APP_STS_CD) ) {
            appStatusCd = jObj.getString(MSConsts.PARAM_RES_APP_STS_CD);
        }
        if ( jObj.has(MSConsts.PARAM_RES_USER_CN) ) {
            userCn      = jObj.getString(MSConsts.PARAM_RES_USER_CN);
        }
        if ( jObj.has(MSConsts.PARAM_RES_SELLER_CN) ) {
            sellerCn    = jObj.getString(MSConsts.PARAM_RES_SELLER_CN);
        }
        if ( jObj.has(MSConsts.PARAM_RES_ZONE_CD) ) {
            zoneCd      = jObj.getString(MSConsts.PARAM_RES_ZONE_CD);
        }
        if ( jObj.has(MSConsts.PARAM_RES_BILL_TEST_FLG) ) {
            billFlag    = jObj.getString(MSConsts.PARAM_RES_BILL_TEST_FLG);
        }
        if ( jObj.has(MSConsts.PARAM_RES_ZONE_TEST_FLG) ){
            zoneFlag    = jObj.getString(MSConsts.PARAM_RES_ZONE_TEST_FLG);
        }
        if ( jObj.has(MSConsts.PARAM_RES_APK_STS_CD) ) {
            apkStatusCd = jObj.getString(MSConsts.PARAM_RES_APK_STS_CD);
        }
    }

    /**
     * Copies every field, sharing the same immutable String references; passing null throws
     * NullPointerException at the first field read.
     */
    public MSStateData(MSStateData stdata) {
        this.appStatusCd = stdata.appStatusCd;
        this.userCn      = stdata.userCn;
        this.sellerCn    = stdata.sellerCn;
        this.zoneCd      = stdata.zoneCd;
        this.billFlag    = stdata.billFlag;
        this.zoneFlag    = stdata.zoneFlag;
        this.apkStatusCd = stdata.apkStatusCd;
        this.resultCode  = stdata.resultCode;
        this.resultMsg   = stdata.resultMsg;
    }

    /**
     * Each String getter returns null when its key was absent from the parsed response, so callers
     * must null-check before comparing with the MSConsts codes.
     */
    public String getAppStatusCd( ) {
        return appStatusCd;
    }

    public String getUserCn ( ) {
        return userCn;
    }

    public String getSellerCn ( ) {
        return sellerCn;
    }

    public String getZoneCd( ) {
        return zoneCd;
    }

    public String getBillFlag ( ) {
        return billFlag;
    }

    public String getZoneFlag( ) {
        return zoneFlag;
    }

    public String getApkStatusCd( ) {
        return apkStatusCd;
    }

    public int getResultCode() { return resultCode; }

    public String getResultMsg() { return resultMsg; }
}
