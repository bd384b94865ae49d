/*
 * Drives the app from a script: MainMenu is launched under Robolectric, each step read from the
 * arguments file or pipe becomes a click, menu choice, typed text, tap, page change, back press or
 * wait, and show prints the screen after it. screens is a stack of activity controllers: show
 * pushes activities the app starts in its own package and pops those that are finishing, and the
 * run stops once the stack is empty.
 */
package com.melsara.whatcountryisthis.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melsara.whatcountryisthis.library.MainMenu;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (see README): MainMenu launched on the simulated phone, then the steps read from the
 * file that start.sh writes, printing the screen after each. Surefire runs it only when asked.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/**
	 * The top of the stack is the screen that steps act on; an empty stack means the app has
	 * closed.
	 */
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

	@Test
	public void run() throws Exception {
		Path file = Paths.get(System.getProperty("start.args", "target/start.args"));
		// a file holds the arguments, a word a line; a named pipe brings standard input, a step a line
		boolean lines = !Files.isRegularFile(file);
		try (BufferedReader in = Files.newBufferedReader(file)) {
			String line = in.readLine();
			// An optional first line "--sim=xx" picks the SIM country, "ar" otherwise; any other
			// non-empty first line is already the first step.
			boolean sim = line != null && line.startsWith("--sim=");
			Device.setUp(sim ? line.substring(6) : "ar", true);
			screens.add(Robolectric.buildActivity(MainMenu.class).setup());
			show("launch");
			// After each step the loop reads on only while a screen remains, so steps after the
			// app closes are never read.
			for (line = sim || line == null || line.isEmpty() ? next(in) : line; line != null; line = screens.isEmpty() ? null : next(in)) {
				String[] words = line.trim().split("\\s+");
				String step = lines ? words[0] : line;
				List<String> params = new ArrayList<String>();
				if (lines && step.equals("type")) {
					// Keeps the text's inner spaces: "type  Buenos Aires" loses the word and the
					// spaces around it, leaving "Buenos Aires".
					params.add(line.stripLeading().substring(4).stripLeading());
				} else if (lines) {
					params.addAll(Arrays.asList(words).subList(1, words.length));
				} else {
					// In a file each parameter is its own line after the step: back takes none,
					// tap three and every other step one, so the lines "tap", "map", "0.5", "0.5"
					// make one tap.
					for (int count = step.equals("back") ? 0 : step.equals("tap") ? 3 : 1; count > 0 && (line = next(in)) != null; count--) {
						params.add(line);
					}
				}
				try {
					perform(step, params);
				} catch (IllegalArgumentException | IndexOutOfBoundsException e) {
					System.out.println("  (step skipped: " + e.getMessage() + ")");
				}
				show(step + " " + String.join(" ", params));
			}
		}
	}

	/** The next line that is not empty, or null at the end. */
	private static String next(BufferedReader in) throws IOException {
		String line;
		// Blank lines are skipped so they never count as steps or parameters.
		while ((line = in.readLine()) != null && line.isEmpty()) {
		}
		return line;
	}

	private Activity current() {
		return screens.get(screens.size() - 1).get();
	}

	private Dialog dialog() {
		Dialog latest = ShadowDialog.getLatestDialog();
		// A dismissed dialog can stay the latest one, so it counts only while it still shows.
		return latest != null && latest.isShowing() ? latest : null;
	}

	private View find(String idName) {
		int id = current().getResources().getIdentifier(idName, "id", current().getPackageName());
		// Views of a showing dialog win over views with the same id in the activity behind it.
		View view = dialog() != null ? dialog().findViewById(id) : null;
		view = view != null ? view : current().findViewById(id);
		if (view == null) {
			throw new IllegalArgumentException("no view " + idName + " on " + current().getClass().getSimpleName());
		}
		return view;
	}

	private void perform(String step, List<String> params) throws Exception {
		if (step.equals("click")) {
			find(params.get(0)).performClick();
		} else if (step.equals("menu")) {
			shadowOf(current()).clickMenuItem(current().getResources().getIdentifier(params.get(0), "id", current().getPackageName()));
		} else if (step.equals("type")) {
			View root = dialog() != null ? dialog().getWindow().getDecorView() : current().getWindow().getDecorView();
			View focused = root.findFocus();
			// Text goes to the focused field, otherwise to the first EditText found depth-first.
			EditText field = focused instanceof EditText ? (EditText) focused : first(root, EditText.class);
			field.setText(params.get(0));
		} else if (step.equals("tap")) {
			View view = find(params.get(0));
			// Coordinates are fractions of the view's size: 0.5 and 0.25 on a 200 by 400 view
			// touch x 100, y 100.
			float x = Float.parseFloat(params.get(1)) * view.getWidth(), y = Float.parseFloat(params.get(2)) * view.getHeight();
			long now = SystemClock.uptimeMillis();
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		} else if (step.equals("page")) {
			first(current().getWindow().getDecorView(), ViewPager.class).setCurrentItem(Integer.parseInt(params.get(0)), false);
		} else if (step.equals("back")) {
			current().onBackPressed();
		} else if (step.equals("wait")) {
			// Advances the main looper's clock by the given milliseconds, running the tasks that
			// fall due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(params.get(0))));
		} else {
			throw new IllegalArgumentException("Unknown step " + step);
		}
	}

	/** Settles, follows the screens the app started or finished, then prints what shows. */
	private void show(String step) throws Exception {
		Device.settle();
		System.out.println("\n>> " + step);
		// Each started intent is taken off the queue once; one for this app becomes the new top
		// screen and is settled before the next intent is read, while others are only printed.
		for (Intent next; !screens.isEmpty() && (next = shadowOf(current()).getNextStartedActivity()) != null; ) {
			boolean ours = next.getComponent() != null && next.getComponent().getPackageName().equals(current().getPackageName());
			if (ours) {
				screens.add(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
				Device.settle();
			} else {
				Intent target = next.getParcelableExtra(Intent.EXTRA_INTENT);
				System.out.println("  intent for another app: " + next.getAction() + " " + (next.getData() != null ? next.getData() : "")
						+ (target != null ? target.getStringExtra(Intent.EXTRA_TEXT) : ""));
			}
		}
		// Iterates over a copy because finished screens are removed from the list inside the loop.
		for (ActivityController<? extends Activity> screen : new ArrayList<ActivityController<? extends Activity>>(screens)) {
			if (screen.get().isFinishing()) {
				screen.pause().stop().destroy();
				screens.remove(screen);
			}
		}
		if (screens.isEmpty()) {
			System.out.println("  (the app has closed)");
			return;
		}
		System.out.println("== " + current().getClass().getSimpleName());
		print(current().getWindow().getDecorView(), "  ");
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			Context owner = shown.getContext();
			// A dialog's context may wrap its activity, so wrappers are unwrapped until the
			// activity is reached, and only dialogs of the top screen are printed.
			while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
				owner = ((ContextWrapper) owner).getBaseContext();
			}
			if (shown.isShowing() && owner == current()) {
				System.out.println("  -- dialog");
				print(shown.getWindow().getDecorView(), "    ");
			}
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
			// Reset so the same toast is not printed again after the next step.
			ShadowToast.reset();
		}
	}

	private void print(View view, String indent) {
		// Hidden and gone views are left out together with everything under them.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and fields are TextViews too, so their text is printed as well; empty texts are
		// skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				// a ViewPager keeps its neighbour pages: only the page in view is printed
				if (!(view instanceof ViewPager) || child.getLeft() == view.getScrollX()) {
					print(child, indent);
				}
			}
		}
	}

	private static <T extends View> T first(View view, Class<T> type) {
		// Depth-first, pre-order search; null when no view of that type is in the tree.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = first(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
