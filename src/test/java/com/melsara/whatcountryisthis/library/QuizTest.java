/*
 * Drives the quiz activity Juego under Robolectric. setUp starts a fresh game, and the tests then
 * check four things: each QuestionFactory generator yields a five-part line that Question parses,
 * right and wrong answers and the timer move the game on or end it, leaving mid-animation stops
 * everything, and flag and picture questions fill the image view. Answer buttons are found by
 * comparing their text, past three leading characters, with the static Juego.currentQuestion.
 * Scores are read back from the juegos table, and time is advanced with the main looper's idleFor.
 */
package com.melsara.whatcountryisthis.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsara.whatcountryisthis.start.Device;
import com.project.arkenstone.InterstitialManager;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

	private ActivityController<Juego> controller;
	private Juego juego;

	@Before
	public void setUp() throws Exception {
		// showCount is static, so it is zeroed before each test to keep one test's count from
		// carrying into the next.
		InterstitialManager.showCount = 0;
		Device.setUp("ar", true);
		// setup() runs create, start and resume, so the game is on screen and a question is
		// current before any test reads Juego.currentQuestion.
		controller = Robolectric.buildActivity(Juego.class).setup();
		juego = controller.get();
		Device.settle();
	}

	/** Every generator: statement, the right answer, three more options, and Question reads it. */
	@Test
	public void everyGeneratorBuildsAWellFormedQuestion() throws Exception {
		// open() is called before the factory is built, since the factory reads countries through
		// this repository.
		CountryRepository repository = new CountryRepository(juego);
		repository.open();
		QuestionFactory factory = new QuestionFactory(juego, repository);
		// The continent names come from the nombres_continentes array resource, looked up by name
		// at run time; every continent answer must be one of them.
		List<String> continents = Arrays.asList(juego.getResources().getStringArray(
				juego.getResources().getIdentifier("nombres_continentes", "array", juego.getPackageName())));
		// Each generator is called by name through reflection, 30 times each, so that lines which
		// differ between calls are all checked.
		String[] generators = {"getPictureQuestion", "getCountryByCapitalQuestion", "getPopulationQuestion", "getContinentQuestion",
				"getCityQuestion", "getCitiesQuestion", "getBordersQuestion", "getCapitalQuestion", "getLanguagesQuestion",
				"getAreaQuestion", "getFlagQuestion", "getCurrencyQuestion", "getCurrencyCountryQuestion",
				"getLargestCountryQuestion", "getSmallestCountryQuestion"};
		for (String generator : generators) {
			for (int i = 0; i < 30; i++) {
				String line = (String) QuestionFactory.class.getMethod(generator).invoke(factory);
				// The sentinel preguntaobtenidainvalida is accepted only from the picture and flag
				// generators; from any other generator it fails the assertion.
				if (line.equals("preguntaobtenidainvalida")) {
					assertTrue(generator, generator.equals("getPictureQuestion") || generator.equals("getFlagQuestion"));
					continue;
				}
				// A line is statement, right answer and three other options joined by ;;, so
				// "Q;;A;;B;;C;;D" gives five parts; a blank part or one containing null fails.
				String[] parts = line.split(";;");
				assertEquals(generator + ": " + line, 5, parts.length);
				for (String part : parts) {
					assertTrue(generator + ": " + line, part.trim().length() > 0 && !part.contains("null"));
				}
				Question question = new Question(line);
				assertEquals(parts[1], question.correctAnswer);
				// The right answer must be one of the four options Question exposes.
				assertTrue(Arrays.asList(question.optionA, question.optionB, question.optionC, question.optionD).contains(parts[1]));
				if (generator.equals("getContinentQuestion")) {
					// Continent questions: all four answers, parts 1 to 4, must be continent
					// names.
					assertTrue(line, continents.containsAll(Arrays.asList(parts).subList(1, 5)));
				} else if (generator.equals("getFlagQuestion")) {
					// The flag statement begins with a drawable name before the [[]] separator,
					// and that name must resolve to a non-zero drawable id.
					String flag = parts[0].split("\\[\\[\\]\\]")[0];
					assertNotEquals(flag, 0, juego.getResources().getIdentifier(flag, "drawable", juego.getPackageName()));
				} else if (generator.equals("getPictureQuestion")) {
					// The picture statement must name an image whose file ends in pregunta_ plus
					// two lowercase letters, followed by [[]] and non-empty text.
					assertTrue(line, parts[0].matches("http://localhost/wcit/paises_coloreados/pregunta_[a-z]{2}\\.jpg\\[\\[\\]\\].+"));
				}
			}
		}
	}

	/** The first answer button whose option is (or, with right false, is not) the right answer. */
	private Button button(boolean right) {
		for (Button button : new Button[]{Juego.buttonA, Juego.buttonB, Juego.buttonC, Juego.buttonD}) {
			// substring(3) skips the first three characters each button shows before its option
			// text; with no match the method returns null, and the caller's performClick then
			// throws.
			if (button.getText().toString().substring(3).equals(Juego.currentQuestion.correctAnswer) == right) {
				return button;
			}
		}
		return null;
	}

	/** The score that the database holds for this game. */
	private int savedScore() {
		// A second helper opens the same database, and gameId picks this game's row; moveToFirst
		// fails the test if the row is missing.
		Cursor games = new CountryRepository(juego).getReadableDatabase().rawQuery("SELECT puntos FROM juegos WHERE id = ?", new String[]{String.valueOf(juego.gameId)});
		assertTrue(games.moveToFirst());
		return games.getInt(0);
	}

	@Test
	public void aRightAnswerScoresAndLoadsTheNextQuestion() throws Exception {
		Question first = Juego.currentQuestion;
		button(true).performClick();
		// 3000 ms of main-looper time lets the answer animation finish and the next question load.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		Device.settle();

		// The score view shows points zero-padded to three digits, so one right answer reads 001.
		assertEquals("001", ((TextView) juego.findViewById(R.id.tv_puntos)).getText().toString());
		assertNotEquals(first, Juego.currentQuestion);
		assertEquals(1, savedScore());
	}

	@Test
	public void leavingDuringTheAnswerAnimationStopsIt() throws Exception {
		// Back is pressed and the activity destroyed while the animation still runs; after the
		// same 3000 ms nothing may be started and the saved score must stay 0.
		button(true).performClick();
		juego.onBackPressed();
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

		assertNull(shadowOf(juego).getNextStartedActivity());
		assertEquals(0, savedScore());
	}

	@Test
	public void aWrongAnswerShowsTheRightOneAndEndsTheGame() throws Exception {
		Button right = button(true);
		button(false).performClick();
		// At 1200 ms the right answer's button must show opaque green 0xFF007200; 1500 ms more,
		// 2700 ms in all, must end the game.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		assertEquals(0xFF007200, right.getCurrentTextColor());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

		Intent gameOver = shadowOf(juego).getNextStartedActivity();
		assertEquals(GameOver.class.getName(), gameOver.getComponent().getClassName());
		assertEquals("respuestaIncorrecta", gameOver.getStringExtra("perdioPor"));
		// No answer was right before the wrong one, so the count is 0; the default of -1 makes a
		// missing extra fail.
		assertEquals(0, gameOver.getIntExtra("respuestasCorrectas", -1));
		assertEquals(juego.gameId, gameOver.getIntExtra("idJuego", -1));
		assertTrue(juego.isFinishing());
	}

	@Test
	public void runningOutOfTimeEndsTheGame() throws Exception {
		// not while the game is in the background
		controller.pause().stop();
		// Thirty seconds while stopped must start nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertNull(shadowOf(juego).getNextStartedActivity());
		controller.restart().resume();
		// After restart and resume, another 30 s in the foreground must be enough to run the clock
		// out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Intent gameOver = shadowOf(juego).getNextStartedActivity();
		assertEquals(GameOver.class.getName(), gameOver.getComponent().getClassName());
		assertEquals("timesup", gameOver.getStringExtra("perdioPor"));
	}

	@Test
	public void flagAndPictureQuestionsShowTheirImages() throws Exception {
		CountryRepository repository = new CountryRepository(juego);
		repository.open();
		QuestionFactory factory = new QuestionFactory(juego, repository);
		// loadQuestion is private, so it is called through reflection with a line the factory
		// built.
		Method load = Juego.class.getDeclaredMethod("loadQuestion", String.class);
		load.setAccessible(true);
		ImageView image = (ImageView) juego.findViewById(R.id.img_pregunta);

		String flag;
		// Invalid draws are retried until a real flag question comes.
		do {
			flag = factory.getFlagQuestion();
		} while (flag.equals("preguntaobtenidainvalida"));
		load.invoke(juego, flag);
		Device.settle();
		assertEquals(View.VISIBLE, image.getVisibility());
		// The shown drawable must have been made from the resource named before [[]] in the
		// statement.
		assertEquals(flag.substring(0, flag.indexOf("[[]]")), juego.getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId()));

		String picture;
		do {
			picture = factory.getPictureQuestion();
		} while (picture.equals("preguntaobtenidainvalida"));
		// The image is cleared first, so the checks below can't pass on the flag still shown.
		image.setImageDrawable(null);
		load.invoke(juego, picture);
		Device.settle();
		assertEquals(View.VISIBLE, image.getVisibility());
		assertTrue(image.getDrawable() instanceof BitmapDrawable);
		assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
		// A bitmap wider than 1 pixel shows that a real image was decoded from the picture's
		// address.
		assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 1);
	}
}
