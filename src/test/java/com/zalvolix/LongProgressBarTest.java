/*
 * Robolectric tests with native graphics, so drawing produces real pixels that can be checked.
 * show places a view at a fixed size inside a FrameLayout, lays it out and draws it twice, then
 * returns the second bitmap. holds scans a pixel column for an exact colour. Through it, the tests
 * check the fill width and where each label colour appears. Other tests check the percentage text,
 * values out of range, clamping, the custom drawable and sp conversion.
 */
package com.zalvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** LongProgressBar with the LongProgressText it makes, and LongProgressText on its own. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LongProgressBarTest
{
	/**
	 * The activity is built from ExampleActivity so every view is created under that activity's
	 * MaterialComponents theme.
	 */
	private final Activity activity=Robolectric.buildActivity(ExampleActivity.class).setup().get();

	private final LongProgressBar bar=new LongProgressBar(activity);

	/** Lays the view out at the given size and draws it, twice, as a device's frames would. */
	private Bitmap show(View view, int width, int height)
	{
		FrameLayout content=new FrameLayout(activity);
		content.addView(view, new FrameLayout.LayoutParams(width, height));
		activity.setContentView(content);
		Bitmap bitmap=null;
		// The first pass can request another layout, so only the bitmap from the second pass is
		// returned.
		for(int a=0;a<2;a++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			// The bitmap is sized from the laid-out view; a width or height of zero would make
			// createBitmap throw, so the view must measure to a nonzero size.
			bitmap=Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
		}
		return bitmap;
	}

	/** Whether the column x, between the rows top and bottom, holds the colour. */
	private static boolean holds(Bitmap bitmap, int x, int top, int bottom, int color)
	{
		// Rows run from top (included) to bottom (excluded), and only an exact ARGB match counts,
		// so blended edge pixels are ignored.
		for(int y=top;y<bottom;y++)
			if(bitmap.getPixel(x, y)==color)
				return true;
		return false;
	}

	@Test
	public void fillFollowsProgressAndTheLabelTurnsWhereTheFillPasses()
	{
		bar.setMax(200);
		// 110 out of 200 is 55 %, so the label reads "55.0 %" and the fill is 0.55 × 400 = 220 px
		// wide.
		bar.setProgress(110);
		Bitmap bitmap=show(bar, 400, 56);
		LongProgressText label=bar.getTextView();
		assertEquals("55.0 %", label.getText().toString());
		assertEquals(220, bar.getProgressView().getWidth());
		// 28 is half the 56 px height.
		assertEquals(28, bar.getRadius(), 0);
		// White (the progress text colour) only over the fill, blue text only beyond it.
		boolean white=false, blue=false;
		for(int x=label.getLeft();x<label.getRight();x++)
		{
			boolean overFill=x<220;
			if(holds(bitmap, x, label.getTop(), label.getBottom(), 0xffffffff))
			{
				// A white pixel at or past column 220 would mean the fill colour had leaked beyond
				// the fill.
				assertTrue("white at "+x, overFill);
				white=true;
			}
			if(!overFill)
				blue|=holds(bitmap, x, label.getTop(), label.getBottom(), 0xff2196f3);
		}
		assertTrue(white&&blue);
	}

	@Test
	public void textDrawsItsProgressColourOverTheCoveredPartOnly()
	{
		LongProgressText text=new LongProgressText(activity);
		text.setProgressText("WWWWWW");
		// At 50 the covered part should end halfway along the text, which is where edge is placed
		// below.
		text.setProgress(50);
		Bitmap bitmap=show(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		float edge=text.getTextPaint().measureText("WWWWWW")/2;
		boolean white=false, blue=false;
		for(int x=0;x<bitmap.getWidth();x++)
		{
			if(holds(bitmap, x, 0, bitmap.getHeight(), 0xff2196f3))
			{
				// Here blue may appear only left of the halfway edge, and white is looked for only
				// to its right; the column at the edge itself is not checked for white.
				assertTrue("blue at "+x, x<edge);
				blue=true;
			}
			white|=x>edge&&holds(bitmap, x, 0, bitmap.getHeight(), 0xffffffff);
		}
		assertTrue(white&&blue);
	}

	@Test
	public void newBarShowsItsStartingLabel()
	{
		show(bar, 400, 56);
		// A bar that has not been given any progress still shows a formatted label and lays it out
		// with a nonzero width.
		assertEquals("0.0 %", bar.getTextView().getText().toString());
		assertTrue(bar.getTextView().getWidth()>0);
	}

	@Test
	public void labelHasOneDecimalAndValuesOutOfRangeAreIgnored()
	{
		bar.setMax(200);
		bar.setProgress(25);
		// -1 is below 0 and 201 is above the max of 200, so both calls leave 25 in place, and
		// setMax(-1) keeps 200; 25 / 200 gives "12.5 %".
		bar.setProgress(-1);
		bar.setProgress(201);
		bar.setMax(-1);
		LongProgressText label=bar.getTextView();
		assertEquals("12.5 %", label.getText().toString());
		assertEquals(25, bar.getProgress(), 0);
		assertEquals(200, bar.getMax(), 0);
		// The label applies the same range checks on its own, and its max already follows the
		// bar's 200.
		double progress=label.getProgress();
		label.setProgress(-1);
		label.setProgress(201);
		label.setMax(-1);
		assertEquals(progress, label.getProgress(), 0);
		assertEquals(200, label.getMax(), 0);
	}

	@Test
	public void textProgressIsClampedToZeroAndMax()
	{
		show(bar, 400, 56);
		bar.setProgress(0);
		// At both 0 and 100, the text progress equals the bar's progress.
		assertEquals(0, bar.getTextProgress(), 0);
		bar.setProgress(100);
		assertEquals(100, bar.getTextProgress(), 0);
	}

	@Test
	public void customProgressDrawableOutlivesLayoutAndDrawing()
	{
		GradientDrawable drawable=new GradientDrawable();
		// The drawable is set before layout and drawing, and the same instance must still be
		// returned after both.
		bar.setProgressDrawable(drawable);
		show(bar, 400, 56);
		assertSame(drawable, bar.getProgressDrawable());
	}

	@Test
	@Config(qualifiers="xhdpi")
	public void textSizeIsConvertedFromSpOnceForTheViewAndThePaint()
	{
		LongProgressText text=new LongProgressText(activity);
		// At xhdpi, 1 sp is 2 px, so the default of 32 px is 16 sp.
		assertEquals(32, text.getTextSize(), 0);
		text.setProgressTextSize(14.5);
		// If the size were converted twice, 14.5 sp would become 29 px and then 58 px, and the
		// view and the paint would no longer agree.
		assertEquals(text.getTextSize(), text.getTextPaint().getTextSize(), 0);
	}
}
