/*
 * Collapses the text view (GONE) while its text is empty and shows it once there is text. Each
 * constructor checks the current text once, then registers a TextWatcher so later text changes
 * re-run the same check on the edited content. Only afterTextChanged does any work; the other two
 * callbacks are empty because the interface requires them.
 */
package com.greedygame.android.core.mediation;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class GGTextView extends AppCompatTextView {

    public GGTextView(Context context) {
        super(context);
        setupTextWatcher();
    }

    public GGTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTextWatcher();
    }

    public GGTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupTextWatcher();
    }

    void setupTextWatcher() {
        updateVisibility();

        // The initial check above is needed because text applied by the super constructor, for
        // example from XML attributes, is set before this listener exists and so fires no callback
        // here.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                updateVisibilityFromEditable(editable);
            }
        });
    }

    void updateVisibility() {

        if(TextUtils.isEmpty(getText())) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    void updateVisibilityFromEditable(Editable editable) {
        // GONE removes the view from layout entirely, so neighbouring views close the gap left by
        // empty text.
        if(TextUtils.isEmpty(editable.toString())) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }
}
