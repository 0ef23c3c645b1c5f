package com.solnevel.wigets;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;
import java.io.IOException;

/**
 * An image view that plays an animated GIF file; Android's decoder does the decoding (before
 * Android 9, or where the decoder can't read it, its first frame shows).
 */
public class GifImageView extends AppCompatImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImageUri(Uri uri) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
            return;
        }
        try {
            Drawable gif = ImageDecoder.decodeDrawable(ImageDecoder.createSource(new File(uri.getPath())));
            setImageDrawable(gif);
            if (gif instanceof AnimatedImageDrawable) ((AnimatedImageDrawable) gif).start();
        } catch (IOException | RuntimeException noDecodificable) {
            setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
        }
    }
}
