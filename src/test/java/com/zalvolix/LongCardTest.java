/*
 * Drives a LongCard with touch events and advances the paused main looper so that the card's
 * colour blend can run. The tests then read text and background colours, image filters and click
 * counts. show must run before touch, because it adds the content, sets the listeners and attaches
 * the card. Most tests never call initStyle, so they use the card's starting colours.
 */
package com.zalvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LongCardTest
{
	/**
	 * The activity is built from ExampleActivity so the card is created under the theme that
	 * activity sets.
	 */
	private final Activity activity=Robolectric.buildActivity(ExampleActivity.class).setup().get();

	private final LongCard card=new LongCard(activity);

	private final TextView text=new TextView(activity);

	/**
	 * The listeners set in show update these counts; JUnit makes a new instance for each test, so
	 * every test starts at zero.
	 */
	private int clicks, longClicks;

	/** Shows the card, holding the given views, and counts its clicks. */
	private void show(View... views)
	{
		LinearLayout content=new LinearLayout(activity);
		for(View v:views)
			content.addView(v);
		card.addView(content);
		card.setOnClickListener(v -> clicks++);
		card.setOnLongClickListener(v -> { longClicks++; return true; });
		// This replaces the example's own views, so the card is the only content.
		activity.setContentView(card);
		// Running pending tasks lets layout finish before any touch is sent.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends a touch event, then lets the card's 20 ms steps run for the given time. */
	private void touch(int action, long millis)
	{
		// The event is placed at the card's top-left corner, with a down time and event time of
		// zero.
		card.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void pressBlendsToTheFilterColoursAndReleaseBlendsBackAndClicks()
	{
		show(text);
		card.initStyle();
		assertEquals(0xff444444, text.getCurrentTextColor());
		// After 60 ms, which is three 20 ms steps, the red channel should lie strictly between the
		// start (0x44) and the target (0xff), showing a partial blend.
		touch(MotionEvent.ACTION_DOWN, 60);
		int red=Color.red(text.getCurrentTextColor());
		assertTrue(red>0x44&&red<0xff);
		// MOVE keeps the card pressed, and a further second lets the blend reach white text on a
		// blue card.
		touch(MotionEvent.ACTION_MOVE, 1000);
		assertEquals(0xffffffff, text.getCurrentTextColor());
		assertEquals(0xff2196f3, card.getCardBackgroundColor().getDefaultColor());
		// Release blends back to the start colours and clicks once; about two seconds of looper
		// time during the press still gave no long click.
		touch(MotionEvent.ACTION_UP, 1000);
		assertEquals(0xff444444, text.getCurrentTextColor());
		assertEquals(Color.TRANSPARENT, card.getCardBackgroundColor().getDefaultColor());
		assertEquals(1, clicks);
		assertEquals(0, longClicks);
	}

	@Test
	public void cancelledPressBlendsBackWithoutAClick()
	{
		show(text);
		touch(MotionEvent.ACTION_DOWN, 1000);
		// CANCEL ends the press like UP does, but the counts show that it fires neither listener.
		touch(MotionEvent.ACTION_CANCEL, 1000);
		assertEquals(0xff444444, text.getCurrentTextColor());
		assertEquals(0, clicks+longClicks);
	}

	@Test
	public void pressOfHalfASecondOrMoreIsALongClick() throws InterruptedException
	{
		show(text);
		touch(MotionEvent.ACTION_DOWN, 0);
		// Idling the looper did not give a long click in the first test, so real time is passed
		// here; 550 ms is just over the half second in the test name.
		Thread.sleep(550);
		touch(MotionEvent.ACTION_UP, 0);
		assertEquals(0, clicks);
		assertEquals(1, longClicks);
	}

	@Test
	public void leavesNoFilterViewsAloneAndTintsImagesOnlyWithTheImageFilter()
	{
		TextView kept=new TextView(activity);
		kept.setTextColor(Color.RED);
		ImageView image=new ImageView(activity);
		show(text, kept, image);
		// The exemption is set after show and before the press, so it applies to this press.
		card.setNoFilterViews(new View[]{kept});
		touch(MotionEvent.ACTION_DOWN, 1000);
		assertEquals(0xffffffff, text.getCurrentTextColor());
		assertEquals(Color.RED, kept.getCurrentTextColor());
		// With the image filter still off, the image gets no colour filter.
		assertNull(image.getColorFilter());
		touch(MotionEvent.ACTION_UP, 1000);
		// The card is released first, so the next press starts a new blend with the image filter
		// on.
		card.setImageFilter(true);
		touch(MotionEvent.ACTION_DOWN, 1000);
		assertEquals(new PorterDuffColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP), image.getColorFilter());
	}

	@Test
	public void filterDurationRoundsDownToTwentyMillisecondSteps()
	{
		// 250 ms rounds down to 12 steps of 20 ms, which is 240; 10 ms becomes a single step of 20
		// ms.
		card.setFilterDuration(250);
		assertEquals(240, card.getFilterDuration(), 0);
		card.setFilterDuration(10);
		assertEquals(20, card.getFilterDuration(), 0);
	}

	@Test
	public void cardBackgroundColorShowsAtOnce()
	{
		// No looper idling is needed here, because the colour can be read back at once with no
		// blend.
		card.setCardBackgroundColor(Color.RED);
		assertEquals(Color.RED, card.getCardBackgroundColor().getDefaultColor());
	}
}
