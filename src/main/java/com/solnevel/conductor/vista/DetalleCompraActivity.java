/*
 * Shows the saved record of one purchase: company, plate, registration, neighbourhood, streets,
 * date, price, order text and the rating given, plus driver data when a driver name is stored. The
 * record arrives as the serialized "itemHistorialCompras" extra, but only its purchase id is used
 * to reload it from local storage, and that stored copy is what the screen shows and edits.
 * Tapping the edit-rating text opens a dialog whose result is sent through
 * DatosConductorPresenter. On success the local record is updated and saved and the rating bar is
 * refreshed. The valoracion table converts between stored values and star counts in both
 * directions.
 */
package com.solnevel.conductor.vista;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.solnevel.conductor.R;
import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.modelo.ItemHistorialCompras;
import com.solnevel.conductor.modelo.ResponseValorar;
import com.solnevel.conductor.presentador.DatosConductorPresenter;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class DetalleCompraActivity extends AppCompatActivity {

    /**
     * Maps a stored value to stars and stars back to a stored value: index 1 gives 5, 2 gives 4, 3
     * gives 3, 4 gives 2, 5 gives 1, and 0 stays 0. The table is its own inverse for 0 through 5,
     * so the same array serves both directions. An index above 5 throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] valoracion = new int[]{0, 5, 4, 3, 2, 1};

    private AppBarLayout appBar;
    private ImageView ivTaxi;
    private TextView tvFecha;
    private TextView tvRol;
    private TextView tvCalles;
    private TextView tvBarrio;
    private TextView tvRegistro;
    private TextView tvPlaca;
    private TextView tvEmpresa;
    private RatingBar rbCalificacion;
    private ImageButton ivEditarValoracion;
    private TextView tvEditarValoracion;
    private LinearLayout llDatosConductor;
    private TextView tvTituloDetalle;
    private TextView tvPrecioPedido;
    private LinearLayout lyPrecioPedido;
    private TextView tvDescripcionCompra;
    private LinearLayout lyInformacion;
    private Button btnContactar;

    /**
     * Holds the locally stored record loaded in onCreate; the rating dialog and valorarConductor
     * read and update this same instance.
     */
    private ItemHistorialCompras itemHistorialCompras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrolling);

        ivTaxi = findViewById(R.id.ivTaxi);
        appBar = findViewById(R.id.app_bar);
        tvRol = findViewById(R.id.tvRol);
        rbCalificacion = findViewById(R.id.rbCalificacion);
        ivEditarValoracion = findViewById(R.id.ivEditarValoracion);
        tvEditarValoracion = findViewById(R.id.tvEditarValoracion);
        llDatosConductor = findViewById(R.id.llDatosConductor);
        tvEmpresa = findViewById(R.id.tvEmpresa);
        tvPlaca = findViewById(R.id.tvPlaca);
        tvRegistro = findViewById(R.id.tvRegistro);
        tvBarrio = findViewById(R.id.tvBarrio);
        tvCalles = findViewById(R.id.tvCalles);
        tvFecha = findViewById(R.id.tvFecha);
        tvTituloDetalle = findViewById(R.id.tv_titulo_detalle);
        tvPrecioPedido = findViewById(R.id.tv_precio_pedido);
        lyPrecioPedido = findViewById(R.id.ly_precio_pedido);
        tvDescripcionCompra = findViewById(R.id.tv_descripcion_compra);
        lyInformacion = findViewById(R.id.ly_informacion);
        btnContactar = findViewById(R.id.btn_contactar);
        initImageLoader();

        // Switches the shared scrolling layout to purchase mode by showing the price and
        // information sections and setting the title.
        lyPrecioPedido.setVisibility(View.VISIBLE);
        tvTituloDetalle.setText("Detalle de la compra");
        lyInformacion.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        itemHistorialCompras = (ItemHistorialCompras) intent.getSerializableExtra("itemHistorialCompras");
        // obtengo el item guardado y no el que viene en el intent
        itemHistorialCompras = ItemHistorialCompras.get(itemHistorialCompras.getIdCompra());
        cargarInformacionHistorial(itemHistorialCompras);

        tvEditarValoracion.setOnClickListener(onClickListenerEditarValoracion);
        // The contact button is hidden on this screen. Its handler opens SugerenciasActivity with
        // the record as "solicitudSeleccionada" and isDesdeSolicitud set to true.
        btnContactar.setVisibility(View.GONE);
        btnContactar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent  = new Intent(DetalleCompraActivity.this, SugerenciasActivity.class);
                intent.putExtra("isDesdeSolicitud", true);
                intent.putExtra("solicitudSeleccionada", itemHistorialCompras);
                startActivity(intent);
            }
        });
    }

    /**
     * Sizes the memory cache to one eighth of the app's memory class, in whole megabytes. A memory
     * class of 64 gives 8 MiB, or 8388608 bytes, and the FIFO cache gets that minus 1000000, which
     * is 7388608 bytes; below ECLAIR a fixed 2 MiB is used. Five loader threads run below normal
     * priority, and the most recently queued task is processed first. ImageLoader keeps the first
     * configuration it receives, so these settings apply only if no other screen initialized the
     * singleton earlier.
     */
    private void initImageLoader() {
        int memoryCacheSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            int memoryClass = am.getMemoryClass();
            memoryCacheSize = 1024 * 1024 * (memoryClass / 8);
        } else {
            memoryCacheSize = 2 * 1024 * 1024;
        }
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCacheSize(memoryCacheSize)
                .memoryCache(new FIFOLimitedMemoryCache(memoryCacheSize - 1000000))
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    private void cargarInformacionHistorial(ItemHistorialCompras itemHistorialCompras) {
        tvEmpresa.setText(itemHistorialCompras.getNbE());
        tvPlaca.setText(itemHistorialCompras.getPl());
        tvRegistro.setText(itemHistorialCompras.getR());
        tvBarrio.setText(itemHistorialCompras.getB());
        // Joins the primary and secondary streets with " y ", so "A" and "B" are shown as "A y B".
        tvCalles.setText(itemHistorialCompras.getcP()+" y "+ itemHistorialCompras.getcS());
        tvFecha.setText(itemHistorialCompras.getFecha());
        // vl is a numeric string: "1" parses to index 1 and shows 5 stars, and "4" shows 2 stars.
        // A non-numeric value makes Integer.valueOf throw NumberFormatException.
        if (itemHistorialCompras.getVl() != null){
            rbCalificacion.setRating(valoracion[Integer.valueOf(itemHistorialCompras.getVl())]);
        }

        // getPres is converted with String.valueOf, so the raw value is shown without any currency
        // formatting.
        tvPrecioPedido.setText(String.valueOf(itemHistorialCompras.getPres()));
        tvDescripcionCompra.setText(itemHistorialCompras.getPed());
        // The driver section is made visible only when a non-blank driver name is stored; a name
        // of only spaces counts as blank after trim. The role label is shown with a trailing
        // colon.
        if (itemHistorialCompras.getNombreConductor() != null && !itemHistorialCompras.getNombreConductor().trim().equals("")){
            llDatosConductor.setVisibility(View.VISIBLE);
            tvRol.setText(itemHistorialCompras.getRol()+":");
        }
    }

    /**
     * Loads url into the given view with disk caching and RGB_565 decoding. A null url, an empty
     * url or the literal text "null" in any case is skipped, and the view keeps its current image.
     */
    private void cargarFoto(String url, final ImageView imageView) {
        final ImageLoader imageLoader = ImageLoader.getInstance();
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        if (url != null && !url.equalsIgnoreCase("null") && !url.equalsIgnoreCase("")){
            imageLoader.displayImage(url, imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    imageView.setImageBitmap(loadedImage);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity and returns true, so the superclass is not consulted.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the rating dialog anew on each tap from dialog_editar_valoracion, filled in with the
     * current observation, trimmed, and the current stars.
     */
    private View.OnClickListener onClickListenerEditarValoracion = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Creo el view para colocar en el dialog
            LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View promptsView = li.inflate(R.layout.dialog_editar_valoracion, null, false);
            final RatingBar rbEditarValoracion = (RatingBar) promptsView.findViewById(R.id.rbEditarValoracion);
            final EditText etEditarValoracion = (EditText) promptsView.findViewById(R.id.etEditarObservacion);
            // cargo los valores actuales
            String observacion = itemHistorialCompras.getOb();
            if (observacion != null)etEditarValoracion.setText(observacion.trim());
            if (itemHistorialCompras.getVl() != null) {
                rbEditarValoracion.setRating(valoracion[Integer.valueOf(itemHistorialCompras.getVl())]);
            }

            // creo el dialog
            AlertDialog.Builder alert;
            // Lollipop and later get the platform's Material light alert theme; older versions use
            // the activity's default dialog theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alert = new AlertDialog.Builder(DetalleCompraActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                alert = new AlertDialog.Builder(DetalleCompraActivity.this);
            }
            alert.setView(promptsView);
            alert.setCancelable(true);
            alert.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Stars are cut to an int before the table lookup, so 3.5 stars become 3 and
                    // are sent as value 3, 5 stars are sent as 1, and zero stars send 0. The
                    // observation is trimmed before sending.
                    valorarConductor(itemHistorialCompras.getIdPedido(), valoracion[(int) rbEditarValoracion.getRating()], etEditarValoracion.getText().toString().trim());
                }
            });
            alert.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alert.show();
        }
    };

    /**
     * The local record changes only in onResponse, after the server accepts the rating, so a
     * failed call leaves the stored values and the rating bar as they were. onError shows the
     * server's message, and onException shows a generic retry message.
     */
    private void valorarConductor(final int idPedido, final int valoracionNueva, final String observacion){
        DatosConductorPresenter datosConductorPresenter = new DatosConductorPresenter();
        datosConductorPresenter.valorarConductorCompra(idPedido, valoracionNueva, observacion, new DatosConductorPresenter.ValorarConductorCompraListener() {
            @Override
            public void onResponse(ResponseValorar responseValorar) {
                itemHistorialCompras.setVl(String.valueOf(valoracionNueva));
                itemHistorialCompras.setOb(observacion);
                itemHistorialCompras.save();
                // valoracionNueva is the stored value, so it goes back through the table: value 2
                // shows 4 stars.
                rbCalificacion.setRating(valoracion[valoracionNueva]);
                Toast.makeText(getApplicationContext(), responseValorar.getM(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(String error) {
                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onException() {
                Toast.makeText(getApplicationContext(), "Por favor intente más tarde", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the app's floating view each time this screen comes to the foreground.
        new Utilidades().hideFloatingView(this);
    }
}
