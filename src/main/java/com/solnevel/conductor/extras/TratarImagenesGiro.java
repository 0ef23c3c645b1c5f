/*
 * Opens the uri three times. The first read takes only the image's size, the second decodes it
 * with a power-of-two sample size, and the third reads its EXIF orientation. The decoded bitmap is
 * then rotated when the orientation calls for 90, 180 or 270 degrees.
 */
package com.solnevel.conductor.extras;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a photo scaled down to at most 1024 px a side, turned upright as its EXIF orientation says.
 */
public class TratarImagenesGiro {
    private static final int LADO_MAXIMO = 1024;

    public Bitmap handleSamplingAndRotationBitmap(Context context, Uri uri) throws IOException {
        BitmapFactory.Options opciones = new BitmapFactory.Options();
        opciones.inJustDecodeBounds = true;
        try (InputStream entrada = context.getContentResolver().openInputStream(uri)) {
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are decoded.
            BitmapFactory.decodeStream(entrada, null, opciones);
        }
        opciones.inSampleSize = 1;
        while (Math.max(opciones.outWidth, opciones.outHeight) / opciones.inSampleSize > LADO_MAXIMO) opciones.inSampleSize *= 2;
        opciones.inJustDecodeBounds = false;
        Bitmap imagen;
        try (InputStream entrada = context.getContentResolver().openInputStream(uri)) {
            imagen = BitmapFactory.decodeStream(entrada, null, opciones);
        }
        int orientacion;
        try (InputStream entrada = context.getContentResolver().openInputStream(uri)) {
            orientacion = new ExifInterface(entrada).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
        // Mirrored orientations and any other value are treated as no rotation.
        int grados = orientacion == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : orientacion == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientacion == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        // The decode returns null on failure, and that null is passed on to the caller.
        if (grados == 0 || imagen == null) return imagen;
        Matrix giro = new Matrix();
        giro.postRotate(grados);
        // Builds a rotated copy through the matrix; filter true smooths the result.
        return Bitmap.createBitmap(imagen, 0, 0, imagen.getWidth(), imagen.getHeight(), giro, true);
    }
}
