/*
 * Shows the detail of one component item received as a serialized "componenteBase" extra: its
 * title, its description, an image loaded through Universal Image Loader, and map controls that
 * start turn-by-turn navigation to the item's coordinates. Right after reading the item, onCreate
 * reports it as read to the server through ComponentePresenter, using the user id stored in the
 * "login" preferences and the "tipo" extra. The accept button, the hardware back key and the
 * action bar's up arrow each close the activity. The map text and the marker icon run identical
 * navigation handlers, and both are hidden when the item has no coordinates.
 */
package com.solnevel.conductor.vista;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.modelo.ComponenteBase;
import com.solnevel.conductor.modelo.ResponseApiComponente;
import com.solnevel.conductor.presentador.ComponentePresenter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONArray;

public class DetalleComponenteActivity extends AppCompatActivity {

    TextView txtTitulo;
    TextView txtDescripcion;
    ImageView img;
    Button btnAceptar;
    ImageView marker;
    TextView txtVerMapa;

    /**
     * Set once in onCreate from the intent and read later by both map click handlers.
     */
    ComponenteBase componenteBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detalle_componente);

        txtTitulo = (TextView) findViewById(R.id.txtTitulo);
        txtDescripcion = (TextView) findViewById(R.id.txtDescripcion);
        img = (ImageView) findViewById(R.id.img);
        btnAceptar = (Button) findViewById(R.id.btnAceptar);
        marker = (ImageView) findViewById(R.id.marker);
        txtVerMapa = (TextView) findViewById(R.id.txtVerMapa);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.title_detalle_evento);
        }

        Intent intent = getIntent();
        if (intent != null){
            // tipo falls back to 0 when the extra is absent. The read report goes out before
            // anything is displayed, and the cast and the setText calls below assume the extra is
            // present.
            componenteBase = (ComponenteBase) intent.getSerializableExtra("componenteBase");
            int tipo = intent.getIntExtra("tipo", 0);
            leerComponente(componenteBase, tipo);
            txtTitulo.setText(componenteBase.getT());
            txtDescripcion.setText(componenteBase.getdL());

            double lat = componenteBase.getLt();
            double lng = componenteBase.getLg();

            // The exact pair 0,0 means no location, so both map controls are hidden. Only that
            // pair counts: lat 0 with lng -78.5 keeps them visible.
            if ((lat == 0) && (lng == 0)){
                marker.setVisibility(View.GONE);
                txtVerMapa.setVisibility(View.GONE);
            }

            // The singleton is initialized with default settings so that displayImage can run. A
            // NullPointerException raised in this block is caught, and the image view is then left
            // empty. The listener sets the bitmap only when both the bitmap and the view are
            // non-null.
            try{
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .cacheOnDisk(true)
                        .build();
                ImageLoader imageLoader=ImageLoader.getInstance();
                imageLoader.init(ImageLoaderConfiguration.createDefault(this));
                imageLoader.displayImage(componenteBase.getImg(), img, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        if (loadedImage != null && img !=null){
                            img.setImageBitmap(loadedImage);
                        }
                    }
                });
            }catch(NullPointerException ex){

            }

        }

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    // The click animation starts and finish is called right after it, without
                    // waiting for the animation to end.
                    Animation animation = AnimationUtils.loadAnimation(DetalleComponenteActivity.this, R.anim.clic_anim);
                    v.startAnimation(animation);
                }
                finish();
            }
        });
        txtVerMapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (componenteBase != null){
                    // Builds a navigation URI such as "google.navigation:q=-0.18,-78.47" from the
                    // two double values. The intent is then limited to the maps app package, so no
                    // chooser appears. When resolveActivity finds no handler, a toast is shown
                    // instead of calling startActivity, which would otherwise throw.
                    Uri gmmIntentUri = Uri.parse("google.navigation:q="+componenteBase.getLt()+","+componenteBase.getLg());
                    // Create a Uri from an intent string. Use the result to create an Intent.
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

                    // Make the Intent explicit by setting the Google Maps package
                    mapIntent.setPackage("com.google.android.apps.maps");
                    // Attempt to start an activity that can handle the Intent
                    if (mapIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(mapIntent);
                    } else {
                        Toast.makeText(getApplicationContext(), "Aplicación Google Maps no disponible en su dispositivo.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        marker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (componenteBase != null){
                    // Same navigation intent as the map text handler; a change to one must be
                    // copied to the other to keep both controls consistent.
                    Uri gmmIntentUri = Uri.parse("google.navigation:q="+componenteBase.getLt()+","+componenteBase.getLg());
                    // Create a Uri from an intent string. Use the result to create an Intent.
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

                    // Make the Intent explicit by setting the Google Maps package
                    mapIntent.setPackage("com.google.android.apps.maps");
                    // Attempt to start an activity that can handle the Intent
                    if (mapIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(mapIntent);
                    } else {
                        Toast.makeText(getApplicationContext(), "Aplicación Google Maps no disponible en su dispositivo.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Sends the item's idC as a one-element JSON array, so id 17 becomes the string "[17]". The
     * stored user id (0 if none was saved), the tipo and the fixed value 2 go with it. Both
     * callbacks are empty, so the screen does not depend on whether the report succeeds.
     */
    private void leerComponente(ComponenteBase componenteBase, int tipo){
        JSONArray objeto = new JSONArray();
        objeto.put(componenteBase.getIdC());
        SharedPreferences prefs = getSharedPreferences("login", MODE_PRIVATE);
        ComponentePresenter componentePresenter = new ComponentePresenter();
        componentePresenter.marcarComponenteComoLeido(prefs.getInt("idUsuario", 0), tipo, 2, objeto.toString(), new ComponentePresenter.ComponenteListener() {
            @Override
            public void response(ResponseApiComponente responseApiComponente) {

            }

            @Override
            public void error(String error) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and finishes the activity; every other key goes to the
        // default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow finishes the activity, and the call still falls through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the app's floating view each time this screen comes to the foreground, as the
        // other detail screens do.
        new Utilidades().hideFloatingView(this);
    }
}
