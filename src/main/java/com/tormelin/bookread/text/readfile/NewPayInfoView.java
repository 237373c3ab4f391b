/*
 * A ConstraintLayout that carries a ReadParagraph, given through setTxtParagraph, in a public
 * field. Each of its four constructors ends in init, so every inflation path gets the same drawing
 * setup.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Holds the ReadParagraph it was given; it keeps only a reference and lays nothing out from it.
 */
public class NewPayInfoView extends ConstraintLayout {

    public ReadParagraph paragraph;

    public NewPayInfoView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public NewPayInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewPayInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NewPayInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // A ViewGroup skips onDraw by default, and clearing this flag makes the view take part in
        // drawing.
        setWillNotDraw(false);
    }

    public void setTxtParagraph(ReadParagraph paragraph) {
        this.paragraph = paragraph;
    }
}
