/*
 * A single-line text view that scrolls its text sideways in a loop when the text is wider than the
 * view. onDraw draws two extra copies, each one text width plus a gap away on either side, so a
 * copy slides in behind the original as the view scrolls. run, reposted every 5 ms, scrolls by a
 * speed-based step and snaps back to 0 after one full cycle; the jump is hidden because a copy
 * sits at that offset. setText clears the measured width and restarts the loop.
 */
package com.zalvolix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class LongMarqueeText extends TextView implements Runnable
{

	/**
	 * repeatTimes of -1 loops without limit and 0 stops scrolling; marqueeTimes counts cycles
	 * since the last restart.
	 */
	private int repeatTimes=-1,
				marqueeTimes=0;
	
	private float textWidth;
	/**
	 * pendingScroll carries sub-pixel steps for slow speeds; textPadding is the gap in pixels
	 * between copies.
	 */
	private double pendingScroll=0, 
				   width,
				   height,
				   speed=1,
				   textPadding=dp2px(200);
	
	private boolean measured=false, 
					isStop=false;
	
	public LongMarqueeText(Context context)
	{
		super(context);
	}
	
	public LongMarqueeText(Context context,AttributeSet attrs)
	{
		super(context,attrs);
	}
	
	public LongMarqueeText(Context context,AttributeSet attrs,int defStyleAttr)
	{
		super(context,attrs,defStyleAttr);
	}
	
	private void init()
	{
		// Runs from onDraw whenever setText has cleared measured; run waits while textWidth is
		// still 0.
		textWidth=getPaint().measureText(getText().toString());
		measured=true;
		setSingleLine();
	}
	
	private double dp2px(double dpVal) 
	{
		return (this.getContext().getResources().getDisplayMetrics().scaledDensity * dpVal + 0.5f);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Paint.FontMetrics fm=getPaint().getFontMetrics();
		// Centers the text vertically: ascent is negative, so a 100 px view with ascent -30 and
		// descent 8 gives (100+30-8)/2 = 61.
		int baseline=(int)(height - fm.ascent - fm.descent) / 2; 
		if(!measured) init();
		if(width<textWidth&&!isStop)
		{
			canvas.drawText(getText().toString(), textWidth+(float)textPadding, baseline, getPaint());
			canvas.drawText(getText().toString(), -textWidth-(float)textPadding, baseline, getPaint());
		}
	}
	

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		width=w;
		height=h;
	}
	
	public void restartMarquee()
	{
		scrollTo(0,0);
		marqueeTimes=0;
		pendingScroll=0;
		startMarquee();
	}
	
	@Override
	public void run()
	{
		// Until both widths are known, the loop retries every 200 ms.
		if(textWidth!=0&&width!=0)
		{
		// When any of these fail, run returns without reposting, and only startMarquee or
		// restartMarquee resumes it.
		if(width<textWidth && !isStop && speed!=0 && repeatTimes!=0)
		{
			// Slow speeds accumulate fractional steps until a whole pixel is reached
			if (((int) (speed*2)) == 0) 
			{
				// For example, speed 0.2 gives 0.4 px per tick; after three ticks 1.2 px scrolls 1
				// px and the remaining 0.2 is dropped.
				pendingScroll += speed*2;
				if ((int) pendingScroll != 0)
				{
					scrollBy((int) pendingScroll, 0);
					pendingScroll = 0;
				}
			}
			else
				scrollBy((int) (speed*2), 0);
			// A negative speed scrolls the other way, so the sign is flipped before comparing with
			// the cycle length.
			if((speed>0?1:-1)*getScrollX() >= textWidth + textPadding)
			{
				marqueeTimes ++;
				scrollTo(0,0);
				if( repeatTimes!=-1)
					if(marqueeTimes>=repeatTimes)
						{
							stopMarquee();
							return;
						}
			}
			postDelayed(this, 5);
		}
		}
		else
		postDelayed(this,200);
	}

	@Override
	public void setText(CharSequence text, BufferType type)
	{
		super.setText(text, type);
		measured=false;
		startMarquee();
	}

	public void startMarquee()
	{
		isStop = false;
		removeCallbacks(this);
		post(this);
	}

	public void stopMarquee()
	{
		// The next run sees the flag and stops reposting, and onDraw stops drawing the copies.
		isStop = true;
	}

	public void setSpeed(double level)
	{
		speed=level;
	}
	
	public void setRepeatTimes(int times)
	{
		// Values of -2 or less become 0, which stops scrolling.
		repeatTimes = times <= -2 ? 0 : times;
	}

	public void setTextPadding(double padding)
	{
		textPadding = padding > 0 ? padding : 0;
	}
	
	@Override
	public void setSingleLine(boolean singleLine)
	{
		// Ignores the argument, so the text always stays on one line.
		super.setSingleLine(true);
	}
	
	public double getSpeed()
	{
		return speed;
	}

	public int getRepeatTimes()
	{
		return repeatTimes;
	}

	public double getTextPadding()
	{
		return textPadding;
	}

	public int getMarqueeTimes()
	{
		return marqueeTimes;
	}

	public boolean isStop()
	{
		return isStop;
	}

}
