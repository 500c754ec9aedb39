/*
 * Builds one vertical LinearLayout in code, holding a LongProgressBar, a LongProgressText, a
 * LongMarqueeText and a LongCard. It sets sample values on each view and then makes the layout the
 * activity's content. The tests start this activity to get a themed context and to check the views
 * it shows.
 */
package com.zalvolix;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The example: each view with sample values, under the MaterialComponents theme that
 * MaterialCardView needs.
 */
public class ExampleActivity extends Activity
{
	/**
	 * These fields are package-private because ExampleActivityTest reads them from the started
	 * activity.
	 */
	LongProgressBar progressBar;
	LongProgressText progressText;
	LongMarqueeText marqueeText;
	LongCard card;
	TextView cardText;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme is set before super.onCreate and before any view is built from this context,
		// so each view created below takes its styles from it.
		setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light);
		super.onCreate(savedInstanceState);
		LinearLayout layout=new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		progressBar=new LongProgressBar(this);
		// Max is set before progress, so 50 is checked against 200 and not against a smaller
		// default range; ExampleActivityTest expects the label "25.0 %".
		progressBar.setMax(200);
		progressBar.setProgress(50);
		layout.addView(progressBar);

		progressText=new LongProgressText(this);
		progressText.setProgressText("Loading the views");
		progressText.setBackgroundTextColor(0xff888888);
		progressText.setProgress(40);
		layout.addView(progressText);

		marqueeText=new LongMarqueeText(this);
		marqueeText.setText("A text far wider than the view, so that it scrolls by itself from right to left");
		// This gives the marquee a fixed width of 200 px instead of letting it widen to fit its
		// text.
		layout.addView(marqueeText, new LinearLayout.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT));

		card=new LongCard(this);
		LinearLayout cardContent=new LinearLayout(this);
		cardText=new TextView(this);
		cardText.setText("Press me");
		ImageView cardImage=new ImageView(this);
		cardImage.setImageResource(android.R.drawable.star_big_on);
		cardContent.addView(cardText);
		cardContent.addView(cardImage);
		card.addView(cardContent);
		// The image filter is turned on before initStyle, once the card's content has been added.
		card.setImageFilter(true);
		card.initStyle();
		// ExampleActivityTest clicks the card and expects this text.
		card.setOnClickListener(v -> cardText.setText("Clicked"));
		layout.addView(card);

		setContentView(layout);
	}
}
