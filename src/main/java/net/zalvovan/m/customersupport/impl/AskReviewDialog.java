/*
 * Shows a review prompt whose texts, URLs and pin id come from the setters, so they must be set
 * before show, when onCreate builds the views and wires the buttons. The market button opens
 * marketUrl for a result. The opinion button sets a cookie through CustomerSupportImpl and opens a
 * ReviewDialog on reviewUrl. The later button advances a stored counter, kept per zone and pin id
 * and capped at 2, then dismisses. Each click sends a ZalvovanLog click log with a button number,
 * and the later and close flags record how the prompt ended for callers that read them afterwards.
 */
package net.zalvovan.m.customersupport.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.zalvovan.m.Session;
import net.zalvovan.m.customersupport.CustomerSupport;

class AskReviewDialog extends Dialog {

    /**
     * The texts and URLs are read only in onCreate and in the click handlers, so setting them
     * after the dialog is created does not change labels already on screen.
     */
    private String description;
    private String title;
    private String buttonMarket;
    private String buttonOpinion;
    private String buttonLater1;
    private String buttonLater2;
    private String marketUrl;
    private String reviewUrl;
    private String pinId;
    /**
     * Gates only the per-click Log.i calls; the unsupported market URL message is logged
     * regardless.
     */
    private boolean isLogging = false;
    /**
     * Set to true only by the later button, or by a caller through the setter.
     */
    private boolean isUserClickLater = false;
    /**
     * Set to true only when the ReviewDialog closes without a sent review, just before this dialog
     * dismisses itself.
     */
    private boolean isUserClickClose = false;
    /**
     * Host used for resources, window flags and startActivityForResult; dismiss sets it to null.
     */
    private Activity activity;

    public AskReviewDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Lets a caller set or reset the later flag, for example back to false before showing the
     * prompt again.
     */
    public void setIsUserClickLater(boolean isUserClickLater) {

        this.isUserClickLater = isUserClickLater;
    }

    public boolean getIsUserClickLater() {

        return isUserClickLater;
    }

    public boolean getIsUserClickClose() {

        return isUserClickClose;
    }

    public void setIsLogging(boolean isLogging) {

        this.isLogging = isLogging;
    }

    public void setReviewUrl(String url) {

        this.reviewUrl = url;
    }

    public void setTitle(String title) {

        this.title = title;
    }

    public void setDescription(String description) {

        this.description = description;
    }

    public void setButtonMarket(String button) {

        this.buttonMarket = button;
    }

    public void setButtonOpinion(String button) {

        this.buttonOpinion = button;
    }

    public void setButtonLater1(String button) {

        this.buttonLater1 = button;
    }

    public void setButtonLater2(String button) {

        this.buttonLater2 = button;
    }

    public void setMarketUrl(String url) {

        this.marketUrl = url;
    }

