/*
 * A title TextView that applies App.typeface when it is constructed. Both constructors go through
 * the two-argument one.
 */
package com.dalvodor.qaynek.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalvodor.qaynek.App;

/** A title text in the app's font (App.typeface, when loaded). */
public class SongTiTextView_New extends AppCompatTextView {

    public SongTiTextView_New(Context context) {
        this(context, null);
    }

    public SongTiTextView_New(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Checked only at construction, so a view built before the font loads keeps the default
        // typeface.
        if (App.typeface != null) setTypeface(App.typeface);
    }
}
