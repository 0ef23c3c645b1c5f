package sustituto;

import java.util.ArrayList;
import java.util.List;

/** A line kept by {@link MapaEnMemoria}: its points as latitude/longitude pairs, colour and width. */
public class Linea {
    public final List<double[]> puntos = new ArrayList<>();
    public int color;
    public float ancho;
    MapaEnMemoria mapa;

    public void remove() {
        if (mapa != null) {
            mapa.lineas.remove(this);
            mapa.refrescar();
        }
    }
}
