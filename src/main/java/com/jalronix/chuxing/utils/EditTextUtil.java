package com.jalronix.chuxing.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Input rule shared by the description boxes: mTextWatcher removes emoji from the EditText held
 * in editText (the screen that assigned it last).
 */
public class EditTextUtil {

    public static EditText editText;

    public static TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (editText == null) {
                return;
            }
            String text = editText.getText().toString();
            StringBuilder kept = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (!isEmoji(c)) {
                    kept.append(c);
                }
            }
            if (kept.length() != text.length()) {
                // setText calls this watcher again, which then finds nothing to remove.
                editText.setText(kept);
                editText.setSelection(kept.length());
            }
        }
    };

    /**
     * Called when the field's screen ends: lets go of the field, unless another screen has taken
     * editText since.
     */
    public static void release(EditText field) {
        if (editText == field) {
            editText = null;
        }
    }

    /**
     * Emoji are outside the basic plane (surrogate pairs) or in the symbol/dingbat block, with
     * their joiner and variation selector.
     */
    private static boolean isEmoji(char c) {
        return Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || c == 0xFE0F || c == 0x200D;
    }
}
