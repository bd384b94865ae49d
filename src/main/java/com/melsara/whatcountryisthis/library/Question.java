/*
 * Parses one semicolon-separated line into a question, its correct answer, and four options in
 * random order.
 */
package com.melsara.whatcountryisthis.library;

import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Question {
    String question;
    String correctAnswer;
    String optionA;
    String optionB;
    String optionC;
    String optionD;


    public Question(String line)
    {
        Log.v("TEST","Construyendo la instancia de Pregunta");
        // The line must hold at least five fields separated by ";;": the question, the correct
        // answer, then three other answers. Fewer fields throw ArrayIndexOutOfBoundsException.
        String[] aux=  line.split(";;");
        question= aux[0];
        correctAnswer= aux[1];

        String[] options= new String[4];
        options[0]= aux[1];
        options[1]= aux[2];
        options[2]= aux[3];
        options[3]= aux[4];

        // Arrays.asList is backed by the array, so shuffling the list reorders options itself;
        // toArray then writes into that same array.
        List<String> optionsList= Arrays.asList(options);
        Collections.shuffle(optionsList);
        options=optionsList.toArray(options);
        optionA= options[0];
        optionB= options[1];
        optionC= options[2];
        optionD= options[3];

    }
}
