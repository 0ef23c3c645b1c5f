package com.solnevel.conductor.extras;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.solnevel.conductor.R;
import com.solnevel.conductor.modelo.ConfiguracionesAdicionales;
import com.solnevel.conductor.modelo.DatosRecuperacionTaximetro;
import com.solnevel.conductor.modelo.Solicitud;

/**
 * Helpers shared by the screens.
 */
public class Utilidades {

    /** Version name of the installed app, or "" when it can't be read. */
    public String obtenerVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String obtenerTerminos() {
        return "http://www.empresa.example/terminos";
    }

    public String obtenerPoliticas() {
        return "http://www.empresa.example/politicas";
    }

    /** Shows the whole text underlined, as a link that the caller makes clickable. */
    public void subrayarTextoConAcciones(String texto, TextView textView) {
        SpannableString subrayado = new SpannableString(texto);
        subrayado.setSpan(new UnderlineSpan(), 0, texto.length(), 0);
        textView.setText(subrayado);
    }

    public boolean estaInstaladaAplicacion(String paquete, Context context) {
        try {
            context.getPackageManager().getPackageInfo(paquete, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Turns a local Ecuadorian number into the international form WhatsApp links take:
     * "0990000000" gives "593990000000".
     */
    public String obtenerNumero(String numero) {
        String digitos = numero.replaceAll("[^0-9]", "");
        return digitos.startsWith("0") ? "593" + digitos.substring(1) : digitos;
    }

    /** Maker and model of the device, e.g. "Samsung SM-A105". */
    public String getDeviceName() {
        String modelo = Build.MODEL;
        if (modelo.toLowerCase().startsWith(Build.MANUFACTURER.toLowerCase())) {
            return capitalizar(modelo);
        }
        return capitalizar(Build.MANUFACTURER) + " " + modelo;
    }

    private String capitalizar(String texto) {
        return texto == null || texto.isEmpty() ? "" : Character.toUpperCase(texto.charAt(0)) + texto.substring(1);
    }

    /**
     * Screens call this when they come to the front to hide the floating shortcut button; this app
     * shows no floating button, so there is nothing to hide.
     */
    public void hideFloatingView(Context context) {
    }

    /** Starting point of the map in each city the app serves; the country's centre for others. */
    public LatLngCiudad getDefinirLocalizacionInicial(int idCiudad) {
        switch (idCiudad) {
            case 1:
                return new LatLngCiudad(-3.99313, -79.20422);
            case 2:
                return new LatLngCiudad(-0.18065, -78.46784);
            case 3:
                return new LatLngCiudad(-2.90055, -79.00453);
            default:
                return new LatLngCiudad(-1.83124, -78.18341);
        }
    }

    /** Client marker by the state of the client's GPS (conP 1 active). */
    public int iconEstadoGpsEnSolicitudMarket(int conP) {
        return conP == 1 ? R.mipmap.ic_estado_gps_activo : R.mipmap.ic_estado_gps_inactivo;
    }

    public int iconEstadoGpsEnSolicitud(int conP) {
        return iconEstadoGpsEnSolicitudMarket(conP);
    }

    /** Payment icon: 0 cash, 1 voucher, 2 electronic money, 3 credit card. */
    public int iconFormaPagoSolicitud(int tipoFormaPago) {
        switch (tipoFormaPago) {
            case 1:
                return R.mipmap.voucherapp;
            case 2:
                return R.mipmap.ic_dinero_electronico;
            case 3:
                return R.mipmap.ic_icon_tarjeta_credito;
            default:
                return R.mipmap.ic_efectivo;
        }
    }

    /** Icon of the request's kind: 0 taxi, 1 purchase, any other a parcel. */
    public int iconTipoSolitud(int tipo) {
        return tipo == 0 ? R.mipmap.ic_solicitar : tipo == 1 ? R.mipmap.ic_compras_taxi_osm : R.mipmap.icon_enconmiendas;
    }

    public void definirNombreServicio(Solicitud solicitud, TextView textView) {
        String servicio = !solicitud.isPedido() ? "Taxi" : solicitud.getT() == 1 ? "Compra" : "Encomienda";
        textView.setText(solicitud.isSolicitudCC() ? servicio + " (call center)" : servicio);
    }

    /** A field is shown unless it is empty or holds the server's "NONE" or "null". */
    public boolean ocularMostrarCampos(String campo) {
        return campo != null && !campo.trim().isEmpty() && !campo.equalsIgnoreCase("NONE") && !campo.equalsIgnoreCase("null");
    }

    /** Distance from the driver to the client and the shortest time, e.g. "1.2 Km - 3 min". */
    public String tiempoDistancia(Solicitud solicitud) {
        String distancia = String.format(Locale.US, "%.1f Km", solicitud.getDis());
        return solicitud.getTiempos() == null || solicitud.getTiempos().isEmpty() ? distancia
                : distancia + " - " + solicitud.getTiempos().get(0) + " min";
    }

    /** The request being attended, kept while the trip lasts (its products for an order). */
    public void guardarDatosDestino(Context context, Solicitud solicitud) {
        context.getSharedPreferences("datos_destino", Context.MODE_PRIVATE).edit()
                .putString("solicitud", solicitud == null ? null : new Gson().toJson(solicitud)).apply();
    }

    public Solicitud obtenerDatosDestino(Context context) {
        String datos = context.getSharedPreferences("datos_destino", Context.MODE_PRIVATE).getString("solicitud", null);
        return datos == null ? new Solicitud() : new Gson().fromJson(datos, Solicitud.class);
    }

    public void mostrarMensajeCorto(Context context, String mensaje) {
        customToastCorto(context, mensaje);
    }

    /** The value with two decimals and a point, e.g. 1.5 gives "1.50". */
    public String dosDecimales(Context context, double valor) {
        return String.format(Locale.US, "%.2f", valor);
    }

    /** Current time as "HH:mm:ss". */
    public String obtenerHora() {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
    }

    /** Current time as "HH:mm". */
    public String getHoraActual() {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
    }

    /**
     * True while the day tariff applies: from the day's start hD to the night's start hN (both
     * "HH:mm"), e.g. at 14:00 with hD "06:00" and hN "19:00".
     */
    public boolean compararHorasFin(String horaNoche, String horaDia) {
        String ahora = getHoraActual();
        return ahora.compareTo(horaDia) >= 0 && ahora.compareTo(horaNoche) < 0;
    }

    /** Distance in metres between two points (haversine). */
    public double getDistance(double latitud1, double longitud1, double latitud2, double longitud2) {
        double dLat = Math.toRadians(latitud2 - latitud1), dLng = Math.toRadians(longitud2 - longitud1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(latitud1))
                * Math.cos(Math.toRadians(latitud2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The distance of an interrupted trip, kept in the preferences "recuperacion_taximetro"; none when not kept. */
    public DatosRecuperacionTaximetro obtenerDatosRecuperacionTaximetro(Context context) {
        android.content.SharedPreferences sp = context.getSharedPreferences("recuperacion_taximetro", Context.MODE_PRIVATE);
        return new DatosRecuperacionTaximetro(sp.contains("distancia")
                ? new DatosRecuperacionTaximetro.Distancia(Double.longBitsToDouble(sp.getLong("distancia", 0))) : null);
    }

    public void clearDatosRecuperacionTaximetro(Context context) {
        context.getSharedPreferences("recuperacion_taximetro", Context.MODE_PRIVATE).edit().clear().apply();
    }

    /** SHA-256 of the text as 64 lower-case hex digits. */
    public String SHA256(String texto) {
        return MetodosValidacion.resumen("SHA-256", texto);
    }

    /** Current time in milliseconds, as the signed calls' timestamp. */
    public String getTimeStanD() {
        return String.valueOf(System.currentTimeMillis());
    }

    public int getAnio() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    /** Current month, 0 (January) to 11. */
    public int getMes() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH);
    }

    /** Name of the month 0 to 11, e.g. 0 gives "enero". */
    public String getMesString(int mes) {
        return new java.text.DateFormatSymbols(new Locale("es")).getMonths()[mes];
    }

    /** Shows the ad's image from its URL with the app's image loader, set up on first use. */
    public void cargarImagenPublicitaria(ImageView imageView, String url, Context context, ImageLoadingListener listener) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        imageLoader.displayImage(url, imageView, new DisplayImageOptions.Builder().cacheOnDisk(true).build(), listener);
    }

    public static class LatLngCiudad {
        private final double latitud, longitud;

        public LatLngCiudad(double latitud, double longitud) {
            this.latitud = latitud;
            this.longitud = longitud;
        }

        public double getLatitud() {
            return latitud;
        }

        public double getLongitud() {
            return longitud;
        }
    }

    public void customToast(Context context, String mensaje) {
        Toast.makeText(context, mensaje, Toast.LENGTH_LONG).show();
    }

    /** True when the dialog may be built again: it does not exist or is not showing. */
    public boolean isVerificarDialogo(androidx.appcompat.app.AlertDialog dialogo) {
        return dialogo == null || !dialogo.isShowing();
    }

    public void customToastCorto(Context context, String mensaje) {
        Toast.makeText(context, mensaje, Toast.LENGTH_SHORT).show();
    }

    /** Additional settings kept in the preferences "configuraciones_adicionales"; defaults until saved. */
    public ConfiguracionesAdicionales obtenerConfiguracionesAdicionales(Context context) {
        String datos = context.getSharedPreferences("configuraciones_adicionales", Context.MODE_PRIVATE).getString("datos", null);
        return datos == null ? new ConfiguracionesAdicionales() : new Gson().fromJson(datos, ConfiguracionesAdicionales.class);
    }

    public ConfiguracionesAdicionales obtenerEstadoSolicitudes(Context context) {
        return obtenerConfiguracionesAdicionales(context);
    }

    public ConfiguracionesAdicionales obtenerZoomMapa(Context context) {
        return obtenerConfiguracionesAdicionales(context);
    }

    /** Stores the zoom of the given settings, keeping the other stored values. */
    public void guardarZoomMapa(ConfiguracionesAdicionales configuracion, Context context) {
        ConfiguracionesAdicionales guardada = obtenerConfiguracionesAdicionales(context);
        guardada.setZoomMapa(configuracion.getZoomMapa());
        guardarConfiguracionesAdicionales(guardada, context);
    }

    /** Stores the request state of the given settings, keeping the other stored values. */
    public void guardarEstadoSolicitudes(ConfiguracionesAdicionales configuracion, Context context) {
        ConfiguracionesAdicionales guardada = obtenerConfiguracionesAdicionales(context);
        guardada.setEstadoSolicitud(configuracion.isEstadoSolicitud());
        guardarConfiguracionesAdicionales(guardada, context);
    }

    private void guardarConfiguracionesAdicionales(ConfiguracionesAdicionales configuracion, Context context) {
        context.getSharedPreferences("configuraciones_adicionales", Context.MODE_PRIVATE).edit()
                .putString("datos", new Gson().toJson(configuracion)).apply();
    }
}
