/*
 * Hides the rating bar (GONE) while its rating is exactly zero and shows it otherwise. Each
 * constructor and every setRating call re-run the check, so a rating from XML or from code decides
 * visibility.
 */
package com.greedygame.android.core.mediation;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

public class GGRatingBar extends AppCompatRatingBar {

    public GGRatingBar(Context context) {
        super(context);
        updateVisibility();
    }

    public GGRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateVisibility();
    }

    public GGRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateVisibility();
    }

    void updateVisibility() {
        if(getRating() == 0) {
            // GONE rather than INVISIBLE, so an unrated bar takes no layout space.
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void setRating(float rating) {
        super.setRating(rating);
        updateVisibility();
    }
}
