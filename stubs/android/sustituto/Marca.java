/*
 * Every setter re-renders the owning map's text rows; before the marker is added to a map, a
 * setter only updates the field.
 */
package sustituto;

import java.util.Locale;

/** A marker kept by {@link MapaEnMemoria}: position, title, snippet and icon, until removed. */
public class Marca {
    protected double latitud, longitud;
    protected String titulo, fragmento;
    protected Object icono;
    MapaEnMemoria mapa;

    protected void ubicar(double latitud, double longitud) {
        this.latitud = latitud;
        this.longitud = longitud;
        cambio();
    }

    public void setTitle(String titulo) {
        this.titulo = titulo;
        cambio();
    }

    public String getTitle() {
        return titulo;
    }

    public void setSnippet(String fragmento) {
        this.fragmento = fragmento;
        cambio();
    }

    public String getSnippet() {
        return fragmento;
    }

    protected void cambiarIcono(Object icono) {
        this.icono = icono;
        cambio();
    }

    public void remove() {
        if (mapa != null) {
            mapa.marcas.remove(this);
            mapa.refrescar();
        }
    }

    private void cambio() {
        if (mapa != null) mapa.refrescar();
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%s [%s] %.5f, %.5f", titulo, fragmento, latitud, longitud);
    }
}
