package com.melsara.whatcountryisthis.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.project.arkenstone.AdManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Quiz screen that shows one question at a time against a 25-second bar. A correct answer loads
 * the next question; a wrong answer or an empty bar ends the game and passes the results to
 * GameOver. Many fields are static, so they outlive this instance.
 */
public class Juego extends Activity{
	
	/* *************************************************************************
	 * * Variables globales
	 * *************************************************************************
	 */
	
	private TimerHandler timerHandler;
	// Runs the answer animation's steps; onDestroy drops those still pending.
	private final Handler handler = new Handler();
	// Set by onPause when a question's timer was running, so onResume starts it again.
	private boolean timerPaused = false;
	private AdManager adManager;
	
	TextView scoreText;
	TextView questionText;
	ImageView questionImage;
	ProgressBar imageProgress;
	
	// La pregunta actual
	static Question currentQuestion;
	
	// Puntos, tiempo y constantes
	public static String answerCountryCode = ""; 
	/**
	 * 25,000 ms with one 100 ms tick per step gives 250 ticks per question.
	 */
	private int maxTime = 25*1000; // Milliseconds
	private int remainingTime = maxTime; // Milliseconds
	/**
	 * Whole seconds left at each correct answer, summed: 12,400 ms left adds 12.
	 */
	private int accumulatedTimeLeft = 0; // en Segundos
	private int questionCount = 0;  // Number of questions the user has answered
	int recordScore;      		 // The user's top score
	int gameId;                  // Unique identifier for this game
	
	// Objeto q maneja preguntas
	QuestionFactory questionGenerator;
	public ImageLoader imageLoader;
	Context context;
	
	// Base de datos del juego
	CountryRepository gameStorage;
	
	// Botones
	static Button buttonA;
	static Button buttonB;
	static Button buttonC;
	static Button buttonD;
	static int correctCount = 0;
	
	// Powerups
	static boolean powerupsActive = false;
	static ArrayList <String> activePowerups = new ArrayList <String>();
	static Boolean doubleAnswerActive =  false;
	
	// Sonido
	MediaPlayer correctSound;
	MediaPlayer wrongSound;
	MediaPlayer buttonSound;
	static Boolean soundEnabled = true;
	protected SoundPrefs preferences;
	
	
	/* *************************************************************************
	 * * Overrides
	 * *************************************************************************
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.juego);
		context = this;
		
		// initialize the AdManager
		adManager = new AdManager( this, AppUtils.adTestDevices, AppUtils.adsOn );
		
		final View adView = findViewById(R.id.adview);
		adManager.initBanner(adView, AppUtils.bannerIds);
		
		SessionStore.init(context);
		
		// Obtenemos la configuración de sonido del usuario
		preferences = new SoundPrefs(getApplicationContext());
		// Read only here, so a sound toggle made in the menu takes effect from the next game on.
		soundEnabled = preferences.isSoundEnabled();
		
		// Inicializando el objeto que carga las imágenes
		imageLoader = new ImageLoader(context);
		
		// Abrir la conexión a la base de datos
		gameStorage = new CountryRepository(this);
		// Opened before nextGameId and the score writes need it; onStop closes it and onResume
		// reopens it.
		gameStorage.open();	
		AppUtils.initialize(this);
		
		// Obtenemos un número de la base de datos
		gameId = gameStorage.nextGameId();
		// Obtenemos el récord del usuario
		recordScore = SessionStore.getRecord();
		// Sonidos
		correctSound = MediaPlayer.create(this, R.raw.correcto);
		// MediaPlayer.create returns null when the resource can't be prepared, which is why each
		// start() is wrapped in a NullPointerException catch.
		wrongSound = MediaPlayer.create(this, R.raw.incorrecto);
		buttonSound = MediaPlayer.create(this, R.raw.button_sound);
		
		
		/* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * 
		 * * * Conectamos cada vista con su correspondiente widget * * *
		 * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * 
		 */
		scoreText = (TextView)findViewById(R.id.tv_puntos);
		questionText = (TextView)findViewById(R.id.enunciado);
		questionImage = (ImageView)findViewById(R.id.img_pregunta);
		imageProgress = (ProgressBar)findViewById(R.id.ProgressImagen);
		buttonA = (Button)findViewById(R.id.butA);
		buttonB = (Button)findViewById(R.id.butB);
		buttonC = (Button)findViewById(R.id.butC);
		buttonD = (Button)findViewById(R.id.butD);
		
