/*
 * Couleurs calculées à partir d'une couleur de base (les fonds dérivés de mainColor).
 */
package com.tordarel.coutras.utils;

import android.graphics.Color;

public class Colors {

    /**
     * Multiplies the red, green and blue parts of color by factor and keeps its alpha: a factor
     * below 1 darkens it, above 1 lightens it. Each part is kept between 0 and 255.
     */
    public static int darker(int color, float factor) {
        int alpha = Color.alpha(color);
        int red = Math.min(Math.round(Color.red(color) * factor), 255);
        int green = Math.min(Math.round(Color.green(color) * factor), 255);
        int blue = Math.min(Math.round(Color.blue(color) * factor), 255);
        return Color.argb(alpha, Math.max(red, 0), Math.max(green, 0), Math.max(blue, 0));
    }
}
