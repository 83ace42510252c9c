/*
 * Checks Helper.readData on the english bank: a question line without a picture gets imgRes -1,
 * and the third question resolves its picture name to R.mipmap.coin_crtoon. It also checks the
 * failure cases: a language with no bank gives an empty list instead of throwing, and an unknown
 * picture name resolves to -1.
 */
package com.eldarel.firebase.quizapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;

public class HelperTest extends QuizTest {
    @Test
    public void readDataTakesBothLineFormsAndFailsSoftly() {
        Helper helper = new Helper(home);
        ArrayList<Question> english = helper.readData("english", "");
        Question plain = english.get(0);
        assertEquals("How many days are there in a week?", plain.question);
        assertEquals(-1, plain.imgRes);
        assertEquals("7", plain.answer);
        assertEquals("8", plain.op4);
        Question picture = english.get(2);
        assertEquals(R.mipmap.coin_crtoon, picture.imgRes);
        assertEquals("A coin", picture.op1);
        // Here the answer equals op1, so the answer can sit in any of the four option fields, not
        // only the last.
        assertEquals("A coin", picture.answer);
        assertEquals("A shoe", picture.op4);

        assertTrue(helper.readData("french", "").isEmpty());
        assertEquals(-1, helper.getResId("no_such_picture", R.mipmap.class));
    }
}
