/*
 * A rounded card that shows progress as a filled strip with a centered percentage label. The part
 * of the label the strip covers is painted in a second color. The strip is a child LinearLayout
 * whose width is the card width times progress over max. The label is a LongProgressText whose
 * overlay reaches the bar's edge using the value from getTextProgress. init pushes all stored
 * styling to the card and both children; it runs on construction, size change, measure and draw,
 * so the fill width is recomputed from the latest size. Most setters store their value and forward
 * it to the child that shows it.
 */
package com.zalvolix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.material.card.MaterialCardView;

public class LongProgressBar extends MaterialCardView
{
	/**
	 * Sizes are in pixels; height is 56 dp until the first size change, radius -1 picks the
	 * half-height default, and textSize is passed to the label in sp.
	 */
	private double progress=0, 
				   max=100,
				   width,
				   height=dp2px(56),
				   radius=-1,
				   textSize=20;
	
			   
	private int progressColor=0xff2196f3, 
				backgroundColor=0x332196f3,
				backgroundTextColor=0xff2196f3,
				progressTextColor=0xffffffff;
	
	/**
	 * Field initializers run after the super constructor, so getContext() is available; the
	 * constructors then add the strip before the label, which puts the label on top.
	 */
	private LinearLayout progressView=new LinearLayout(getContext());
	
	private LongProgressText progressText=new LongProgressText(getContext());
	
	private String text="0.0 %";
	
	public LongProgressBar(Context context)
	{
		super(context);
		init();
		addView(progressView);
		addView(progressText);
	}

	public LongProgressBar(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		init();
		addView(progressView);
		addView(progressText);
	}
	
	public LongProgressBar(Context context,AttributeSet attrs,int defStyleAttr)
	{
		super(context,attrs,defStyleAttr);
		init();
		addView(progressView);
		addView(progressText);
	}
	
	private void init()
	{
        setCardElevation(0);
		setBackgroundColor(backgroundColor);
		setRadius(radius);
		// Fill width in pixels: width 400, max 100 and progress 25 give 100 px.
		progressView.setLayoutParams(new FrameLayout.LayoutParams((int)(width/max*progress),(int)height));
		// Sets the color only while the fill has no background, so a drawable from
		// setProgressDrawable stays.
		if(getProgressDrawable()==null)
			setProgressColor(progressColor);
		// The label wraps its text and is centered in the card, so its left edge moves as the text
		// width changes.
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity=Gravity.CENTER;
		progressText.setLayoutParams(params);
		progressText.setProgress(getTextProgress());
		setText(text);
		setTextSize(textSize);
		setProgressTextColor(progressTextColor);
		setBackgroundTextColor(backgroundTextColor);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		width=w;
		height=h;
		// The new width and height feed the fill width and the default radius, so init reapplies
		// them.
		init();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		init();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		init();
	}
	
	private double dp2px(double dpVal) 
	{
		return (this.getContext().getResources().getDisplayMetrics().scaledDensity * dpVal + 0.5f);
	}

	public void setProgress(double value)
	{
		// Values outside 0 to max are ignored, leaving progress unchanged.
		if (value <= max && !(value<0))
	{
		progress=value;
		progressView.setLayoutParams(new FrameLayout.LayoutParams((int)(width/max*progress),(int)height));
		// Shows one decimal: 25 of max 100 gives "25.0 %", formatted with the default locale.
		setText(String.format("%.1f %%", (progress/max)*100));
		// Recomputed after the text changes, because the mapping depends on the measured text
		// width.
		progressText.setProgress(getTextProgress());
	}
	}
	
	public void setMax(double value)
	{
		if (value>0)
	{
		max=value;
		// Reapplies the current progress, lowered to the new max if above it, so the fill width
		// uses the new max.
		setProgress(Math.min(progress,value));
		// The label keeps its own max, so its clip fraction uses the same scale as the bar.
		progressText.setMax(value);
	}
	}
	
	public void setProgressColor(int color)
	{
		progressColor=color;
		progressView.setBackgroundColor(color);
	}
	
	public void setProgressDrawable(Drawable drawable)
	{
		// Becomes the fill's background, replacing any color from setProgressColor;
		// getProgressDrawable returns it.
		progressView.setBackgroundDrawable(drawable);
	}

	@Override
	public void setBackgroundColor(int color)
	{
		// Routed to the card background color rather than the plain view background.
		backgroundColor=color;
        setCardBackgroundColor(color);
	}
	
	public void setText(String str)
	{
		text=str;
		progressText.setProgressText(str);
	}
	
	public void setTextSize(double size)
	{
		textSize=size;
		progressText.setProgressTextSize(size);
	}
	
	public void setProgressTextColor(int color)
	{
		progressTextColor=color;
		progressText.setProgressTextColor(color);
	}

	public void setBackgroundTextColor(int color)
	{
		backgroundTextColor=color;
		progressText.setBackgroundTextColor(color);
	}
	
	public void setRadius(double value)
	{
		radius=value;
		// Stores the requested value and applies the resolved one from getRadius, so -1 becomes
		// half the current height.
		super.setRadius(getRadius());
	}
	
	public void setFakeBoldText(boolean flag)
	{
		progressText.setFakeBoldText(flag);
	}

	public void setBackgroundTextStrokeMode(boolean flag)
	{
		progressText.setBackgroundTextStrokeMode(flag);
	}
	
	public void setBackgroundTextStrokeWidth(float width)
	{
		progressText.setBackgroundTextStrokeWidth(width);
	}

	public void setProgressTextStrokeWidth(float width)
	{
		progressText.setProgressTextStrokeWidth(width);
	}

	public String getText()
	{
		return text;
	}

	public double getTextSize()
	{
		return textSize;
	}
	
	public int getBackgroundColor()
	{
		return backgroundColor;
	}
	
	public int getProgressColor()
	{
		return progressColor;
	}
	
	public Drawable getProgressDrawable()
	{
		return progressView.getBackground();
	}

	public int getBackgroundTextColor()
	{
		return backgroundTextColor;
	}

	public int getProgressTextColor()
	{
		return progressTextColor;
	}
	
	public double getProgress()
	{
		return progress;
	}
	
	public double getMax()
	{
		return max;
	}
	
	// A radius of -1 means half the height (fully rounded ends)
	@Override
	public float getRadius()
	{
		return (float)(radius==-1?height/2:radius);
	}
	
	public LinearLayout getProgressView()
	{
		return progressView;
	}
	
	public LongProgressText getTextView()
	{
		return progressText;
	}
	
	public Paint getTextPaint()
	{
		return progressText.getTextPaint();
	}
	
	// Maps the bar's progress onto the centered text so the highlighted part of the text follows the bar edge
	public double getTextProgress()
	{
		// For example, with width 400, text 80 px wide, max 100 and progress 55, the bar edge is
		// at 220 px and the centered text spans 160 to 240. That gives ((0.55-0.5)/80*400+0.5)*100
		// = 75, which is 60 px into the text.
		double textProgress=((progress/max-0.5)/getTextPaint().measureText(text)*width+0.5)*max;
		// Clamped to 0..max: progress 10 in the same example gives -150, so 0 is returned because
		// the edge has not yet reached the text.
		return textProgress>=0&&textProgress<=max?textProgress:textProgress>max?max:0;
	}
	
}
