/*
 * A card that, while touched, fades its background, its text colors and optionally its image tints
 * toward a second set of colors, and fades them back after release. It also turns each touch into
 * a click or a long click depending on how long it was held. The touch listener records the latest
 * action and restarts the transition. A runnable posted at construction wakes every 20 ms and
 * moves a blend fraction one step toward 1 or 0 according to that action. It then recolors the
 * card and each collected child view that is not on the no-filter list.
 */
package com.zalvolix;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.List;

public class LongCard extends MaterialCardView implements Runnable
{
    /**
     * Each resting color pairs with a filter color, and the blend runs from the first of each pair
     * to the second. action holds the last touch action; -1 means no touch yet, so run changes
     * nothing.
     */
    private int cardBackgroundColor=Color.TRANSPARENT,
				cardBackgroundColorFilter=0xff2196f3,
				textColor=0xff444444,
				textColorFilter=0xffffffff,
				imageColor=0xff444444,
				imageColorFilter=0xffffffff,
				action=-1;
    
	/**
	 * percent is the blend fraction, clamped to 0 or 1 when a transition ends. filterDuration is
	 * the full transition time in ms.
	 */
	private double percent=0,
				   filterDuration=200;
	
	/**
	 * Time of the last ACTION_DOWN, compared on ACTION_UP to choose between a click and a long
	 * click.
	 */
	private long time;
	
	/**
	 * isStop is set when a transition reaches its end, so run stops recoloring until the next
	 * touch event clears it.
	 */
	private boolean isStop=false,
					imageFilter=false;
	
	/**
	 * views is a scratch list that each top-level foreachView call clears and refills, so a
	 * returned list changes on the next call.
	 */
	private List<View> views=new ArrayList<>(),
			   noFilterViews=new ArrayList<>();
	
	public LongCard(Context context)
	{
		super(context);
		init();
	}
	
	public LongCard(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		init();
	}
	
	public LongCard(Context context,AttributeSet attrs,int defStyleAttr)
	{
		super(context,attrs,defStyleAttr);
		init();
	}
	
	private void init()
	{
		// Starts the polling loop, which reposts itself every 20 ms for the life of the view.
		post(this);
		setOnTouchListener(new CardTouchListener());
	}
	
	/**
	 * Applies the resting colors at once, without blending, to collected views outside the
	 * no-filter list; ImageViews are collected only when imageFilter is set.
	 */
	public void initStyle()
	{
		
		for(View v:foreachView(this))
			if(!noFilterViews.contains(v))
				if(v instanceof TextView)
				((TextView)v).setTextColor(textColor);
				else if(v instanceof ImageView)
				((ImageView)v).setColorFilter(imageColor);
	}
	
