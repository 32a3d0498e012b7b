/*
 * Renders one line of text in a view that starts invisible. setText stores the string and measures
 * it with the shared TextPaint plus a fixed padding. It then makes the right margin negative, so
 * the view can be wider than its parent, and requests a redraw. onMeasure sizes the height to one
 * text line, and onDraw paints the text from the left edge.
 */
package com.milero.sdk.view;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.ViewUtil;

public class MarqueeView extends View {
	public TextPaint paint;
	public String text;
	public float textWidth;
	public int textPadding;
	public int screenWidth = 0;

	public MarqueeView(Context context) {
		this(context, null);
	}
	
	public MarqueeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	/**
	 * Called once from the constructor chain to set up the paint that measuring and drawing share.
	 * screenWidth is read here from the default display and is only logged by onDraw.
	 */
	public final void init(Context context, AttributeSet attrs) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		paint = new TextPaint();
		paint.setAntiAlias(true);
		textPadding = 10;
		paint.setTextSize(ViewUtil.dpToPx(14, this));
		paint.setColor(Color.WHITE);
		paint.setShadowLayer(0, 0, 0, 0);
		
		setVisibility(View.INVISIBLE);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// textWidth stays 0 until setText runs. After that it is at least textPadding, since an
		// empty string measures 0 and 10 is added.
		if (!TextUtils.isEmpty(text) && textWidth!= 0) {
			LogUtil.dwithLine("screenWidth = "+screenWidth);
			// The baseline is paddingTop minus ascent. With paddingTop 4 and ascent -13 it sits at
			// 17, so the tallest glyphs start right at the top padding.
			canvas.drawText(text, 0, getPaddingTop() - paint.ascent(), paint);

		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// ascent is negative, so descent - ascent is the full line height: descent 4 and ascent
		// -13 give 17, and then the vertical padding is added.
		int height = (int) (paint.descent() - paint.ascent()) + getPaddingBottom() + getPaddingTop();
		
		// The width is taken from the spec size whatever the spec mode is.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		
		setMeasuredDimension(width, height);
	}

	public void setCompleteListener(MarqueeView.OnCompleteListener listener) {
	}
	
	public void setInterpolator(TimeInterpolator interpolator) {
	}

	public void setText(String text) {
		this.text = text;
		// measureText gives the width in pixels at the 14dp size set in init, and the 10 px
		// padding is added on top.
		textWidth = paint.measureText(text)+textPadding;
		// push the right edge out so the full text width fits
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)getLayoutParams();
		// The cast requires the view to already have FrameLayout params; text measuring 200 px
		// gives a right margin of -210.
		layoutParams.rightMargin = -(int)textWidth;
		setLayoutParams(layoutParams);
		invalidate();
	}

	public interface OnCompleteListener {

	}
}