    public void setPinId(String pinId) {

        this.pinId = pinId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the window rejects the
        // feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The host window's flags are copied onto the dialog window, so a fullscreen host gives a
        // fullscreen dialog.
        int flags = activity.getWindow().getAttributes().flags;
        getWindow().setFlags(flags, flags);
        // The alpha byte of this ARGB color is zero, so the window background draws nothing behind
        // the layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x0000FF00));
        // Orientation is read once, at creation; any value other than portrait takes the landscape
        // layout.
        if (activity.getApplicationContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(Utils.getResourceId(activity.getApplicationContext(), "layout",
                    "nm_customersupport_ask_review_portrait"));
        } else {
            setContentView(Utils.getResourceId(activity.getApplicationContext(), "layout",
                    "nm_customersupport_ask_review_landscape"));
        }
        // Views are looked up by resource name, so both layouts need dialog_title,
        // dialog_description, dialog_market, dialog_opinion and dialog_later.
        TextView tvTitle = (TextView) findViewById(
                Utils.getResourceId(activity.getApplicationContext(), "id",
                        "dialog_title"));
        tvTitle.setText(title);
        TextView tvDescription = (TextView) findViewById(
                Utils.getResourceId(activity.getApplicationContext(), "id",
                        "dialog_description"));
        tvDescription.setText(description);
        Button btnMarket = (Button) findViewById(
                Utils.getResourceId(activity.getApplicationContext(), "id",
                        "dialog_market"));
        btnMarket.setText(buttonMarket);

        btnMarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogging) {
                    Log.i(CustomerSupport.TAG, "User Clicked : market Button");
                }
                // Checks that marketUrl resolves to an activity before starting it; if not, the
                // URL is only logged, and the click log below is sent in both cases.
                boolean isAvailable = Utils
                        .isAvailableIntent(activity.getApplicationContext(), marketUrl);
                if (isAvailable) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
                    // The opinion path passes the same code to CustomerSupportImpl.onActivityResult,
                    // so both routes are handled alike.
                    activity.startActivityForResult(intent, CustomerSupportImpl.REQUEST_REVIEW);
                } else {
                    Log.i(CustomerSupport.TAG, "Market url not supported : " + marketUrl);
                }
                // Button number 1 marks the market button; the opinion button sends 2 and the
                // later button 3.
                ZalvovanLog
                        .clickReviewButton(activity.getApplicationContext(), pinId, 1);
            }
        });

        Button btnOpinion = (Button) findViewById(
                Utils.getResourceId(activity.getApplicationContext(), "id",
                        "dialog_opinion"));
        btnOpinion.setText(buttonOpinion);


        btnOpinion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogging) {
                    Log.i(CustomerSupport.TAG, "User clicked : opinion Button");
                }
                // A theme of 0 means Utils found none, so the translucent fullscreen platform
                // theme is used.
                int theme = Utils.getTheme(activity.getApplicationContext());
                if (theme == 0) {

                    theme = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
                }

                final CustomerSupportImpl customerServiceImpl = CustomerSupportImpl
                        .getInstance();
                // The cookie for reviewUrl is set before the ReviewDialog is created and loads
                // that URL.
                customerServiceImpl.setCookie(activity, reviewUrl);


                final ReviewDialog reviewDialog = new ReviewDialog(activity, theme,
                        reviewUrl);
                DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (isLogging) {
                            Log.i(CustomerSupport.TAG, "User sent review : " + reviewDialog
                                    .getIsSendReview());
                        }
                        // A sent review reports success and feeds the impl a result of
                        // (REQUEST_REVIEW, 0, null), the same path as returning from the market.
                        // This dialog is not dismissed on this branch.
                        if (reviewDialog.getIsSendReview()) {
                            ZalvovanLog
                                    .showGoodReviewViewSuccess(activity.getApplicationContext(),
                                            pinId);
                            customerServiceImpl
                                    .onActivityResult(CustomerSupportImpl.REQUEST_REVIEW, 0,
                                            null);
                        } else {
                            // The flag is set before dismiss so that anything reading
                            // getIsUserClickClose after this dismissal sees true.
                            isUserClickClose = true;
                            dismiss();
                        }
                    }
                };
                reviewDialog.setOnDismissListener(onDismissListener);
                reviewDialog.show();
                // The click is logged right after the ReviewDialog is shown, before the user sends
                // or closes anything there.
                ZalvovanLog
                        .clickReviewButton(activity.getApplicationContext(), pinId, 2);
            }
        });

        Button btnLater = (Button) findViewById(
                Utils.getResourceId(activity.getApplicationContext(), "id",
                        "dialog_later"));
        // A stored status of 0 shows buttonLater1; any other value shows buttonLater2.
        int status = DataManager
                .loadReviewStatus(activity.getApplicationContext(), Session.getZone(), pinId);
        if (status == 0) {

            btnLater.setText(buttonLater1);
        } else {
            btnLater.setText(buttonLater2);
        }
        btnLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogging) {
                    Log.i(CustomerSupport.TAG, "User Clicked : later Button");
                }
                // Status is re-read at click time and stops at 2: 0 becomes 1 and is saved, 1
                // becomes 2 and is saved, and 2 stays 2 with no save.
                int status = DataManager
                        .loadReviewStatus(activity.getApplicationContext(), Session.getZone(),
                                pinId);
                if (status < 2) {
                    status++;
                    DataManager
                            .saveReviewStatus(activity.getApplicationContext(), Session.getZone(),
                                    pinId, status);
                }
                // The flag is set before dismiss so that a dismiss listener reading
                // getIsUserClickLater sees true.
                isUserClickLater = true;
                ZalvovanLog.clickReviewButton(activity.getApplicationContext(), pinId, 3);
                dismiss();
            }
        });
    }

    @Override
    public void show() {

        super.show();
    }

    @Override
    public void dismiss() {
        // Dropping the host reference keeps the dismissed dialog from holding the activity; the
        // ReviewDialog close path also ends here.
        activity = null;
        super.dismiss();
    }
}
