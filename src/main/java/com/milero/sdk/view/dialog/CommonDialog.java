/*
 * Shows a dialog with a title, a message and one or two buttons, built from a layout whose ids are
 * found by name. The constructor sets the no-title feature, inflates the layout, fills in the
 * texts and wires the buttons. Each wired button cancels the dialog first and then calls the
 * listener stored in its field. Listeners are read at click time, so the chained setters can be
 * called after construction.
 */
package com.milero.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milero.sdk.util.ResourceUtil;

public class CommonDialog extends Dialog {
	
    public TextView  titleTextView,contentTextView;
    public Button leftButton,rightButton;
    public DialogInterface.OnClickListener leftListener,rightListener;
    
    public CommonDialog(Context context, String titleText, String contentText) {
		super(context,ResourceUtil.getStyleId(context, "ppa_waite_dialog"));
		// The three-argument form always builds the two-button layout.
		InitCommonDialog(context, titleText, contentText, false);
	}

    public CommonDialog(Context context, String titleText, String contentText, boolean isSingleButton) 
    {
        super(context, ResourceUtil.getStyleId(context, "ppa_waite_dialog"));
        InitCommonDialog(context, titleText, contentText, isSingleButton);
    }

    public void InitCommonDialog(Context context, String titleText, String contentText, boolean isSingleButton){
    	// Has to come before setContentView, because window features cannot be requested once
    	// content has been added.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setCanceledOnTouchOutside(false); // 设置窗口外不可点击
    	
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "ppa_common_dialog"), null);  
        setContentView(view);
        
        titleTextView = view.findViewById(ResourceUtil.getId(context, "title"));
        contentTextView = view.findViewById(ResourceUtil.getId(context, "content"));
        leftButton = view.findViewById(ResourceUtil.getId(context, "left"));
        rightButton = view.findViewById(ResourceUtil.getId(context, "right"));
        
        titleTextView.setText(titleText);
        contentTextView.setText(contentText);
        
        leftButton.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancel();
				// With a null listener, a click only cancels the dialog. Both buttons pass 0 as
				// the which argument.
				if(leftListener != null)
					leftListener.onClick(CommonDialog.this, 0);
			}
		});

        // In single-button mode the left button is centered in its RelativeLayout parent and the
        // right one is hidden. No click handler is attached to the right button, so rightListener
        // is never called.
        if (isSingleButton) {

            android.widget.RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftButton.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            leftButton.setLayoutParams(params);
            rightButton.setVisibility(View.GONE);
			
		} else
        rightButton.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancel();
				if(rightListener != null)
					rightListener.onClick(CommonDialog.this, 0);
			}
		});
    }
    
    /**
     * Both text setters return this for chaining. In single-button mode, the right text goes to a
     * hidden button.
     */
    public CommonDialog setLeftButtonText(String text)
    {
    	leftButton.setText(text);
    	return this;
    }
    
    public CommonDialog setRightButtonText(String text)
    {
    	rightButton.setText(text);
    	return this;
    }
    
    /**
     * Stores the callback run after the left button cancels the dialog; null turns the callback
     * off.
     */
    public CommonDialog setOnLeftCliListener(DialogInterface.OnClickListener listener)
    {
    	leftListener = listener;
    	return this;
    }
    
    public CommonDialog setOnRightCliListener(DialogInterface.OnClickListener listener)
    {
    	rightListener = listener;
    	return this;
    }
    

}
