/*
 * Subclasses the androidx FileProvider without adding anything, so it behaves as the base class.
 */
package com.eldarel.firebase.quizapp;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
