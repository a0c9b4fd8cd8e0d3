package com.library.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * Gives a view a shape background and sets its colour, corners and stroke; each call shows at once.
 */
public class GradientDrawableHelper {

    private final View view;
    private final GradientDrawable drawable;

    private GradientDrawableHelper(View view) {
        this.view = view;
        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable) {
            // mutate, so the changes stay on this view and don't reach other views sharing the
            // drawable's state.
            drawable = (GradientDrawable) background.mutate();
        } else {
            drawable = new GradientDrawable();
            // a plain colour background keeps its colour under the new shape
            if (background instanceof ColorDrawable) {
                drawable.setColor(((ColorDrawable) background).getColor());
            }
            // Set at once, so every later call shows without calling show.
            view.setBackground(drawable);
        }
    }

    public static GradientDrawableHelper whit(View view) {
        return new GradientDrawableHelper(view);
    }

    /**
     * Takes a colour resource id, not a colour value.
     */
    public GradientDrawableHelper setColor(@ColorRes int colorRes) {
        drawable.setColor(ContextCompat.getColor(view.getContext(), colorRes));
        return this;
    }

    /**
     * The same radius in pixels on all four corners.
     */
    public GradientDrawableHelper setCornerRadius(float radius) {
        drawable.setCornerRadius(radius);
        return this;
    }

    /**
     * Radii in pixels: top left, top right, bottom right, bottom left.
     */
    public GradientDrawableHelper setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // GradientDrawable wants an x and a y radius per corner, eight values: 8, 8, 0, 0 gives
        // 8,8,8,8,0,0,0,0, which rounds only the top.
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
        return this;
    }

    /**
     * The width is in pixels; the colour is a resource id.
     */
    public GradientDrawableHelper setStroke(int width, @ColorRes int colorRes) {
        drawable.setStroke(width, ContextCompat.getColor(view.getContext(), colorRes));
        return this;
    }

    /**
     * Puts the shape on the view again, for a view whose background was replaced since.
     */
    public void show() {
        view.setBackground(drawable);
    }
}
