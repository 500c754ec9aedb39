/*
 * A text view that draws its text twice. TextView paints it in the background text color, and
 * onDraw repaints it with a separate paint in the progress color, clipped to progress over max of
 * the text's measured width. setProgressText keeps both strings the same, and the size and bold
 * setters update both paints so the two copies line up. Progress and max are range-checked the
 * same way as in LongProgressBar.
 */
package com.zalvolix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class LongProgressText extends TextView
{
	/**
	 * textSize is in sp; height and width are in pixels from the last size change; progress runs
	 * from 0 to max.
	 */
	private double textSize=16,
				   height,
				   width,
				   progress = 0, 
				   max = 100;

	private int backgroundTextColor=0xffffffff,
				progressTextColor=0xff2196f3;
	
	private String text="";

	/**
	 * A separate paint lets the overlay have its own color and stroke.
	 */
	private Paint textPaint = new Paint();

	public LongProgressText(Context context)
	{
		super(context);
		init();
	}

	public LongProgressText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public LongProgressText(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init();
	}

	public void init()
	{
		setProgressTextSize(textSize);
		setBackgroundTextColor(backgroundTextColor);
		setProgressTextColor(progressTextColor);
		// FILL_AND_STROKE lets setProgressTextStrokeWidth thicken the overlay glyphs.
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		textPaint.setAntiAlias(true);
		
	}

    @Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Paint.FontMetrics fm=textPaint.getFontMetrics();
		int baseline=(int)(height - fm.ascent - fm.descent) / 2; 
		// Draw the progress-colored text only over the covered part
		canvas.clipRect(0, 0, (int)(textPaint.measureText(text) / max * progress), (int)height);
		// With text 80 px wide, max 100 and progress 75, the clip ends at 60 px; the overlay is
		// drawn from x 0 over the base text.
		canvas.drawText(text, 0, baseline, textPaint); 
		init();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		width=w;
		height=h;
	}
	
	private double sp2px(double spVal) 
	{
		// The same conversion TextView.setTextSize makes, so the paint matches the view text.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float)spVal, this.getContext().getResources().getDisplayMetrics());
	}

	public void setProgressText(String str)
	{
		text=str;
		// Keeps the TextView text and the overlay string the same so the two copies overlap.
		setText(str);
	}

	public void setProgressTextSize(double size)
	{
		textSize=size;
		// The view takes sp directly, while the overlay paint needs pixels, so only the paint size
		// is converted.
		setTextSize((float)size);
		textPaint.setTextSize((float)sp2px(size));
	}
	
	public void setBackgroundTextColor(int color)
	{
		backgroundTextColor=color;
		setTextColor(color);
		
	}

	public void setProgressTextColor(int color)
	{
		progressTextColor=color;
		textPaint.setColor(color);
	}

	public void setProgress(double val)
	{
		// Values outside 0 to max are ignored.
		if (val <= max && !(val<0))
		{
			progress = val;
			// Setting the text again makes TextView redraw, so the new clip width shows.
			setProgressText(text);
		}

	}

	public void setMax(double v)
	{
		if (v>0)
		{
			max = v;
			// Lowers progress to the new max if it was above it.
			setProgress(Math.min(progress, v));
		}
	}

	public void setFakeBoldText(boolean flag)
	{
		getPaint().setFakeBoldText(flag);
		// Applied to both paints so the overlay glyphs keep the same width as the base text.
		textPaint.setFakeBoldText(flag);
	}
	
	public void setBackgroundTextStrokeMode(boolean flag)
	{
		// Affects only the base text; the overlay paint keeps FILL_AND_STROKE.
		if(flag)
			getPaint().setStyle(Paint.Style.STROKE);
			else
			getPaint().setStyle(Paint.Style.FILL);
	}

	public void setBackgroundTextStrokeWidth(float width)
	{
		getPaint().setStrokeWidth(width);
	}
	
	public void setProgressTextStrokeWidth(float width)
	{
		textPaint.setStrokeWidth(width);
	}
	
	public String getProgressText()
	{
		return text;
	}

	public double getProgressTextSize()
	{
		return textSize;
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

	public Paint getTextPaint()
	{
		return textPaint;
	}
}
