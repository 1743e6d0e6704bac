package net.zalvovan.m.customersupport;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

import net.zalvovan.m.customersupport.impl.CustomerSupportImpl;

/**
 * CustomerSupport class.<br>
 * Interactive service for communicating with customers.<br>
 * <li>Customers can make an inquiry to receive customer services.<br>
 * <li>They can also push live reviews.<br>
 */
public class CustomerSupport {

    /**
     * Version
     */
    public static final String VERSION = "1.1.2";
    /**
     * Version revision
     */
    public static final String REVISION = "r1";
    /**
     * CustomerSupport TAG
     */
    public static final String TAG = "Zalvovan_CustomerSupport";

    /**
     * Static facade only; no instances are ever created.
     */
    private CustomerSupport() {
    }

    /**
     * This method is to get version information of CustomerSupportService SDK.
     *
     * @return Version information
     */
    public static String getVersion() {
        // Joins the two constants with an underscore, e.g. "1.1.2" and "r1" give "1.1.2_r1".
        StringBuffer sbVersion = new StringBuffer();
        sbVersion.append(VERSION);
        sbVersion.append("_");
        sbVersion.append(REVISION);

        return sbVersion.toString();
    }

    /**
     * This method is to move to the inquiry page where customers can make inquiry.<br> It goes to
     * the inquiry category list page by default but they can also be directed to the specified
     * category.
     *
     * @param activity                Activity instance
     * @param params                  Info for making an inquiry
     * @param customerServiceListener Listener that gives a callback on certain conditions
     */
    public static void showConsult(Activity activity, Map<String, Object> params,
            CustomerSupportListener customerServiceListener) {

        // Every entry point goes through CustomerSupportImpl.getInstance(); this class keeps no
        // state of its own.
        CustomerSupportImpl customerServiceImpl = CustomerSupportImpl.getInstance();
        customerServiceImpl.showConsult(activity, params, customerServiceListener);
    }

    /**
     * This method is to push the latest reviews
     *
     * @param activity                Activity instance
     * @param params                  Info for making an inquiry
     * @param customerServiceListener Listener that gives a callback on certain conditions
     */
    public static void showReview(Activity activity, Map<String, Object> params,
            CustomerSupportListener customerServiceListener) {

        CustomerSupportImpl customerServiceImpl = CustomerSupportImpl.getInstance();
        customerServiceImpl.showReview(activity, params, customerServiceListener);
    }

    /**
     * When this method overrides the subActivity from the parent activity, it processes work
     * involved with onActivityResult.
     *
     * @param requestCode Request ID
     * @param resultCode  Result
     * @param data        Data contained in the result
     * @see Activity.onActivityResult(int, int, Intent)
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Forward the host activity's onActivityResult here. AskReviewDialog starts the market
        // with request code CustomerSupportImpl.REQUEST_REVIEW, and its opinion path reports a sent
        // review through this same call with that code.
        CustomerSupportImpl customerServiceImpl = CustomerSupportImpl.getInstance();
        customerServiceImpl.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * If there is a parent activity that called  callback method onDestroy of parent activity,
     * onDestroy callback methods of this class must be called If you don't call onDestroy, there
     * might be memory leak.
     *
     * @see Activity.onDestroy()
     */
    public static void onDestroy() {

        // Call from the host activity's onDestroy so the impl can release what it holds.
        CustomerSupportImpl customerServiceImpl = CustomerSupportImpl.getInstance();
        customerServiceImpl.onDestroy();
    }

    /**
     * Possible values for Market value
     */
    public class Market {

        /**
         * Olleh market
         */
        public static final String Olleh = "olleh";
        /**
         * T Store market
         */
        public static final String TStore = "tStore";
        /**
         * Google Play market
         */
        public static final String GooglePlay = "googlePlay";
        /**
         * N Store market
         */
        public static final String NStore = "nStore";
    }

    /**
     * Possible values for Zone value
     */
    public class Zone {

        /**
         * Development Server
         */
        public static final String Dev = "dev";
        /**
         * Alpha Server
         */
        public static final String Alpha = "alpha";
        /**
         * Real Server
         */
        public static final String Real = "real";
    }

    /**
     * Possible values for Channel
     */
    public class Channel {

        /**
         * Zalvovan Channel
         */
        public static final String ZalvovanS = "0";
        /**
         * Kakao Channel
         */
        public static final String Kakao = "1";
    }

    /**
     * Possible values for ConsultType
     */
    public class ConsultType {

        /**
         * Mobile
         */
        public static final String Mobile = "SDTY0003";
        /**
         * Everynetmarble Chatting
         */
        public static final String EveryZalvovan_Chat = "SDTY0007";
        /**
         * Everynetmarble E-mail
         */
        public static final String EveryZalvovan_Email = "SDTY0006";
    }
}