	class CardTouchListener implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Every event clears isStop, so a press or release restarts the transition from the
			// current percent rather than from 0 or 1.
			action=event.getAction();
			isStop=false;
			// Holding under 500 ms counts as a click: down at 1000 and up at 1400 calls
			// performClick, while up at 1600 calls performLongClick.
			if(action == MotionEvent.ACTION_DOWN)
				time=System.currentTimeMillis();
				else if(action == MotionEvent.ACTION_UP)
				if(System.currentTimeMillis()-time<500)
					performClick();
					else
					performLongClick();
			// Returning true consumes every event, so clicks reach listeners only through the
			// calls above.
			return true;
		}
	}
	
	@Override
	public void setCardBackgroundColor(int color)
	{
		// Stored as the blend's start color, and shown at once.
		cardBackgroundColor=color;
		super.setCardBackgroundColor(color);
	}
	
	public void setCardBackgroundColorFilter(int color)
	{
		cardBackgroundColorFilter=color;
	}
	
	public void setTextColor(int color)
	{
		textColor=color;
	}
	
	public void setTextColorFilter(int color)
	{
        textColorFilter=color;
	}
	
	public void setImageColor(int color)
	{
		imageColor=color;
	}
	
	public void setImageColorFilter(int color)
	{
		imageColorFilter=color;
	}
	
	public void setImageFilter(boolean flag)
	{
		imageFilter=flag;
	}
	
	public void setNoFilterViews(View[] views)
	{
		noFilterViews.clear();
		// Replaces the list; views are matched later with contains.
		for(int a=0;a<views.length;a++)
			noFilterViews.add(views[a]);
	}
	
	public void setFilterDuration(double duration)
	{
		// Rounds down to a multiple of the 20 ms tick, with a floor of 20: 250 becomes 240, and
		// both 30 and 10 become 20.
		filterDuration= duration > 20 ? (int)(duration/20)*20 : 20;
	}
	
	public void addNoFilterViews(View[] views)
	{
		for(int a=0;a<views.length;a++)
			noFilterViews.add(views[a]);
	}
	
	public int getCardBackgroundColorFilter()
	{
		return cardBackgroundColorFilter;
	}
	
	public int getTextColor()
	{
		return textColor;
	}
	
	public int getTextColorFilter()
	{
		return textColorFilter;
	}
	
	public int getImageColor()
	{
		return imageColor;
	}
	
	public int getImageColorFilter()
	{
		return imageColorFilter;
	}
	
	public boolean getImageFilter()
	{
		return imageFilter;
	}
	
	/**
	 * Returns the live list, so changing it changes which views are skipped.
	 */
	public List<View> getNoFilterViews()
	{
		return noFilterViews;
	}
	
	public double getFilterDuration()
	{
		return filterDuration;
	}
	
	private List<View> foreachView(ViewGroup v)
	{
		// Only the top-level call starts a fresh list; nested groups add to it
		if(v==this)
			views.clear();
		// Recurses into child groups without adding the groups themselves, so only leaf views are
		// collected.
		for(int a=0;a<v.getChildCount();a++)
			if(v.getChildAt(a)instanceof ViewGroup)
			foreachView((ViewGroup)v.getChildAt(a));
			else
			if(v.getChildAt(a)instanceof TextView || imageFilter&&v.getChildAt(a)instanceof ImageView)
			views.add(v.getChildAt(a));
			return views;
	}
	
	// Steps the color transition every 20 ms while pressed (towards the filter colors) or released (back)
	@Override
	public void run()
	{
		if(!isStop)
		{
			if(action==MotionEvent.ACTION_DOWN||action==MotionEvent.ACTION_MOVE)
			{
				// Each tick adds 20/filterDuration; with the default 200 that is 0.1, so about 10
				// ticks (200 ms) reach the full filter colors.
				percent+=20/filterDuration;
				if(percent<=1)
				{
					// Calls super so the blended color does not replace the start color that this
					// class's setCardBackgroundColor stores.
					super.setCardBackgroundColor((int)new ArgbEvaluator().evaluate((float)percent, cardBackgroundColor, cardBackgroundColorFilter));
					for(View v:foreachView(this))
						if(!noFilterViews.contains(v))
							if(v instanceof TextView)
							((TextView)v).setTextColor((int)new ArgbEvaluator().evaluate((float)percent, textColor, textColorFilter));
							else if(v instanceof ImageView)
							((ImageView)v).setColorFilter((int)new ArgbEvaluator().evaluate((float)percent, imageColor, imageColorFilter));
					}
					else
				{
					// Once percent passes 1, the transition ends at exactly 1, so the release
					// starts from the full filter colors.
					isStop=true;
					percent=1;
				}
			}
			else if(action == MotionEvent.ACTION_UP||action == MotionEvent.ACTION_CANCEL)
			{
                // Release mirrors the press, stepping back toward the resting colors by the same
                // amount per tick.
                percent-=20/filterDuration;
				if(percent>=0)
				{
					super.setCardBackgroundColor((int)new ArgbEvaluator().evaluate((float)percent, cardBackgroundColor, cardBackgroundColorFilter));
					for(View v:foreachView(this))
						if(!noFilterViews.contains(v))
							if(v instanceof TextView)
							((TextView)v).setTextColor((int)new ArgbEvaluator().evaluate((float)percent, textColor, textColorFilter));
							else if(v instanceof ImageView)
							((ImageView)v).setColorFilter((int)new ArgbEvaluator().evaluate((float)percent, imageColor, imageColorFilter));
				}
				else 
				{
					// Below 0 the resting colors are reached, and percent is clamped so the next
					// press starts from 0.
					isStop=true;
					percent=0;
				}
            }
		}
		// Reposts whether or not a transition is running, so polling continues while isStop is
		// true.
		postDelayed(this, 20);
	}

}
