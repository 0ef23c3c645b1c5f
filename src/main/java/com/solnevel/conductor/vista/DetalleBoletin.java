/*
 * Shows one bulletin passed in the launching intent under the "datosNotificacion" key: its
 * subject, its message body, an optional tappable link and an image loaded through the Universal
 * Image Loader singleton. onCreate binds the views and fills them only when the intent carries
 * extras, then wires the exit button, which just finishes the activity. The link label is the
 * notification's vinculo text drawn underlined, while the address opened on tap is its url, so the
 * two can differ. onResume hides the app's floating view each time the screen returns to the
 * foreground.
 */
package com.solnevel.conductor.vista;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.modelo.DatosNotificacion;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class DetalleBoletin extends AppCompatActivity {

    private ImageView imvFotoBoletin;
    private TextView tvAsunto, tvMesaje, tvVerDetalle;
    private DatosNotificacion datosNotificacion;
    private Button accionSalir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_boletin);
        imvFotoBoletin = (ImageView) findViewById(R.id.imv_foto_boletin);
        tvAsunto = (TextView) findViewById(R.id.tv_asunto);
        tvMesaje = (TextView) findViewById(R.id.tv_mesaje);
        accionSalir = (Button) findViewById(R.id.accion_salir);
        tvVerDetalle = (TextView) findViewById(R.id.tv_ver_detalle);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            // getParcelable returns the object written by the sender; the setText calls below use
            // it directly, so any extras sent to this screen must contain this key.
            datosNotificacion = bundle.getParcelable("datosNotificacion");
            tvAsunto.setText(datosNotificacion.getAsunto());
            tvMesaje.setText(datosNotificacion.getBoletin());

            // The link row is kept only for a non-null, non-empty url; for example, url "" hides
            // the row even when vinculo has text.
            if (datosNotificacion.getUrl() != null && !datosNotificacion.getUrl().isEmpty()){
                subrayarTextoConAcciones(datosNotificacion.getVinculo(), tvVerDetalle);
                tvVerDetalle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            // If no installed app can handle ACTION_VIEW for this address,
                            // startActivity throws ActivityNotFoundException, which is caught and
                            // ignored below, so the tap then does nothing visible.
                            Uri uri = Uri.parse(datosNotificacion.getUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }catch (ActivityNotFoundException e){

                        }
                    }
                });
            }else{
                tvVerDetalle.setVisibility(View.GONE);
            }
            // cargo la imagen
            cargarImagen(imvFotoBoletin, datosNotificacion.getImgBoletin(), this);
        }

        accionSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A single UnderlineSpan covers the whole string from index 0 to its length; a 12-character
     * link gets one span over 0..12. It only changes how the text looks, and the click behaviour
     * is attached separately in onCreate.
     */
    public void subrayarTextoConAcciones(String link, TextView textView){
        //Se define la cadena a subrayar
        SpannableString spanString = new SpannableString(link);
        //Se agrega de que tipo de subrayado que queremos
        spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
        //Se actualiza el texto del TextView
        textView.setText(spanString);
    }

    /**
     * The shared ImageLoader is initialized with default settings before the display call, because
     * displayImage needs a configured singleton. Images are decoded as RGB_565, which uses two
     * bytes per pixel instead of four, and are cached on disk. The listener sets the finished
     * bitmap on the captured ImageView.
     */
    private void cargarImagen(final ImageView imageView, String url, Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .build();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        imageLoader.displayImage(url, imageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                imageView.setImageBitmap(loadedImage);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Utilidades().hideFloatingView(this);
    }
}
