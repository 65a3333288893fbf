package com.calrezo.baselibrary.back;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an EditText's text at most maxLength characters long: input beyond that is cut off where
 * it was typed. The cut is made in the Editable the watcher is given, which is the EditText's text.
 */
public class MyTextWatcher implements TextWatcher {
    private int maxLength;
    private int editEnd;

    public MyTextWatcher(EditText editText, int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // End of the inserted text. For example, typing "xyz" at 3 gives 3 + 3 = 6.
        editEnd = start + count;
    }

    @Override
    public void afterTextChanged(Editable s) {
        int excess = s.length() - maxLength;
        if (excess > 0) {
            // For example, with maxLength 5 and "xy" pasted at 2 into "abcde": editEnd 4, excess
            // 2, from 2. So "xy" is cut and "abcde" stays.
            int from = Math.max(editEnd - excess, 0);
            // the cut re-enters this watcher with the text at maxLength, which changes nothing;
            // the cursor moves back with the cut
            s.delete(from, from + excess);
        }
    }
}
