/*
 * Robolectric tests for an LED sign app: MainActivity scrolls text through a static Graphic view,
 * and tapping its top-left corner opens the SetActivity settings screen. The helpers launch the
 * manifest's launcher activity, send synthetic touches and drags, advance the main looper's clock,
 * and read SharedPreferences. The tests check that swipes change speed and text height within
 * limits, and that OK stores text and colour under "saveid" and the pattern under "save_dot". They
 * also check that a new start loads those values back. MainActivity keeps its state in static
 * fields, so every test resets them first.
 */
package kr.dranonor.ledgrapic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LedSignTest {
	/**
	 * Shared by the helpers for the package manager and for preferences.
	 */
	Application app = RuntimeEnvironment.getApplication();

	/**
	 * Static fields outlive each test's activities, so they are set back to what a new process
	 * would see; a test also calls this partway through to act out a restart.
	 */
	@Before
	public void freshProcess() {
		MainActivity.setstart = 0;
		MainActivity.dot_patten = R.drawable.dot;
	}

	/** Starts the manifest's launcher activity and lets the host draw it once. */
	@SuppressWarnings("unchecked")
	ActivityController<MainActivity> start() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the launch intent, so the tests run whichever activity the manifest
		// really launches.
		Class<MainActivity> c = (Class<MainActivity>) Class.forName(launch.getComponent().getClassName());
		// setup() runs the activity through create, start, resume and visible.
		ActivityController<MainActivity> main = Robolectric.buildActivity(c, launch).setup();
		draw(main.get());
		return main;
	}

	void draw(MainActivity a) {
		// The offscreen bitmap takes the activity's SW by SH size, so the drawing happens at the
		// sign's own dimensions.
		MainActivity.graphic.draw(new Canvas(Bitmap.createBitmap(a.SW, a.SH, Bitmap.Config.ARGB_8888)));
	}

	void touch(Activity a, int action, int x, int y) {
		// Down time and event time are both zero, and there is no meta state.
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** A drag from (200,200) with the given number of move events to (200+dx, 200+dy). */
	void drag(MainActivity a, int dx, int dy, int moves) {
		touch(a, MotionEvent.ACTION_DOWN, 200, 200);
		// A move at the starting point comes before the displaced moves.
		touch(a, MotionEvent.ACTION_MOVE, 200, 200);
		// Each displaced move counts as one more step: one left move takes speed 40 to 55, and
		// five would reach 115 but are clamped to 60.
		for (int i = 0; i < moves; i++)
			touch(a, MotionEvent.ACTION_MOVE, 200 + dx, 200 + dy);
		touch(a, MotionEvent.ACTION_UP, 200 + dx, 200 + dy);
	}

	/** Taps the ⓢ corner and starts the settings screen that the sign asked for. */
	ActivityController<SetActivity> openSettings(MainActivity a) {
		touch(a, MotionEvent.ACTION_DOWN, 10, 10);
		touch(a, MotionEvent.ACTION_UP, 10, 10);
		// This pops the intent the tap queued; Robolectric does not start the next activity by
		// itself.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(SetActivity.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(SetActivity.class, i).setup();
	}

	void idle(int ms) {
		// Runs every main-thread message that falls due in the next ms milliseconds, which is what
		// moves the scroll.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	String saved(String file, String key) {
		// Null when the key was never written, which the cancel test relies on.
		return app.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
	}

	@Test
	public void startShowsDefaultTextInWhiteAndScrolls() throws Exception {
		MainActivity a = start().get();
		assertEquals("스마트소프트웨어과", MainActivity.text);
		assertEquals(Color.WHITE, MainActivity.p.getColor());
		assertEquals(R.drawable.dot, MainActivity.dot_patten);
		// At the default speed, 100 ms of ticks move the text left.
		int x = a.x;
		idle(100);
		assertTrue(a.x < x);
	}

	@Test
	public void scrollingWrapsAtBothEnds() throws Exception {
		MainActivity a = start().get();
		a.x = -4590; // 9 characters at height 300
		// One tick past the left limit wraps x to the screen width; once the speed is negative,
		// the text moves right and wraps back to the left limit.
		idle(5);
		assertEquals(a.SW, a.x);
		a.speed = -60;
		idle(5);
		assertEquals(-4590, a.x);
	}

	@Test
	public void swipesChangeSpeedAndHeight() throws Exception {
		MainActivity a = start().get();
		// Left raises speed 40 to 55 and right lowers it back; up raises height 300 to 350 and
		// down lowers it back.
		drag(a, -30, 0, 1);
		assertEquals(55, a.speed);
		drag(a, 30, 0, 1);
		assertEquals(40, a.speed);
		drag(a, 0, -30, 1);
		assertEquals(350, a.text_heihgt);
		drag(a, 0, 30, 1);
		assertEquals(300, a.text_heihgt);
	}

	@Test
	public void swipeRulesThresholdAxisAndClamps() throws Exception {
		MainActivity a = start().get();
		drag(a, 10, -10, 3); // within 10 px: no swipe
		assertEquals(40, a.speed);
		assertEquals(300, a.text_heihgt);
		// The horizontal 20 is ignored, so speed stays 40 and height falls by 50.
		drag(a, -20, 30, 1); // the larger axis decides: down
		assertEquals(40, a.speed);
		assertEquals(250, a.text_heihgt);
		drag(a, -30, 0, 5);
		// Speed is kept between -60 and 60, and height between 10 and 400.
		assertEquals(60, a.speed);
		drag(a, 30, 0, 10);
		assertEquals(-60, a.speed);
		drag(a, 0, -30, 5);
		assertEquals(400, a.text_heihgt);
		drag(a, 0, 30, 10);
		assertEquals(10, a.text_heihgt);
	}

	@Test
	public void cornerTapOpensSettingsOnce() throws Exception {
		MainActivity a = start().get();
		openSettings(a);
		// While settings are open, a second corner tap starts nothing.
		touch(a, MotionEvent.ACTION_DOWN, 10, 10);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void settingsShowSavedValuesAndRecolourText() throws Exception {
		// Text and red, green and blue are joined with slashes under one key; the pattern name is
		// kept in its own file.
		app.getSharedPreferences("saveid", Context.MODE_PRIVATE).edit()
				.putString("save", "hi/10/20/30").commit();
		app.getSharedPreferences("save_dot", Context.MODE_PRIVATE).edit()
				.putString("patten", "star").commit();
		SetActivity s = openSettings(start().get()).get();
		assertEquals("hi", s.text_set.getText().toString());
		assertEquals(10, s.sb_red.getProgress());
		assertEquals(20, s.sb_green.getProgress());
		assertEquals(30, s.sb_blue.getProgress());
		assertTrue(s.rdo_star.isChecked());
		// Moving a seek bar recolours the edit field at once.
		s.sb_green.setProgress(200);
		assertEquals(Color.rgb(10, 200, 30), s.text_set.getCurrentTextColor());
	}

	@Test
	public void okSavesUpdatesSignAndNextStartShowsIt() throws Exception {
		MainActivity a = start().get();
		SetActivity s = openSettings(a).get();
		// The slash inside the text survives the round trip, and a reload still gives "Hello/you".
		s.text_set.setText("Hello/you");
		s.sb_red.setProgress(1);
		s.sb_green.setProgress(2);
		s.sb_blue.setProgress(255);
		s.rdo_heart.performClick();
		s.findViewById(R.id.bt_ok).performClick();
		assertTrue(s.isFinishing());
		assertEquals("Hello/you/1/2/255", saved("saveid", "save"));
		assertEquals("heart", saved("save_dot", "patten"));
		assertEquals("Hello/you", MainActivity.text);
		// The new colour reaches the paint only after a redraw.
		draw(a);
		assertEquals(Color.rgb(1, 2, 255), MainActivity.p.getColor());

		// The text is cleared and the statics reset, so the next start must read everything from
		// preferences.
		MainActivity.text = "";
		freshProcess();
		MainActivity b = start().get();
		assertEquals("Hello/you", MainActivity.text);
		assertEquals(R.drawable.dot_heart, MainActivity.dot_patten);
		assertEquals(Color.rgb(1, 2, 255), MainActivity.p.getColor());
		s = openSettings(b).get();
		assertEquals("Hello/you", s.text_set.getText().toString());
		assertEquals(1, s.sb_red.getProgress());
	}

	@Test
	public void cancelSavesNothingAndSettingsOpenAgain() throws Exception {
		MainActivity a = start().get();
		SetActivity s = openSettings(a).get();
		s.text_set.setText("Hello");
		s.findViewById(R.id.bt_cancel).performClick();
		assertTrue(s.isFinishing());
		assertNull(saved("saveid", "save"));
		assertEquals("스마트소프트웨어과", MainActivity.text);
		// The corner works again after cancel, since openSettings asserts a new start.
		openSettings(a);
	}

	@Test
	public void backFromSettingsLetsCornerOpenThemAgain() throws Exception {
		ActivityController<MainActivity> main = start();
		SetActivity s = openSettings(main.get()).get();
		// The sign is stopped behind the settings screen, as in real navigation.
		main.pause().stop();
		s.onBackPressed();
		assertTrue(s.isFinishing());
		main.restart().start().resume();
		openSettings(main.get());
	}

	@Test
	public void chosenPatternShowsWhenSignRestarts() throws Exception {
		ActivityController<MainActivity> main = start();
		SetActivity s = openSettings(main.get()).get();
		main.pause().stop();
		s.rdo_star.performClick();
		// Clicking the radio button sets the static pattern before OK is pressed.
		assertEquals(R.drawable.dot_star, MainActivity.dot_patten);
		s.findViewById(R.id.bt_ok).performClick();
		main.restart().start().resume();
		Bitmap star = BitmapFactory.decodeResource(app.getResources(), R.drawable.dot_star);
		// After the restart, the sign's dot bitmap matches the decoded star drawable.
		assertTrue(star.sameAs(main.get().dotbit));
	}

	@Test
	public void backClosesSignAndStopsItsScrolling() throws Exception {
		ActivityController<MainActivity> main = start();
		// A reference is kept so the view's handler can still be checked after destroy.
		MainActivity.Graphic g = MainActivity.graphic;
		main.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.get().isFinishing());
		main.pause().stop().destroy();
		// No pending message with what 0 means the scrolling loop has stopped.
		assertFalse(g.handler.hasMessages(0));
	}
}
