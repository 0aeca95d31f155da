/*
 * Holds two drawables, a normal one and an "on" one, that PatternPassS8 passes to the pattern view
 * to draw its nodes; either can be replaced after construction.
 */
package com.pellania.lockscreen.models;

import android.graphics.drawable.Drawable;

public class EmojiModel {
    private Drawable drawableSRC;
    private Drawable drawableOnSRC;
    public EmojiModel(Drawable drawableSRC, Drawable drawableOnSRC) {
        this.drawableSRC = drawableSRC;
        this.drawableOnSRC = drawableOnSRC;
    }

    public Drawable getDrawableSRC() {
        return drawableSRC;
    }

    public void setDrawableSRC(Drawable drawableSRC) {
        this.drawableSRC = drawableSRC;
    }

    public Drawable getDrawableOnSRC() {
        return drawableOnSRC;
    }

    public void setDrawableOnSRC(Drawable drawableOnSRC) {
        this.drawableOnSRC = drawableOnSRC;
    }
}
