package net.zalvovan.m.platform.api;

import android.view.View;

/**
 * Shows notices, web views and the exit view. Results come back through ShowViewListener, which
 * names the kind of view in each callback.
 */
public interface Popup {

    /**
     * Int locations for the showNotice overloads that take an int.
     */
    int INTRO = 1;
    int INGAME = 2;

    /**
     * Int locations for the showWebView overloads that take an int. These reuse the values 1 and 2
     * of INTRO and INGAME, so an int location does not say which group it came from. Pass the
     * group that belongs to the method being called.
     */
    int GAME_MAIN = 1;
    int EVENT_MENU = 2;
    int ETC_MENU = 3;

    /**
     * Passed to every ShowViewListener callback so one listener can tell which kind of view raised
     * the event.
     */
    enum ViewType {
        NOTICE,
        POPUP
    }

    /**
     * Image shown in the web view, chosen through WebViewOption.Builder.setDefaultImage.
     */
    enum WebViewDefaultImage {
        BLACK,
        WHITE
    }

    /**
     * Chooses between full screen and part of the screen for showWebView.
     */
    enum WebViewType {
        FULL_SCREEN,
        SUB_SCREEN
    }

    /**
     * Enum form of the int web view locations, with matching names. Ordinals start at 0 while the
     * int constants start at 1: EVENT_MENU.ordinal() is 1 but the EVENT_MENU int is 2. Don't
     * convert between them through ordinal().
     */
    enum WebViewLocation {
        GAME_MAIN,
        EVENT_MENU,
        ETC_MENU
    }

    /**
     * Options for showNotice. Anything not set on the builder stays null. The title color follows
     * the #RRGGBB form used in the examples below. Fields stay public and mutable after build.
     */
    class NoticeOption {
        public static class Builder {
            private String title;
            private String color;

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setTitleColor(String color) {
                this.color = color;
                return this;
            }

            /**
             * Copies the builder's current values. Later setter calls on the same builder don't
             * change options already built, so one builder can produce several.
             */
            public NoticeOption build() {
                return new NoticeOption(this);
            }
        }

        public String title;
        public String color;
        /**
         * Only reachable through Builder.
         */
        private NoticeOption(Builder builder) {
            this.title = builder.title;
            this.color = builder.color;
        }
    }

    /**
     * Options for showWebView. Unset builder fields leave defaultImage and text null.
     */
    class WebViewOption {
        public static class Builder {
            private WebViewDefaultImage defaultImage;
            private String text;

            public Builder setDefaultImage(WebViewDefaultImage defaultImage) {
                this.defaultImage = defaultImage;
                return this;
            }

            public Builder setText(String text) {
                this.text = text;
                return this;
            }

            /**
             * Copies the current builder values, so reusing the builder leaves earlier results
             * unchanged.
             */
            public WebViewOption build() {
                return new WebViewOption(this);
            }
        }

        public WebViewDefaultImage defaultImage;
        public String text;

        private WebViewOption(Builder builder) {
            this.defaultImage = builder.defaultImage;
            this.text = builder.text;
        }
    }

    /**
     * Every callback receives the ViewType of the view that raised it.
     */
    interface ShowViewListener {
        void onOpened(ViewType viewType);

        void onFailed(ViewType viewType);

        void onClosed(ViewType viewType);

        void onRewarded(ViewType viewType);
    }

    /**
     * Show notice
     * @param location Locates where a notice shows.
     * @param listener event listener
     *
     * e.g.
     * <p>
     * ZalvovanS.getPopupInterface().showNotice(ZalvovanS.Popup.INTRO, new ZalvovanS.Popup.ShowViewListener() {
     *     {@literal @}Override
     *     public void onOpened(ViewType type) {
     *         // View opened
     *     }
     *
     *     {@literal @}Override
     *     public void onFailed(ViewType type) {
     *         // View failed
     *     }
     *
     *     {@literal @}Override
     *     public void onClosed(ViewType type) {
     *         // View closed
     *     }
     *
     *     {@literal @}Override
     *     public void onRewarded(ViewType type) {
     *         // Result value processed
     *     }
     * });
     * </p>
     */
    void showNotice(int location, ShowViewListener listener);

