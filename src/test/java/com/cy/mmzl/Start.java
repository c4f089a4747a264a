/*
 * Robolectric test that launches MainActivity with a launcher intent and runs the queued
 * main-thread work. It draws the window's decor view into a bitmap saved as a PNG. It then prints
 * which tab fragment is visible, plus each bottom label's text and colour. It asserts nothing; its
 * output is for reading, and native graphics mode makes the drawn pixels real.
 */
package com.cy.mmzl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.cy.dlbb.R;
import com.cy.mmzl.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The host's part of a start: launches MainActivity as the launcher would, saves the screen to
 * target/start.png and prints what it shows. Run with: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// Lets work posted during setup run before the screen is captured.
		ShadowLooper.idleMainLooper();
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A tag can match no fragment when that tab was never opened, hence the null check.
		for (String tag : new String[] { "MONITOR", "DATA", "ALERT", "KNOWLEDGE", "MORE" }) {
			android.support.v4.app.Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
			if (f != null && f.isVisible()) {
				System.out.println("current tab: " + tag);
			}
		}
		for (int id : new int[] { R.id.motxt, R.id.datatxt, R.id.knowtxt, R.id.moretxt }) {
			TextView label = (TextView) activity.findViewById(id);
			// The mask drops the alpha byte so each colour prints as six hex digits.
			System.out.printf("bottom label %s, colour #%06X%n", label.getText(), label.getCurrentTextColor() & 0xFFFFFF);
		}
		System.out.println("screenshot: target/start.png");
	}
}
