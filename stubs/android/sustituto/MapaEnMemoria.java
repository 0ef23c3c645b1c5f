package sustituto;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in shared by the map SDK stand-ins (Google Maps, Huawei Map Kit, Mapbox): no tiles are
 * drawn; the map keeps in memory the camera, markers and lines the app hands it and shows them as
 * plain text rows. A tap on a marker's row is a tap on that marker.
 */
public class MapaEnMemoria {
    public final List<Marca> marcas = new ArrayList<>();
    public final List<Linea> lineas = new ArrayList<>();
    public double camaraLatitud, camaraLongitud, camaraZoom;
    private LinearLayout vista;

    /** The plain view that shows this map; created once by the SDK's fragment or view. */
    public LinearLayout crearVista(Context context) {
        vista = new LinearLayout(context);
        vista.setOrientation(LinearLayout.VERTICAL);
        refrescar();
        return vista;
    }

    protected void moverCamara(double latitud, double longitud, double zoom) {
        camaraLatitud = latitud;
        camaraLongitud = longitud;
        camaraZoom = zoom;
        refrescar();
    }

    protected <T extends Marca> T agregar(T marca) {
        marca.mapa = this;
        marcas.add(marca);
        refrescar();
        return marca;
    }

    protected <T extends Linea> T agregar(T linea) {
        linea.mapa = this;
        lineas.add(linea);
        refrescar();
        return linea;
    }

    /** Called when a marker's row is tapped; the SDK's map passes it to the app's listener. */
    protected void tocar(Marca marca) {
    }

    void refrescar() {
        if (vista == null) return;
        vista.post(new Runnable() {
            @Override
            public void run() {
                vista.removeAllViews();
                TextView camara = new TextView(vista.getContext());
                camara.setText(String.format(Locale.US, "Mapa %.5f, %.5f zoom %.0f, %d líneas",
                        camaraLatitud, camaraLongitud, camaraZoom, lineas.size()));
                vista.addView(camara);
                for (final Marca marca : new ArrayList<>(marcas)) {
                    TextView fila = new TextView(vista.getContext());
                    fila.setText(marca.toString());
                    fila.setOnClickListener(v -> tocar(marca));
                    vista.addView(fila);
                }
            }
        });
    }
}