    /**
     * Show notice
     * @param location Locates where a notice shows.
     * @param option notice options
     * @param listener event listener
     *
     *
     * e.g.
     * <p>
     * ZalvovanS.Popup.NoticeOption.Builder builder = new ZalvovanS.Popup.NoticeOption.Builder();
     * builder.setTitle("Notice");
     * builder.setTitleColor("#000000"); // #RRGGBB
     * ZalvovanS.getPopupInterface().showNotice(ZalvovanS.Popup.INTRO, builder.build(), new ZalvovanS.Popup.ShowViewListener() { ... });
     *
     * or
     *
     * ZalvovanS.Popup.NoticeOption option = new ZalvovanS.Popup.NoticeOption.Builder().setTitle("Notice").setTitleColor("#000000").build();
     * ZalvovanS.getPopupInterface().showNotice(ZalvovanS.Popup.INTRO, option, new ZalvovanS.Popup.ShowViewListener() { ... });
     * </p>
     */
    void showNotice(int location, NoticeOption option, ShowViewListener listener);

    /**
     * Show notice
     * @param listener event listener
     *
     * e.g.
     * <p>
     * ZalvovanS.getPopupInterface().showNotice(new ZalvovanS.Popup.ShowViewListener() {
     *     {@literal @}Override
     *     public void onOpened(ViewType type) {
     *         // View opened
     *     }
     *
     *     {@literal @}Override
     *     public void onFailed(ViewType type) {
     *         // View failed
     *     }
     *
     *     {@literal @}Override
     *     public void onClosed(ViewType type) {
     *         // View closed
     *     }
     *
     *     {@literal @}Override
     *     public void onRewarded(ViewType type) {
     *         // Result value processed
     *     }
     * });
     * </p>
     */
    void showNotice(ShowViewListener listener);

    /**
     * Show notice
     * @param option notice options
     * @param listener event listener
     *
     *
     * e.g.
     * <p>
     * ZalvovanS.Popup.NoticeOption.Builder builder = new ZalvovanS.Popup.NoticeOption.Builder();
     * builder.setTitle("Notice");
     * builder.setTitleColor("#000000"); // #RRGGBB
     * ZalvovanS.getPopupInterface().showNotice(builder.build(), new ZalvovanS.Popup.ShowViewListener() { ... });
     *
     * or
     *
     * ZalvovanS.Popup.NoticeOption option = new ZalvovanS.Popup.NoticeOption.Builder().setTitle("Notice").setTitleColor("#000000").build();
     * ZalvovanS.getPopupInterface().showNotice(option, new ZalvovanS.Popup.ShowViewListener() { ... });
     * </p>
     */
    void showNotice(NoticeOption option, ShowViewListener listener);

    /**
     * Show web view
     * @param type Part of the screen to show as a webview
     * @param location Locates where a webview shows.
     * @param listener event listener
     *
     * e.g.
     * <p>
     * ZalvovanS.getPopupInterface().showWebView(ZalvovanS.Popup.WebViewType.SUB_SCREEN, ZalvovanS.Popup.GAME_MAIN, new ZalvovanS.Popup.ShowViewListener() {
     *     {@literal @}Override
     *     public void onOpened(ViewType type) {
     *         // View opened
     *     }
     *
     *     {@literal @}Override
     *     public void onFailed(ViewType type) {
     *         // View failed
     *     }
     *
     *     {@literal @}Override
     *     public void onClosed(ViewType type) {
     *         // View closed
     *     }
     *
     *     {@literal @}Override
     *     public void onRewarded(ViewType type) {
     *         // Result value processed
     *     }
     * }
     * </p>
     */
    void showWebView(WebViewType type, int location, ShowViewListener listener);

