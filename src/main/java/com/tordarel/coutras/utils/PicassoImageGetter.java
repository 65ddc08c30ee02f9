/*
 * Html.ImageGetter that loads the <img> images of an article's HTML with Picasso. Each image first
 * gets an empty drawable; once Picasso has the bitmap it is put into that drawable and the
 * TextView's text is set again so the new size is laid out.
 */
package com.tordarel.coutras.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tordarel.coutras.R;

public class PicassoImageGetter implements Html.ImageGetter {

    private TextView textView;
    private Context context;

    public PicassoImageGetter(TextView textView, Context context) {
        this.textView = textView;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        BitmapDrawablePlaceHolder drawable = new BitmapDrawablePlaceHolder();
        // Paths of the site's uploads are relative: they are completed with the site's address.
        String url = source;
        if (url != null && !url.startsWith("http")) {
            url = context.getResources().getString(R.string.urlSite) + url;
        }
        Picasso.with(context).load(url).into(drawable);
        return drawable;
    }

    /**
     * The drawable returned to Html, also the Picasso target: the spanned text holds it, so
     * Picasso's weak reference to the target stays valid while the load runs.
     */
    private class BitmapDrawablePlaceHolder extends BitmapDrawable implements Target {

        protected Drawable drawable;

        @Override
        public void draw(final Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
            // The image keeps its ratio and is at most as wide as the TextView.
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            int maxWidth = textView.getWidth();
            if (maxWidth > 0 && width > maxWidth) {
                height = height * maxWidth / width;
                width = maxWidth;
            }
            drawable.setBounds(0, 0, width, height);
            setBounds(0, 0, width, height);
            // Setting the same text again makes the TextView measure the loaded image.
            textView.setText(textView.getText());
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            setDrawable(new BitmapDrawable(context.getResources(), bitmap));
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }
}