		// All four listeners follow the same order: click sound, stop the timer, then grade.
		// Stopping first freezes remainingTime at its click value, and that value is what a
		// correct answer adds to accumulatedTimeLeft.
		buttonA.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Reproducir sonido de botón
				if (soundEnabled){
					try{
						buttonSound.start();
					}catch(NullPointerException e){
						e.printStackTrace();
					}
				}
				
				// Detenemos el timer y verificamos la respuesta
				handleTimerCommand("detener");
				checkAnswer("A", buttonA);
				
			}
		});
		
		buttonB.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Reproducir sonido de botón
				if (soundEnabled){
					try{
						buttonSound.start();
					}catch(NullPointerException e){
						e.printStackTrace();
					}
				}
				
				// Detenemos el timer y verificamos la respuesta
				handleTimerCommand("detener");
				checkAnswer("B", buttonB);
					
			}
		});
		
		buttonC.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Reproducir sonido de botón
				if (soundEnabled){
					try{
						buttonSound.start();
					}catch(NullPointerException e){
						e.printStackTrace();
					}
				}
				
				// Detenemos el timer y verificamos la respuesta
				handleTimerCommand("detener");
				checkAnswer("C", buttonC);
				
			}
		});
		
		buttonD.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Reproducir sonido de botón
				if (soundEnabled){
					try{
						buttonSound.start();
					}catch(NullPointerException e){
						e.printStackTrace();
					}
				}
				
				// Detenemos el timer y verificamos la respuesta
				handleTimerCommand("detener");
				checkAnswer("D", buttonD);
					
			}
		});
		
		// Creando el TimerHandler para el objeto Juego
		timerHandler = new TimerHandler(this);
		
		// Starts a new game and loads the first question
		resetGame();
		// resetGame must run first because it creates questionGenerator.
		loadQuestion(questionGenerator.getRandomQuestion());

	}
	
	/**
	 * Clears per-game counters and builds a fresh QuestionFactory. The static correctCount needs
	 * this because it would otherwise carry over from an earlier Juego.
	 */
	private void resetGame () {
		
		// REsetear todas las variables de juego
		currentQuestion = null;
		
		// Comenzar nuevo juego
		questionCount = 0;
		correctCount = 0;
		
		// Seteando la barra de tiempo al valor máximo 
		remainingTime = maxTime;
		accumulatedTimeLeft = 0;
		
		// Crear una nueva instancia de QuestionFactory
		questionGenerator = new QuestionFactory(context, gameStorage);
		
		// Reiniciar la cifra de puntuación
		scoreText.setText("000");
	
	}
	
	private void loadQuestion (String qString) {
		
		AppUtils.log("Preparando para cargar la pregunta: " + qString);
		
		try {
			// Seteando la barra de tiempo al valor máximo
			remainingTime = maxTime;
			// Restarts ticking from the full 25,000 ms, so the first tick draws a full bar.
			handleTimerCommand("continuar");
			
			// Creando una pregunta para obtener los datos a desplegar
			currentQuestion = new Question(qString);
			
			// Image questions may carry text after a literal "[[]]" separator. "flag_x[[]]Which
			// country?" loads image "flag_x" and shows "Which country?". Without the separator the
			// whole string is the image name and the text view is hidden.
			if (currentQuestion.question.indexOf("paises_coloreados/") != -1
					|| currentQuestion.question.indexOf("flag_") != -1){
				
				String[] questionParts = currentQuestion.question.split("\\[\\[\\]\\]");
				if (questionParts.length>1){
					
					questionText.setVisibility(View.VISIBLE);
					
					loadImage(questionParts[0]);
					
					questionText.setText(questionParts[1]);
				}
				else {
					
					questionText.setVisibility(View.GONE);
					
					loadImage(currentQuestion.question);
					
					questionText.setText(currentQuestion.question);
				}
				
			}
			else {
				
				questionText.setVisibility(View.VISIBLE);
				
				// Cargamos la pregunta normalmente
				questionImage.setVisibility(View.GONE);
				questionText.setText(currentQuestion.question);
			}
			
			// The "A: " style prefix is relied on by animateAnswer, which finds the correct button
			// by comparing against this exact text.
			buttonA.setText ("A: " + currentQuestion.optionA);
			buttonB.setText ("B: " + currentQuestion.optionB);
			buttonC.setText ("C: " + currentQuestion.optionC);
			buttonD.setText ("D: " + currentQuestion.optionD);
			
		}catch (Exception e) {
			e.printStackTrace();
			AppUtils.log("ERROR desencriptando y/o cargando la pregunta " + qString);
		}
	}
	
	/**
	 * Runs only after a correct answer. It clears the button colors and undoes the last question's
	 * powerups before loading the next one.
	 */
	private void nextQuestion() {

		questionCount++;
		
		questionImage.setVisibility(View.GONE);
		
        setButtonState("reset", buttonA);
        setButtonState("reset", buttonB);
        setButtonState("reset", buttonC);
        setButtonState("reset", buttonD);
        
        // Verificamos si debemos resetear los powerups aplicados a la última pregunta
        if (powerupsActive){
            // Only the options-removal powerup hides buttons and only double answer sets a flag,
            // so those two entries are the only ones that need undoing.
            for (int i=0; i<activePowerups.size(); i++){
                if (activePowerups.get(i).equals("borraropciones")){
                    buttonA.setVisibility(View.VISIBLE);
                    buttonB.setVisibility(View.VISIBLE);
                    buttonC.setVisibility(View.VISIBLE);
                    buttonD.setVisibility(View.VISIBLE);
                }
                else if (activePowerups.get(i).equals("respuestasdeotros")){
                    // No requiere reseteo
                }
                else if (activePowerups.get(i).equals("sacrificar")){
                    // No requiere reseteo
                }
                else if (activePowerups.get(i).equals("doblerespuesta")){
                    doubleAnswerActive = false;
                }
            }
            //Reseteamos los powerups
            activePowerups = new ArrayList <String>();
            powerupsActive = false;
        }
        
        // Habilitando los botones del juego
        buttonA.setClickable(true);
        buttonB.setClickable(true);
        buttonC.setClickable(true);
        buttonD.setClickable(true);
        
        // Cargando una nueva pregunta
        loadQuestion(questionGenerator.getRandomQuestion());
		
	}
	
	/**
	 * The spinner is shown on the caller's thread; the bitmap is loaded off it.
	 */
	private void loadImage(String url){
		new ImageLoadTask(url).execute();
	}
	
	private class ImageLoadTask extends AsyncTask<Void, Void, Bitmap>{

		private String imageSource;
		
		public ImageLoadTask(String url){
			imageSource = url;
			imageProgress.setVisibility(View.VISIBLE);
		}
		
        @Override
        protected Bitmap doInBackground(Void... params) {
        	
	       	//Si es una URL cargamos la imagen desde esta.
	       	if (currentQuestion.question.indexOf("http") != -1){
	       		return imageLoader.loadBitmap(imageSource);
			}
	       	
	       	// Si es una imagen almacenada en los recursos del dispositivo
			return null;
			
        }
        
        @Override
        protected void onPostExecute(Bitmap result){
        	showBitmap(result);
        }
        
        protected void showBitmap(Bitmap image){
        	
        	if (image != null){
        		questionImage.setImageBitmap(image);
        	}
        	else{
        		// imageSource is used as a drawable resource name here; getIdentifier returns 0
        		// when no such drawable exists.
        		int iResource = context.getResources().getIdentifier(imageSource,
        				"drawable", context.getPackageName());
        		questionImage.setImageResource(iResource);
        	}
        	
			imageProgress.setVisibility(View.GONE);
			questionImage.setVisibility(View.VISIBLE);
			
        }
        
	}
	
	/**
	 * Color words: "rojo" wrong, "verde" correct, "amarillo" flashing, "reset" normal. Any other
	 * string leaves the look unchanged.
	 */
	private void setButtonState (String color, Button b) {
		
		// Padding is saved first because setBackgroundResource can replace it with the drawable's
		// own padding.
		int bottom = b.getPaddingBottom();
		int top = b.getPaddingTop();
		int right = b.getPaddingRight();
		int left = b.getPaddingLeft();
		
		if(color.equals("rojo")) {
			b.setBackgroundResource(R.drawable.boton_bg_pressed);
			b.setTextColor(Color.parseColor("#981900"));
		}
		else if (color.equals("verde")) {
			b.setBackgroundResource(R.drawable.boton_bg_pressed);
			b.setTextColor(Color.parseColor("#007200"));
		}
		else if (color.equals("amarillo")) {
			b.setBackgroundResource(R.drawable.boton_bg_pressed);
			b.setTextColor(Color.parseColor("#f3a824"));
		}
		else if (color.equals("reset")) {
			b.setBackgroundResource(R.drawable.custombut);
			b.setTextColor(Color.parseColor("#00789A"));
		}
		
		b.setPadding(left, top, right, bottom);

	}
	
	/**
	 * Disables all answers and flashes the pressed button yellow and normal every 210 ms. The
	 * verdict shows after five steps (1,050 ms), and the next step follows 1,500 ms later. Every
	 * step runs on the main thread through one Handler.
	 */
	private void animateAnswer (final Boolean correct, final Button button) {
		
		// Deshabilitamos todos los botones
		buttonA.setClickable(false);
		buttonB.setClickable(false);
		buttonC.setClickable(false);
		buttonD.setClickable(false);

		// Cambiar el color del botón a amarillo
		setButtonState("amarillo", button);
		
		final int waitTime = 210;

		handler.postDelayed(new Runnable() {
			public void run() {
				// Volvemos el botón a verse normal
				setButtonState("reset", button);
				handler.postDelayed(new Runnable() {
					public void run() {
						// Cambiamos el color del botón a amarillo
						setButtonState("amarillo", button);	
						handler.postDelayed(new Runnable() {
							public void run() {
								// Volvemos el botón a verse normal
								setButtonState("reset", button);	
								handler.postDelayed(new Runnable() {
									public void run() {
										// Cambiamos el color del botón a amarillo
										setButtonState("amarillo", button);	
										handler.postDelayed(new Runnable() {
											public void run() {
												// Chequeamos si la respuesta fue correcta
												if (correct){
													// Cambiamos el color del botón al correspondiente
													setButtonState("verde", button);
													// Reproducir sonido
													if (soundEnabled){
														try{
															correctSound.start();
														}catch(NullPointerException e){
															e.printStackTrace();
														}
													}
													// Actualizamos los puntos
													correctCount++;
													// Formateando la cadena de puntos
													String correctString = String.valueOf(correctCount); 
													// Zero-pads to three digits: 7 becomes "007" and 42
													// becomes "042". Scores of 100 and above are shown
													// as is.
													if (correctCount<10) 
														correctString = "00" + correctString;
													else if (correctCount<100)
														correctString = "0" + correctString;
													
													scoreText.setText(correctString);
													
													// Escribiendo el puntaje en la base de datos
													gameStorage.saveScore(correctCount, gameId);
													
													// Cambiando el color de los puntos si superamos el record
													if (correctCount > recordScore)
														scoreText.setTextColor(Color.rgb(255, 209, 0));
													
													// Sumando el tiempo restante por acertar
													accumulatedTimeLeft += remainingTime/1000;
													
												}
												else{
													// Cambiamos el color del botón a rojo a rojo
													setButtonState("rojo", button);	
													// Reproducir sonido
													if (soundEnabled){
														try{														
															wrongSound.start();
														}catch(NullPointerException e){
															e.printStackTrace();
														}
													}
													// While double answer is active the correct option
													// stays hidden, so the player can try again.
													if (!doubleAnswerActive){
														//Cambiamos el color al botón de la respuesta corecta
														if (buttonA.getText().equals("A: " + currentQuestion.correctAnswer)){
															setButtonState("verde", buttonA);
														}
														else if (buttonB.getText().equals("B: " + currentQuestion.correctAnswer)){
															setButtonState("verde", buttonB);
														}
														else if (buttonC.getText().equals("C: " + currentQuestion.correctAnswer)){
															setButtonState("verde", buttonC);
														}
														else if (buttonD.getText().equals("D: " + currentQuestion.correctAnswer)){
															setButtonState("verde", buttonD);    	
														}
													}
												}
												// Iniciar la nueva pregunta o terminar el juego según resultado obtenido
												handler.postDelayed(new Runnable() {
													public void run() {
														if (correct)
															nextQuestion();  
														else {
															// Double answer grants one extra try. The flag is
															// cleared here, so the next miss ends the game. The
															// timer resumes after 1 s from where it stopped.
															if (!doubleAnswerActive){
																endGame("respuestaIncorrecta");
															}
															else {
																doubleAnswerActive = false;
																// Habilitando los botones del juego
																buttonA.setClickable(true);
																buttonB.setClickable(true);
																buttonC.setClickable(true);
																buttonD.setClickable(true);
																//Iniciar el timer del juego
																timerHandler.scheduleTimer("continuar", 1000);
															}
														}
													}
												}, 1500);
											}
										}, waitTime);	
									}
								}, waitTime);
							}
						}, waitTime);	
					}
				}, waitTime);	
			}
		}, waitTime);	
		
	}
	
	/**
	 * Grades by comparing the chosen option's text to correctAnswer, not by position. A letter
	 * other than A–D counts as wrong.
	 */
	private void checkAnswer(String answer, Button button){
		
		Boolean correct = false;
		
		if (answer.equals("A")){
			if (currentQuestion.optionA.equals(currentQuestion.correctAnswer))
				correct = true;
		} 
		else if (answer.equals("B")){
			if (currentQuestion.optionB.equals(currentQuestion.correctAnswer))
				correct = true;
		} 
		else if (answer.equals("C")){
			if (currentQuestion.optionC.equals(currentQuestion.correctAnswer))
				correct = true;
		}  
		else if (answer.equals("D")){
			if (currentQuestion.optionD.equals(currentQuestion.correctAnswer))
				correct = true;
		}
		
		if (correct){
			// Animamos el botón pasado utilizando una respuesta correcta echa por el usuario
			animateAnswer(true, button);
		}
		else{
			// Animamos el botón pasado utilizando una respuesta incorrecta echa por el usuario
			animateAnswer(false, button);
		}
		
	}
	
	/**
	 * GameOver receives the results under these extra keys. finish() removes this screen, so back
	 * does not return to a finished game.
	 */
	private void endGame (String razon) {
		
		AppUtils.log("Game Over: " + razon);
		
	    // Creating the intent
		Intent gameOver = new Intent (this, GameOver.class);
		Bundle bundle = new Bundle();
		bundle.putString("perdioPor", razon);
		bundle.putInt("respuestasCorrectas", correctCount);
		bundle.putInt("tiempoRestanteAcumulado", accumulatedTimeLeft);
		bundle.putInt("recordActual", recordScore);
		bundle.putInt("idJuego", gameId);
		gameOver.putExtras(bundle);
		
		// Moving to the gameOver activity
		startActivity(gameOver); 
		finish();
		
	}
	
	/**
	 * Scales the active bar to the fraction of time left: 12,500 of 25,000 ms on a 300 px
	 * background gives 150 px.
	 */
	private void updateTimerBar (int millis, int maxMillis) {
		
		// Find what percentage of the total time left millis represents
		Double remainingTime_Porcent = millis * 100 / (double)maxMillis;
				
		/* TimerBG (this is the visible width of the timerBar)
		 * remaining_Percent (the percentage of total time that is left, of
		 * 								 the present question)
		 * Multiply remaining percent by the with of the timerBG to find
		 * the new remaining time.
		 */
		
		ImageView timerBG = (ImageView) findViewById(R.id.barra_timer_bg);
		ImageView timerBar = (ImageView)findViewById(R.id.barra_timer_active);
		
		RelativeLayout.LayoutParams barParams;
		int borderWidth;
		
		// Find the ImageView's (TimerBG)'s current size
		// Set timerBar's ImageView size according to the updated timerBG size
		borderWidth = timerBG.getMeasuredWidth();
		// The width is 0 before the first layout pass; skipping leaves the bar at its layout size
		// until it is measured.
		if (borderWidth > 0) {
			
			// Find the current width of the timerBar (diminished, according to
			// remaining time percentage), the total width is given by the 
			// timerBG ImageView.
			borderWidth = (int) (remainingTime_Porcent * borderWidth / 100.0);
			
			// Si la barra mide menos de 16 px, detenemos el juego
			if (borderWidth < 16) {
				// Once the bar would drop below 16 px the question times out. remainingTime 0
				// allows one more tick, after which it goes negative and endGame runs. On a 300 px
				// background this happens with about 1.3 s left.
				remainingTime = 0;
				borderWidth = 16;
			}
			
			// Actualizando los parámetros del layout del timerBar
			barParams = new RelativeLayout.LayoutParams(
					borderWidth, timerBar.getMeasuredHeight());
			
			// Asignando este valor al timerBar
			timerBar.setLayoutParams(barParams);
		}
		
	}
	
	/**
	 * Static with a weak reference, so queued timer messages don't keep the Activity alive.
	 */
	static class TimerHandler extends Handler {
        private final WeakReference<Juego> owner;
        TimerHandler(Juego gameScreen) {
        	owner = new WeakReference<Juego>(gameScreen);
        }
        @Override
        public void handleMessage(Message msg) {
                owner.get().handleTimerCommand("continuar");
        }
        /**
         * Every call first cancels the queued tick (what 0), so at most one is pending. Any
         * command other than "continuar" only cancels.
         */
        public void scheduleTimer(String command, long millis) {
        	// Cancel the timer/handler here
        	removeMessages(0);
        	
        	if (command.equals("continuar")) {
        		Message doTimerCheck = obtainMessage(0);
        		sendMessageDelayed(doTimerCheck, millis);
        	}
        }
    }
	
	/**
	 * Each "continuar" draws the bar, takes 100 ms off, and queues the next tick. Once
	 * remainingTime is below 0 the game ends by timeout. "detener" only cancels the queued tick.
	 */
	public void handleTimerCommand(String command) {
		
		if (command.equals("continuar")) {
			if (remainingTime >= 0) {
				
				// Updating the timerbar image
				updateTimerBar(remainingTime, maxTime);
				
				// Decrementing the remaining milliseconds for this question
				remainingTime -= 100;
				
				// Running another check in 0.1 second
				timerHandler.scheduleTimer("continuar", 100);

			}
			else {
				// Reproducir sonido
				if (soundEnabled){      
					try{
						// A fresh player is made on each timeout; create may return null, hence
						// the catch.
						MediaPlayer timeUpSound = MediaPlayer.create(context, R.raw.tiempo);
						// Released once it has played.
						timeUpSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) {
								mp.release();
							}
						});
						timeUpSound.start();
						AppUtils.log("Reproduciendo sonido de tiembo acabado");
					}
					catch(NullPointerException e){
						e.printStackTrace();
					}
				}

				// Se terminó el tiempo, terminamos el juego
				timerHandler.scheduleTimer("detener", 100);
				endGame("timesup");
			}
		}
		else if (command.equals("detener"))
			timerHandler.scheduleTimer("detener", 100);
		
	}

	
	/* **************************************************************************************
	 * * Overrides para el tracking y limpiar referencias para evitar una excepcion
	 * **************************************************************************************
	 */
	
	@Override 
	public void onStart(){
		super.onStart();
		FlurryAgent.onStartSession(this, context.getString(R.string.flurry_id));		
	}
	 
	@Override 
	public void onResume(){
		super.onResume();
		// Pairs with close() in onStop, so the database is open whenever the screen is visible.
		gameStorage.open();		
		if (timerPaused)
			handleTimerCommand("continuar");
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// The question's time stands still while the screen is not in front.
		timerPaused = timerHandler.hasMessages(0);
		handleTimerCommand("detener");
	}
	 
	@Override 
	public void onStop(){
		super.onStop();
		FlurryAgent.onEndSession(this);
		gameStorage.close();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		adManager.destroyBanner();
		// Cancels any queued tick and animation step so neither runs after this screen is gone,
		// then releases the sounds.
		timerHandler.removeMessages(0);
		handler.removeCallbacksAndMessages(null);
		for (MediaPlayer sound : new MediaPlayer[]{correctSound, wrongSound, buttonSound}) {
			if (sound != null)
				sound.release();
		}
	}
	
}
