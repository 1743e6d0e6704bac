/*
 * Chooses which set of payment-page and API URLs to use, based on a zone name that
 * Utility.getMetaData returns for the key the caller passes. The constructor picks one of four
 * PayUrl implementations and logs the zone. getPayUrl then records the sandbox choice and returns
 * that implementation. All three fields are static, so every NMZone shares them: a new NMZone
 * replaces the selection for all holders, and the latest getPayUrl argument decides what every
 * getter returns. The constructor must run before getPayUrl, or the result is null.
 */
package net.zalvovan.m.billing.pluto.impl;

import android.content.Context;

import net.zalvovan.m.billing.pluto.helper.Utility;

public class NMZone {

    /**
     * Shared selection; it stays null until a constructor matches a zone, and a zone matching none
     * of the branches leaves whatever an earlier construction set.
     */
    private static PayUrl payUrl = null;
    private static String zone = null;
    /**
     * The getters read this at call time, not when the PayUrl was obtained, so a later
     * getPayUrl(false) on any instance switches every returned URL back to live.
     */
    private static boolean isSandBox = false;
    private static final String TAG = "NMZone";

    /**
     * Each implementation picks sandbox or live for the three payment pages per call, while getAPI
     * returns one fixed URL regardless of the flag.
     */
    interface PayUrl {
        String getMAIN();
        String getFBAK();
        String getSUCC();
        String getAPI();
    }

    public NMZone(Context context, String zoneMeta) {
        zone = Utility.getMetaData(context, zoneMeta);
        Utility.logIAP(TAG, "MARBLE_STORE ZONE : " + zone);

        // The null test comes first, and || short-circuits, so length() is never called on null;
        // null, empty or "REAL" all map to REAL, "Alpha" maps to ALPHA, and an unknown value such
        // as "beta" assigns nothing.
        if (zone == null || zone.length() <= 0 || zone.equalsIgnoreCase("real"))
            payUrl = new REAL();
        else if (zone.equalsIgnoreCase("alpha"))
            payUrl = new ALPHA();
        else if (zone.equalsIgnoreCase("cpdev"))
            payUrl = new CPDEV();
        else if (zone.equalsIgnoreCase("apptest"))
            payUrl = new APPTEST();
    }

    /**
     * Sets the shared flag before returning, so the flag affects the returned object and any
     * earlier one; the result can be null if no zone was ever matched.
     */
    public PayUrl getPayUrl(boolean sandbox) {
        isSandBox = sandbox;
        return payUrl;
    }

    /**
     * Inner (non-static) classes need an enclosing NMZone, which the constructor provides; static
     * final String constants are allowed here because they are compile-time constants.
     */
    public class ALPHA implements PayUrl {
        private final static String SAND_MAIN = "https://alpha-storesandbox.billing.example/Service/Payment/Main.aspx";
        private final static String SAND_FBAK = "https://alpha-storesandbox.billing.example/Service/Payment/AutoTransferPayment.aspx";
        private final static String SAND_SUCC = "https://alpha-storesandbox.billing.example/Service/Payment/Success.aspx";

        private final static String LIVE_MAIN = "https://alpha-storepay.billing.example/Service/Payment/Main.aspx";
        private final static String LIVE_FBAK = "https://alpha-storepay.billing.example/Service/Payment/AutoTransferPayment.aspx";
        private final static String LIVE_SUCC = "https://alpha-storepay.billing.example/Service/Payment/Success.aspx";

        /**
         * The same value is returned in both sandbox and live mode.
         */
        private final static String URL_MS = "https://alpha-storeapi.billing.example/testers";

        @Override
        public String getMAIN() {
            return isSandBox ? SAND_MAIN : LIVE_MAIN;
        }

        @Override
        public String getFBAK() {
            return isSandBox ? SAND_FBAK : LIVE_FBAK;
        }

        @Override
        public String getSUCC() {
            return isSandBox ? SAND_SUCC : LIVE_SUCC;
        }

