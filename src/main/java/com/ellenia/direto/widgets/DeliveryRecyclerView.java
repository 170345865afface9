/*
 * A RecyclerView that can paint a drawable over the bottom strip of its area as a fading edge. The
 * strip height comes from the fadingEdgeSize attribute. A non-zero size turns the effect on and
 * loads the drawable once, during construction, and onDrawForeground paints it over the children
 * on each draw.
 */
package com.ellenia.direto.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.ellenia.direto.R;

public class DeliveryRecyclerView extends RecyclerView {

    /**
     * Height of the bottom fading edge.
     */
    private int fadingEdgeSize;

    /**
     * Draw a fading edge?
     */
    private boolean hasFadingEdge;

    /**
     * Drawable used in the fading edge effect.
     */
    private Drawable fadingEdgeDrawable;

    public DeliveryRecyclerView(Context context) {
        this(context, null);
    }

    public DeliveryRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeliveryRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DeliveryRecyclerView, 0, defStyleAttr);
            // Read as a pixel size, with 0 as the default.
            fadingEdgeSize = a.getDimensionPixelSize(R.styleable.DeliveryRecyclerView_fadingEdgeSize, 0);
            // The TypedArray must be recycled after its values are read, because it comes from a
            // shared pool.
            a.recycle();
        }

        // With no attributes, or a size of 0, the flag stays false and the drawable stays null, so
        // onDrawForeground never touches it.
        if (fadingEdgeSize != 0) {
            hasFadingEdge = true;
            fadingEdgeDrawable = AppCompatResources.getDrawable(getContext(), com.ellenia.burgerEBeerSorocaba.R.drawable.fading_edge);
        }

    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        // The drawable is painted after the default foreground pass, so it sits above the list
        // items.
        super.onDrawForeground(canvas);
        if (hasFadingEdge) {
            canvas.save();
            // For a view 800 px tall with a size of 60, the origin moves to y=740 and the bounds
            // span 0 to 60, so the drawable covers rows 740 to 800. save and restore keep this
            // shift from affecting later drawing.
            canvas.translate(0, getHeight() - fadingEdgeSize);
            fadingEdgeDrawable.setBounds(0, 0, getWidth(), fadingEdgeSize);
            fadingEdgeDrawable.draw(canvas);
            canvas.restore();
        }
    }
}