    /**
     * Show web view
     * @param type Part of the screen to show as a webview
     * @param location Locates where a webview shows.
     * @param option Options for Web View
     * @param listener event listener
     *
     * e.g.
     *
     * <p>
     * ZalvovanS.Popup.WebViewOption.Builder builder = new ZalvovanS.Popup.WebViewOption.Builder();
     * builder.setDefaultImage(ZalvovanS.Popup.WebViewDefaultImage.WHITE);
     * builder.setText("WebView is loading...");
     * ZalvovanS.getPopupInterface().showWebView(ZalvovanS.Popup.WebViewType.SUB_SCREEN, ZalvovanS.Popup.WebViewLocation.GAME_MAIN, builder.build(), new ZalvovanS.Popup.ShowViewListener() { ... });
     *
     * or
     *
     * ZalvovanS.Popup.WebViewOption option = new ZalvovanS.Popup.WebViewOption.Builder().setDefaultImage(ZalvovanS.Popup.WebViewDefaultImage.WHITE).setText("WebView is loading...").build();
     * ZalvovanS.getPopupInterface().showWebView(ZalvovanS.Popup.WebViewType.SUB_SCREEN, ZalvovanS.Popup.WebViewLocation.GAME_MAIN, option, new ZalvovanS.Popup.ShowViewListener() { ... });
     * </p>
     */
    void showWebView(WebViewType type, WebViewLocation location, WebViewOption option, ShowViewListener listener);

    /**
     * Show web view
     * @param type Part of the screen to show as a webview
     * @param location Locates where a webview shows.
     * @param listener event listener
     *
     * e.g.
     * <p>
     * ZalvovanS.getPopupInterface().showWebView(ZalvovanS.Popup.WebViewType.SUB_SCREEN, ZalvovanS.Popup.WebViewLocation.GAME_MAIN, new ZalvovanS.Popup.ShowViewListener() {
     *     {@literal @}Override
     *     public void onOpened(ViewType type) {
     *         // View opened
     *     }
     *
     *     {@literal @}Override
     *     public void onFailed(ViewType type) {
     *         // View failed
     *     }
     *
     *     {@literal @}Override
     *     public void onClosed(ViewType type) {
     *         // View closed
     *     }
     *
     *     {@literal @}Override
     *     public void onRewarded(ViewType type) {
     *         // Result value processed
     *     }
     * }
     * </p>
     */
    void showWebView(WebViewType type, WebViewLocation location, ShowViewListener listener);

    /**
     * Show web view
     * @param type Part of the screen to show as a webview
     * @param location Locates where a webview shows.
     * @param option Options for Web View
     * @param listener event listener
     *
     *
     * e.g.
     *
     * <p>
     * ZalvovanS.Popup.WebViewOption.Builder builder = new ZalvovanS.Popup.WebViewOption.Builder();
     * builder.setDefaultImage(ZalvovanS.Popup.WebViewDefaultImage.WHITE);
     * builder.setText("WebView is loading...");
     * ZalvovanS.getPopupInterface().showWebView(ZalvovanS.Popup.WebViewType.SUB_SCREEN, ZalvovanS.Popup.GAME_MAIN, builder.build(), new ZalvovanS.Popup.ShowViewListener() { ... });
     *
     * or
     *
     * ZalvovanS.Popup.WebViewOption option = new ZalvovanS.Popup.WebViewOption.Builder().setDefaultImage(ZalvovanS.Popup.WebViewDefaultImage.WHITE).setText("WebView is loading...").build();
     * ZalvovanS.getPopupInterface().showWebView(ZalvovanS.Popup.WebViewType.SUB_SCREEN, ZalvovanS.Popup.GAME_MAIN, option, new ZalvovanS.Popup.ShowViewListener() { ... });
     * </p>
     */
    void showWebView(WebViewType type, int location, WebViewOption option, ShowViewListener listener);

    /**
     * Show exit view
     * @param listener click a event listener
     */
    void showExit(View.OnClickListener listener);

    /**
     * close exit view
     */
    void closeExit();
}
