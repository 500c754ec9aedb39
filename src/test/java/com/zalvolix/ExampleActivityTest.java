/*
 * Starts ExampleActivity through Robolectric and checks that each of its views is shown. It also
 * checks the bar's percentage label and that a click on the card runs the card's listener.
 */
package com.zalvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest
{
	@Test
	public void showsEachView()
	{
		ExampleActivity activity=Robolectric.buildActivity(ExampleActivity.class).setup().get();
		assertTrue(activity.progressBar.isShown());
		// A progress of 50 out of a max of 200 is 25 %, and the label shows it with one decimal.
		assertEquals("25.0 %", activity.progressBar.getTextView().getText().toString());
		assertTrue(activity.progressText.isShown());
		assertTrue(activity.marqueeText.isShown());
		assertTrue(activity.card.isShown());
		assertTrue(activity.card.performClick());
		assertEquals("Clicked", activity.cardText.getText().toString());
	}
}
