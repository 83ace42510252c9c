package com.eldarel.firebase.quizapp;

/**
 * One line of the question bank. imgRes is an R.mipmap id, or -1 when the question has no image.
 */
public class Question {
    String question;
    int imgRes;
    String op1;
    String op2;
    String op3;
    String op4;
    String answer;
    public Question(String question, int imgRes, String op1, String op2, String op3, String op4, String answer) {
        this.question=question;
        this.imgRes=imgRes;
        this.op1=op1;
        this.op2=op2;
        this.op3=op3;
        this.op4=op4;
        this.answer=answer;
    }
}