        @Override
        public String getAPI() {
            return URL_MS;
        }
    }

    public class REAL implements PayUrl {
        private final static String SAND_MAIN = "https://storesandbox.billing.example/Service/Payment/Main.aspx";
        private final static String SAND_FBAK = "https://storesandbox.billing.example/Service/Payment/AutoTransferPayment.aspx";
        private final static String SAND_SUCC = "https://storesandbox.billing.example/Service/Payment/Success.aspx";

        private final static String LIVE_MAIN = "https://storepay.billing.example/Service/Payment/Main.aspx";
        private final static String LIVE_FBAK = "https://storepay.billing.example/Service/Payment/AutoTransferPayment.aspx";
        private final static String LIVE_SUCC = "https://storepay.billing.example/Service/Payment/Success.aspx";
        
        private final static String URL_MS = "https://storeapi.billing.example/testers";

        @Override
        public String getMAIN() {
            return isSandBox ? SAND_MAIN : LIVE_MAIN;
        }

        @Override
        public String getFBAK() {
            return isSandBox ? SAND_FBAK : LIVE_FBAK;
        }

        @Override
        public String getSUCC() {
            return isSandBox ? SAND_SUCC : LIVE_SUCC;
        }

        @Override
        public String getAPI() {
            return URL_MS;
        }
    }

    public class CPDEV implements PayUrl {
        private final static String SAND_MAIN = "https://dev-storesandbox.billing.example/Service/Payment/Main.aspx";
        private final static String SAND_FBAK = "https://dev-storesandbox.billing.example/Service/Payment/AutoTransferPayment.aspx";
        private final static String SAND_SUCC = "https://dev-storesandbox.billing.example/Service/Payment/Success.aspx";

        private final static String LIVE_MAIN = "https://dev-storepay.billing.example/Service/Payment/Main.aspx";
        private final static String LIVE_FBAK = "https://dev-storepay.billing.example/Service/Payment/AutoTransferPayment.aspx";
        private final static String LIVE_SUCC = "https://dev-storepay.billing.example/Service/Payment/Success.aspx";

        private final static String URL_MS = "https://dev-storeapi.billing.example/testers";

        @Override
        public String getMAIN() { return isSandBox ? SAND_MAIN : LIVE_MAIN; }

        @Override
        public String getFBAK() {
            return isSandBox ? SAND_FBAK : LIVE_FBAK;
        }

        @Override
        public String getSUCC() {
            return isSandBox ? SAND_SUCC : LIVE_SUCC;
        }

        @Override
        public String getAPI() { return URL_MS; }
    }

    /**
     * Sandbox and live constants hold identical URLs here, so the sandbox flag changes nothing for
     * this zone.
     */
    public class APPTEST implements PayUrl {
        private final static String SAND_MAIN = "https://apptestpay.billing.example/Service/Payment/Main.aspx";
        private final static String SAND_FBAK = "https://apptestpay.billing.example/Service/Payment/AutoTransferPayment.aspx";
        private final static String SAND_SUCC = "https://apptestpay.billing.example/Service/Payment/Success.aspx";

        private final static String LIVE_MAIN = "https://apptestpay.billing.example/Service/Payment/Main.aspx";
        private final static String LIVE_FBAK = "https://apptestpay.billing.example/Service/Payment/AutoTransferPayment.aspx";
        private final static String LIVE_SUCC = "https://apptestpay.billing.example/Service/Payment/Success.aspx";

        private final static String URL_MS = "https://apptestpayapi.billing.example/testers";

        @Override
        public String getMAIN() { return isSandBox ? SAND_MAIN : LIVE_MAIN; }

        @Override
        public String getFBAK() {
            return isSandBox ? SAND_FBAK : LIVE_FBAK;
        }

        @Override
        public String getSUCC() {
            return isSandBox ? SAND_SUCC : LIVE_SUCC;
        }

        @Override
        public String getAPI() { return URL_MS; }
    }
}
