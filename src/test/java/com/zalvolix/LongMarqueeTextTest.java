package com.zalvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

/** Text measures 1 px a character here, so LONG is 30 px wide in a view 20 px wide. */
@RunWith(RobolectricTestRunner.class)
public class LongMarqueeTextTest
{
	private static final String LONG="A text far wider than the view";

	private final Activity activity=Robolectric.buildActivity(Activity.class).setup().get();

	private final LongMarqueeText text=new LongMarqueeText(activity);

	/** Shows the text in a view 20 px wide and starts it. */
	private void show(String value)
	{
		text.setText(value);
		// At 1 px a character, LONG is 30 px wide in this 20 px view; "short" is 5 px.
		activity.setContentView(text, new ViewGroup.LayoutParams(20, 30));
		settleAndStart();
	}

	/**
	 * Draws as a device's frames would (the first draw measures, and its relayout asks for a
	 * second), then starts the marquee, which each relayout under Robolectric stops.
	 */
	private void settleAndStart()
	{
		for(int a=0;a<2;a++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			draw();
		}
		shadowOf(Looper.getMainLooper()).idle();
		text.startMarquee();
	}

	private ShadowCanvas draw()
	{
		Canvas canvas=new Canvas(Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888));
		text.draw(canvas);
		return shadowOf(canvas);
	}

	/**
	 * Runs the marquee's 5 ms steps one by one, as its postDelayed would: under Robolectric a
	 * step's redraw also moves the clock, so idleFor would run an uneven number of them.
	 */
	private void tick(int steps)
	{
		for(int a=0;a<steps;a++)
			text.run();
	}

	@Test
	public void longTextScrollsWrapsAndStopsAfterItsRepeats()
	{
		text.setTextPadding(10);
		text.setRepeatTimes(2);
		show(LONG);
		// After the TextView's own text, copies one text width plus padding to each side.
		ShadowCanvas canvas=draw();
		int count=canvas.getTextHistoryCount();
		// With padding 10, the copies sit at 30 + 10 = 40 px on each side.
		assertEquals(40, canvas.getDrawnTextEvent(count-2).x, 0);
		assertEquals(-40, canvas.getDrawnTextEvent(count-1).x, 0);
		// It steps by itself, 2 px a step.
		shadowOf(Looper.getMainLooper()).idle();
		int scrollX=text.getScrollX();
		assertTrue(scrollX>0&&scrollX%2==0);
		// scrollX is even, so this lands exactly on 38.
		tick((38-scrollX)/2);
		assertEquals(38, text.getScrollX());
		// 38 + 2 reaches 40, one text width plus padding, so the scroll wraps to 0 and one repeat
		// is counted.
		tick(1);
		assertEquals(0, text.getScrollX());
		assertEquals(1, text.getMarqueeTimes());
		assertFalse(text.isStop());
		// 20 steps of 2 px make another full 40 px pass, which is the second and last repeat.
		tick(20);
		assertEquals(2, text.getMarqueeTimes());
		assertTrue(text.isStop());
		// Once stopped, more steps leave the text at 0.
		tick(5);
		assertEquals(0, text.getScrollX());
	}

	@Test
	public void textNarrowerThanTheViewStaysStill()
	{
		show("short");
		tick(5);
		assertEquals(0, text.getScrollX());
	}

	@Test
	public void slowSpeedScrollsAPixelEveryFewSteps()
	{
		// At 0.2 px a step, two steps add up to too little to move, and the third brings scrollX
		// to 1.
		text.setSpeed(0.2);
		show(LONG);
		tick(2);
		assertEquals(0, text.getScrollX());
		tick(1);
		assertEquals(1, text.getScrollX());
	}

	@Test
	public void repeatTimesBelowMinusOneStopsAndNegativePaddingIsZero()
	{
		// -2 ends up as 0 repeats, so the marquee does not move; the -3 padding is read back as 0.
		text.setRepeatTimes(-2);
		text.setTextPadding(-3);
		show(LONG);
		tick(3);
		assertEquals(0, text.getRepeatTimes());
		assertEquals(0, text.getScrollX());
		assertEquals(0, text.getTextPadding(), 0);
	}

	@Test
	public void newTextIsMeasuredAndScrolls()
	{
		show("short");
		text.setText(LONG);
		// New text has to be laid out and drawn again before its width is known and the marquee
		// can scroll.
		settleAndStart();
		int scrollX=text.getScrollX();
		tick(1);
		assertEquals(scrollX+2, text.getScrollX());
	}

	@Test
	public void restartReturnsToTheStart()
	{
		show(LONG);
		tick(5);
		text.stopMarquee();
		// A restart goes back to 0 and then moves at the usual 2 px a step.
		text.restartMarquee();
		assertEquals(0, text.getScrollX());
		tick(1);
		assertEquals(2, text.getScrollX());
	}
}
