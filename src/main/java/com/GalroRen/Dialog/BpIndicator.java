/*
 * Shows a full-screen, translucent dialog holding a centered 200x200 progress spinner, used as a
 * busy indicator that swallows touches. The shorter static show overloads supply defaults: not
 * indeterminate, not cancelable, no cancel listener, and the default type where none is given.
 * They all end in the seven-argument version, which builds the dialog, shows it and returns it.
 * The caller keeps the returned dialog to call Dismiss or BpIndicatorIsShowing later.
 */
package com.GalroRen.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.DalreTo.MainActivity.MainActivity;

public class BpIndicator extends Dialog
{
	// Activity Indicator Type
	public static final int e_BpActivityIndicator_Type_Default = 0;
	/**
	 * Selects the animated "custom_progressbar" drawable; any other type value leaves the
	 * ProgressBar with its default look.
	 */
	public static final int e_BpActivityIndicator_Type_Custom = 1;

	public static BpIndicator show(Context context, CharSequence title, CharSequence message, int Activity_Indicator_Type)
    {
        return show(context, title, message, false, Activity_Indicator_Type);
    }
	
	public static BpIndicator show(Context context, CharSequence title, CharSequence message)
    {
        return show(context, title, message, false, e_BpActivityIndicator_Type_Default);
    }

    public static BpIndicator show(Context context, CharSequence title, CharSequence message, boolean indeterminate, int Activity_Indicator_Type)
    {
        return show(context, title, message, indeterminate, false, null, Activity_Indicator_Type);
    }

    public static BpIndicator show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, int Activity_Indicator_Type)
    {
        return show(context, title, message, indeterminate, cancelable, null, Activity_Indicator_Type);
    }

    
    /**
     * Only this overload builds anything. The dialog is already visible when it returns.
     */
    public static BpIndicator show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener, int Activity_Indicator_Type)
    {
        
        BpIndicator dialog = new BpIndicator(context);
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.getWindow().setGravity(Gravity.CENTER);

        // ViewGroup.LayoutParams sizes are in pixels, so the spinner is 200 by 200 pixels whatever
        // the screen density.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(200, 200);

        // And set the content view on the dialog
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setLayoutParams(params);
        // The custom type forces indeterminate mode even when the caller passed indeterminate as
        // false.
        if(e_BpActivityIndicator_Type_Custom == Activity_Indicator_Type)
        {
            progressBar.setIndeterminate(true);
            
            progressBar.setIndeterminateDrawable(MainActivity.GetResDrawable("custom_progressbar", "anim"));
        }
        
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.addView(progressBar);
        // The layout fills the window and centers its child, which keeps the spinner in the middle
        // of the screen.
        dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
     
        dialog.show();

        return dialog;
    }
	
	public BpIndicator(Context context)
    {
        // The translucent full-screen theme makes the window cover the whole screen while the
        // content behind it stays visible.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }
	
	/**
	 * Returning true without calling super also skips Dialog's own touch handling, so a touch
	 * never cancels the dialog.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent cEvent)
	{
		// if ProgressBar is showing, The touch event does not occur other UI
		return true;
	}

	public void Dismiss()
	{
		this.dismiss();
	}

	public boolean BpIndicatorIsShowing()
	{
		return this.isShowing();
	}
}
