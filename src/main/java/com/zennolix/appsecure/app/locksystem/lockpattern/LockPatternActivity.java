/*
 * Lets the user create a pattern in two steps. The first drawing of at least MIN_CELLS dots is
 * kept, and the next drawing must match it exactly. A match returns RESULT_OK with the chars. A
 * mismatch keeps the first drawing, so the user retries only the confirmation. The cancel button
 * returns RESULT_CANCELED.
 */
package com.zennolix.appsecure.app.locksystem.lockpattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennolix.appsecure.app.R;
import com.zennolix.appsecure.app.locksystem.lockpattern.widget.LockPatternView;

import java.util.List;

/**
 * Creates a pattern: the user draws it, then draws it again to confirm. The result holds the
 * pattern's chars under EXTRA_PATTERN.
 */
public class LockPatternActivity extends Activity {

    /**
     * The action and extra names carry the class name as a prefix.
     */
    public static final String ACTION_CREATE_PATTERN = LockPatternActivity.class.getName() + ".CREATE_PATTERN";
    public static final String EXTRA_PATTERN = LockPatternActivity.class.getName() + ".PATTERN";

    private static final int MIN_CELLS = 4;

    private TextView titleText;
    private LockPatternView patternView;
    /**
     * The first drawing, null until a long enough pattern is drawn.
     */
    private String firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_pattern_activity);
        titleText = (TextView) findViewById(R.id.lock_pattern_title);
        patternView = (LockPatternView) findViewById(R.id.lock_pattern_view);
        patternView.setOnPatternListener(new PatternListener());
        findViewById(R.id.lock_pattern_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Each cell becomes one char, '1' to '9' from the top left dot, row by row.
     */
    public static char[] patternToChars(List<LockPatternView.Cell> pattern) {
        char[] chars = new char[pattern.size()];
        for (int i = 0; i < chars.length; i++) {
            // Row times three plus column counts the dots in reading order: row 1, column 2 gives
            // '1' + 5 = '6', and the bottom right dot (2, 2) gives '9'.
            chars[i] = (char) ('1' + pattern.get(i).row * 3 + pattern.get(i).column);
        }
        return chars;
    }

    class PatternListener implements LockPatternView.OnPatternListener {
        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            // Each drawing clears the grid first, so every attempt starts blank whatever the
            // outcome.
            patternView.clearPattern();
            String drawn = new String(patternToChars(pattern));
            if (firstPattern == null) {
                // A short first drawing leaves firstPattern null, so the next drawing is again
                // treated as the first.
                if (pattern.size() < MIN_CELLS) {
                    titleText.setText(R.string.connect_at_least_four_dots);
                } else {
                    firstPattern = drawn;
                    titleText.setText(R.string.draw_pattern_again_to_confirm);
                }
            } else if (firstPattern.equals(drawn)) {
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATTERN, drawn.toCharArray()));
                finish();
            } else {
                // firstPattern is not reset, so the next drawing is compared with the same first
                // pattern.
                titleText.setText(R.string.does_not_match);
            }
        }
    }
}
