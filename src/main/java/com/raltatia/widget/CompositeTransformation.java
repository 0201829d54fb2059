/*
 * Picasso transformation that runs a second transformation on the output of a first; its key joins
 * both keys in order, so each pair and order is cached separately.
 */
package com.raltatia.widget;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class CompositeTransformation implements Transformation {

    private final Transformation first, second;

    public CompositeTransformation(Transformation first, Transformation second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String key() {
        // The key is built from the keys of the two wrapped transformations.
        return "compose(" + first.key() + "," + second.key() + ")";
    }

    @Override
    public Bitmap transform(Bitmap source) {
        return second.transform(first.transform(source));
    }
}
