/*
 * Plain holder for an answer value and three option values, all ints set by the constructor.
 */
package com.eldarel.firebase.quizapp;

public class PercentageSchema {
    int answer;
    int op1;
    int op2;
    int op3;
    public PercentageSchema(int answer, int option1, int option2, int option3) {
        this.answer=answer;
        op1=option1;
        op2=option2;
        op3=option3;
    }
}
