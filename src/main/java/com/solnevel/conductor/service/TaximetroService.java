/*
 * Runs a taxi fare meter as an Android service that recomputes the fare once a second and reports
 * it to the bound ServicioSockets. On creation it binds to ServicioSockets, loads day or night
 * rates from stored settings, and starts a one-second task on a single scheduler thread. Each tick
 * reads the latest location from ServicioSockets, updates speed and the distance since the
 * previous accurate fix, advances the clocks, and charges distance, waiting time or both according
 * to tipo. The subtotal and formatted values then go to ServicioSockets.activarTaximetro while the
 * binding holds.
 */
package com.solnevel.conductor.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;

import com.solnevel.conductor.extras.Utilidades;
import com.solnevel.conductor.modelo.DatosTaximetro;
import com.solnevel.conductor.modelo.DatosTaximetroServicioActivo;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

// Servicio que calcula cada segundo la tarifa del taximetro y la envia a ServicioSockets
public class TaximetroService extends Service {

    /**
     * Used as both the initial delay and the period, in seconds, of the fare task.
     */
    private static final int TIEMPO_ACTUALIZA = 1;

    private Utilidades utilidades;

    /**
     * One worker thread runs every tick, and a fixed-rate schedule never runs two ticks at once.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    private ScheduledFuture<?> taximetroHandle;

    /**
     * The first accurate fix only sets the reference point, so no distance is charged for it.
     */
    private boolean isInicial = true;
    /**
     * Previous accepted fix; each new accurate fix is measured from it and then replaces it.
     */
    private Location locationInicial;

    /*--------- Tarifas -----------*/
    private double distancia, distanciaRecorrida, kilometroRec, costoMinEspera, costoMinimo, costoArranque, subTotal, costoValorDistancia, costoValorTiempo, costoVariable = 0d, costoVariableCarrera, kilometroVariableCarrera;
    /**
     * The tick divides distanciaRecorrida by 1000 to get kilometers, so the distances here are
     * handled as meters. tipo 1 charges distance when moving and waiting time when slow; tipo 2
     * charges both on every tick; any other value charges neither. totalSegundos counts only the
     * seconds charged as waiting.
     */
    private int tipo, totalSegundos, horaEspera, minutoEspera, segundoEspera, tarifaVariableCarrera, editarCostoC, horas, minutos, segundos;
    private String horaInicio;

    /**
     * Cap in km/h on the speed reported by a fix.
     */
    private static final double VELOCIDAD_LIMITE = 120d;
    /**
     * Static and overwritten by cargarPreferecias from setting B, so the value is shared by every
     * instance in the process.
     */
    private static double VELOCIDAD_MINIMA = 8d;
    private double velocidad;
    private ServicioSockets servicio;
    private boolean mBound;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns a LocalBinder that hands clients this instance directly.
        return mBinder;
    }

    // Se crea servicio
    @Override
    public void onCreate() {
        super.onCreate();
        // Binding completes asynchronously, so servicio stays null and ticks get no location until
        // onServiceConnected runs.
        bindService(new Intent(this, ServicioSockets.class), serviceConnection, Context.BIND_AUTO_CREATE);
        utilidades = new Utilidades();

        // Rates must be loaded before the task starts, because each tick reads them from the
        // scheduler thread.
        cargarPreferecias();
        inciarTaximetro();
    }

    /**
     * Fixes with accuracy of 40 m or better move the reference point and may set distancia; worse
     * fixes only update speed and zero distancia, so no distance is charged for them. A null
     * location changes nothing, and distancia keeps its last value.
     */
    public void onLocationChanged(Location location) {

        if (location != null) {
            double vLocation = 0d;
            // Location
            if (location.getAccuracy() <= 40) {
                if (isInicial) {
                    locationInicial = location;
                    isInicial = false;

                } else {
                    // A fix with a zero latitude or longitude is skipped, leaving locationInicial
                    // and distancia unchanged.
                    if (location.getLatitude() != 0 && location.getLongitude() != 0) {
                        // If stored recovery data holds a distance, it replaces the segment
                        // distance and resets distanciaRecorrida to 0, so the tick adds the
                        // recovered total once; bandRecuperacion tells the tick to clear that data
                        // afterwards.
                        if (utilidades.obtenerDatosRecuperacionTaximetro(getApplicationContext()).getDistancia() != null) {
                            distanciaRecorrida = 0;
                            distancia = utilidades.obtenerDatosRecuperacionTaximetro(getApplicationContext()).getDistancia().getValor();
                            boolRecuperacion = false;
                            bandRecuperacion = true;
                        } else {
                            contador = 1;
                            boolRecuperacion = false;
                            distancia = utilidades.getDistance(locationInicial.getLatitude(),
                                    locationInicial.getLongitude(),
                                    location.getLatitude(),
                                    location.getLongitude());
                        }
                        if (location.hasSpeed()) {
                            // Location speed is in m/s; times 3.6 gives km/h, for example 20 m/s
                            // becomes 72 km/h.
                            vLocation = location.getSpeed() * 3.6d;

                            if (vLocation > VELOCIDAD_LIMITE) {
                                vLocation = VELOCIDAD_LIMITE;
                            }
                            velocidad = vLocation;
                        } else{
                            // Without a speed on this fix, the previous fix's speed is stepped
                            // down by retornarVelocidad; for example 25 m/s is 90 km/h, which maps
                            // to 50.
                            vLocation = locationInicial.getSpeed() * 3.6d;
                            velocidad = retornarVelocidad(vLocation);
                        }
                        locationInicial = location;
                    }
                }
            } else {
                if (location.hasSpeed()) {
                    vLocation = location.getSpeed() * 3.6d;
                    if (vLocation > VELOCIDAD_LIMITE) {
                        vLocation = VELOCIDAD_LIMITE;
                    }
                    velocidad = vLocation;
                } else {
                    // Same fallback as the accurate path: previous fix speed, stepped down; before
                    // the first accurate fix there is none, and the speed counts as 0.
                    vLocation = locationInicial != null ? locationInicial.getSpeed() * 3.6d : 0d;
                    velocidad = retornarVelocidad(vLocation);
                }
                distancia = 0d;
            }
        }
    }

    /**
     * Records the start time sent with every update, and keeps the handle so onDestroy can cancel
     * the schedule.
     */
    public void inciarTaximetro() {
        horaInicio = utilidades.obtenerHora();
        taximetroHandle = scheduler.scheduleAtFixedRate(tareaEjecutarTaximetro(), TIEMPO_ACTUALIZA, TIEMPO_ACTUALIZA, TimeUnit.SECONDS);
    }

    /**
     * Tick order matters: location first so distancia and velocidad are current, then the total
     * clock, then the mode charges, the subtotal, and finally the send.
     */
    public Runnable tareaEjecutarTaximetro() {
        return new Runnable() {
            @Override
            public void run() {
                // Until the socket service is bound there is no location, and the tick only counts
                // time.
                onLocationChanged(servicio != null ? servicio.getLocationService() : null);
                cronomretroTiempoTotal();
                if (tipo == 1) {

                    if (velocidad >= VELOCIDAD_MINIMA) { // No cobra el costo por kilometro hasta que llegue a la velocidad minima

                        distanciaRecorrida += distancia;

                        // Tiered rate: up to kilometroVariableCarrera km each km costs
                        // kilometroRec; beyond it only the extra km are charged at
                        // costoVariableCarrera, and the cost of the first tier, held in
                        // costoVariable, is added in the subtotal.
                        if (tarifaVariableCarrera == 1) { // Cuando recorro menos de X kms aplica el valor X por km, cuando pasa ese numero X de kms, ese valor se suma al costo variable

                            // Recovered distance, once added, is cleared so it is not added again.
                            if (bandRecuperacion) {
                                bandRecuperacion=false;
                                utilidades.clearDatosRecuperacionTaximetro(getApplicationContext());
                            }

                            // Example: kilometroRec 0.5 and a 3 km threshold give 1.0 at 2000 m,
                            // and costoVariable is set to 1.0. Once past the threshold,
                            // costoVariable keeps the value from the last tick within it.
                            if ((distanciaRecorrida / 1000) <= kilometroVariableCarrera) { // Convertir a KM

                                costoValorDistancia = (((kilometroRec * distanciaRecorrida) / 1000));
                                costoVariable = costoValorDistancia;
                            } else {
                                // Example: at 4000 m with costoVariableCarrera 0.4, this gives (4
                                // - 3) * 0.4 = 0.4.
                                costoValorDistancia = (distanciaRecorrida / 1000 - kilometroVariableCarrera) * costoVariableCarrera;
                            }

                        } else { // Cobra costo variable normal

                            // Flat rate, for example kilometroRec 0.8 at 2500 m gives 2.0.
                            // Recovery data is cleared on every tick here.
                            bandRecuperacion=false;
                            utilidades.clearDatosRecuperacionTaximetro(getApplicationContext());
                            costoValorDistancia = (((kilometroRec * distanciaRecorrida) / 1000));
                        }

                    } else { // no avanza


                        // While stopped, a recovered distance is still added once at the flat
                        // rate, so it is not lost before the car moves again.
                        if(utilidades.obtenerDatosRecuperacionTaximetro(getApplicationContext()).getDistancia()!=null&&bandRecuperacion){
                            distanciaRecorrida += distancia;
                            costoValorDistancia = (((kilometroRec * distanciaRecorrida) / 1000));
                            bandRecuperacion=false;
                            utilidades.clearDatosRecuperacionTaximetro(getApplicationContext());
                        }


                        // A tick below the minimum speed counts as one second of waiting:
                        // costMinEspera is per minute, so 0.12 over 90 s gives 0.18.
                        cronometroTiempoEspera();
                        totalSegundos++;
                        costoValorTiempo = totalSegundos * costoMinEspera / 60;
                    }


                } else if (tipo == 2) {

                    // tipo 2 adds distance and waiting time on every tick, whatever the speed.
                    distanciaRecorrida += distancia;
                    if (bandRecuperacion) {
                        bandRecuperacion=false;
                        utilidades.clearDatosRecuperacionTaximetro(getApplicationContext());
                    }
                    costoValorDistancia = (((kilometroRec * distanciaRecorrida) / 1000));
                    cronometroTiempoEspera();
                    totalSegundos++;
                    costoValorTiempo = totalSegundos * costoMinEspera / 60;
                }
                // The tier is chosen again from the current distance, so this check must match the
                // one used for costoValorDistancia.
                if (tarifaVariableCarrera == 1) {
                    if ((distanciaRecorrida / 1000) <= kilometroVariableCarrera) { // Convertir a KM

                        // Within the tier, costoValorDistancia already covers all the distance, so
                        // costoVariable is not added.
                        subTotal = (costoArranque + costoValorTiempo + costoValorDistancia);

                    } else {
                        // Above the threshold the cost of the first kilometers (costoVariable) is
                        // added to the cost of those beyond it, so this branch must stay in step
                        // with the one that computes costoValorDistancia.
                        subTotal = (costoArranque + costoValorTiempo + (costoValorDistancia + costoVariable));
                    }

                } else {
                    subTotal = (costoArranque + costoValorTiempo + costoValorDistancia);
                }
                // Runs on every tick, so the client gets one update per second while bound.
                enviarData();

            }
        };
    }

    /**
     * Builds the display strings; the distance is cut to whole meters, for example 1234.9 becomes
     * "1234".
     */
    private void enviarData() {
        String cronoEspera = cronometroString(horaEspera, minutoEspera, segundoEspera);
        String cValorTiempo = utilidades.dosDecimales(this, costoValorTiempo);
        String vTaximetro = utilidades.dosDecimales(this, velocidad);
        String distR = String.valueOf((int) distanciaRecorrida);
        String cronoTotal = cronometroString(horas, minutos, segundos);
        String costoTotal = utilidades.dosDecimales(this, subTotal);
        String cValorDistancia = utilidades.dosDecimales(this, costoValorDistancia);
        String cArranque = utilidades.dosDecimales(this, costoArranque);
        // The shown charge is the larger of subtotal and costoMinimo. For example, a subtotal of
        // 1.2 with a minimum of 1.5 shows 1.5, while costoTotal still carries 1.2.
        String cMinimo =  subTotal > costoMinimo ? utilidades.dosDecimales(this, subTotal) : utilidades.dosDecimales(this, costoMinimo);
        // While unbound the tick's values are not sent, but the totals keep accumulating.
        if(mBound)
            servicio.activarTaximetro(editarCostoC,tipo,cronoEspera,cValorTiempo,vTaximetro,distR,costoTotal,cValorDistancia,cronoTotal,horaInicio,cArranque,cMinimo);
    }

    private boolean boolRecuperacion=true;
    /**
     * Set when onLocationChanged loads a recovered distance; cleared by the tick once that
     * distance has been added.
     */
    private boolean bandRecuperacion;
    private int contador=0;

    /**
     * Pads each part to two digits, for example (1, 5, 30) gives "01:05:30"; hours of 100 or more
     * print in full.
     */
    public String cronometroString(int h, int min, int seg) {

        String hor = String.valueOf(h);
        String minu = String.valueOf(min);
        String seg_ = String.valueOf(seg);
        String hour = "";

        if (h < 10) {
            hour = "0" + hor;
        } else {
            hour = hor;
        }

        if (min < 10) {
            minu = "0" + min;
        } else {
            minu = min + "";
        }

        if (seg < 10) {
            seg_ = "0" + seg;
        } else {
            seg_ = seg + "";
        }

        String tiempo = hour + ":" + minu + ":" + seg_;

        return tiempo;
    }

    //variables para cronometro total
    public void cronomretroTiempoTotal() {
        // Called once per tick, so it counts whole seconds since the schedule started, carrying at
        // 60; hours have no upper limit.
        segundos++;
        if (segundos == 60) {
            minutos++;
            segundos = 0;
        }
        if (minutos == 60) {
            horas++;
            minutos = 0;
        }
    }

    //variables para cronometro espera
    public void cronometroTiempoEspera() {
        // Advances only on ticks charged as waiting, the same ticks that increment totalSegundos.
        segundoEspera++;
        if (segundoEspera == 60) {
            minutoEspera++;
            segundoEspera = 0;
        }
        if (minutoEspera == 60) {
            horaEspera++;
            minutoEspera = 0;
        }
    }

    /**
     * Prefers the active-service settings and falls back to the general ones. If neither has data,
     * every rate stays 0 and tipo 0 matches no mode, so the subtotal stays 0.
     */
    private void cargarPreferecias() {

        DatosTaximetroServicioActivo datosServicioActivo = new DatosTaximetroServicioActivo().obtenerDatosTaximetro(this);
        if(datosServicioActivo!=null && datosServicioActivo.getR()!=null){

            VELOCIDAD_MINIMA = datosServicioActivo.getR().getB();//B: velocidad para activar taximetro

            // A true result selects the day rates (D getters), otherwise the night rates (N
            // getters); hN is passed before hD.
            if(utilidades.compararHorasFin(datosServicioActivo.getR().gethN(),datosServicioActivo.getR().gethD())) {

                //D: diurna, N: nocturna, a: arranque, km: costo kilometro recoerrido, min: espera por minuto, c: costo minimo, itv: intervalo de kilometros: cv: costo de intervalo de kilometros
                seterarDatos(datosServicioActivo.getR().getaD(), datosServicioActivo.getR().getKmD(), datosServicioActivo.getR().getMinD(), datosServicioActivo.getR().getcD(), datosServicioActivo.getR().getTipo(), datosServicioActivo.getR().getEditarCostoC(), datosServicioActivo.getR().getItv(), datosServicioActivo.getR().getCvD(), datosServicioActivo.getR().getKvD());
            }else{
                seterarDatos(datosServicioActivo.getR().getaN(), datosServicioActivo.getR().getKmN(), datosServicioActivo.getR().getMinN(), datosServicioActivo.getR().getcN(), datosServicioActivo.getR().getTipo(), datosServicioActivo.getR().getEditarCostoC(), datosServicioActivo.getR().getItv(), datosServicioActivo.getR().getCvN(),datosServicioActivo.getR().getKvN());
            }

        }else {
            DatosTaximetro datosTaximetro = DatosTaximetro.obtenerDatosTaximetro(this);

            if (datosTaximetro != null && datosTaximetro.getR() != null) {

                VELOCIDAD_MINIMA = datosTaximetro.getR().getB();//B: velocidad para activar taximetro
                if(utilidades.compararHorasFin(datosTaximetro.getR().gethN(),datosTaximetro.getR().gethD())) {

                    //D: diurna, N: nocturna, a: arranque, km: costo kilometro recoerrido, min: espera por minuto, c: costo minimo, itv: intervalo de kilometros: cv: costo de intervalo de kilometros
                    seterarDatos(datosTaximetro.getR().getaD(), datosTaximetro.getR().getKmD(), datosTaximetro.getR().getMinD(), datosTaximetro.getR().getcD(), datosTaximetro.getR().getTipo(), datosTaximetro.getR().getEditarCostoC(), datosTaximetro.getR().getItv(), datosTaximetro.getR().getCvD(),datosTaximetro.getR().getKvD());
                }else{
                    seterarDatos(datosTaximetro.getR().getaN(), datosTaximetro.getR().getKmN(), datosTaximetro.getR().getMinN(), datosTaximetro.getR().getcN(), datosTaximetro.getR().getTipo(), datosTaximetro.getR().getEditarCostoC(), datosTaximetro.getR().getItv(), datosTaximetro.getR().getCvN(),datosTaximetro.getR().getKvN());
                }
            }
        }
    }

    /**
     * The argument order must match the callers: itv becomes tarifaVariableCarrera, cv becomes the
     * per-km rate beyond the tier, and kv becomes the tier threshold in km.
     */
    public void seterarDatos(double costoArranque, double kilometroRecorrido, double costoMinEspera, double costoMinimo, int tipo, int editarCostoC, int tarifaVariableCarrera, double costoVariableCarrera, double kilometroVariableCarrera) {
        this.costoArranque = costoArranque;
        this.kilometroRec = kilometroRecorrido;
        this.costoMinEspera = costoMinEspera;
        this.costoMinimo = costoMinimo;
        this.tipo = tipo;
        this.editarCostoC = editarCostoC;
        this.tarifaVariableCarrera = tarifaVariableCarrera;
        this.costoVariableCarrera = costoVariableCarrera;
        this.kilometroVariableCarrera = kilometroVariableCarrera;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // taximetroHandle is set in onCreate, and cancel(true) interrupts a tick that is running;
        // the thread is shut down before unbinding from ServicioSockets.
        taximetroHandle.cancel(true);
        scheduler.shutdown();
        unbindService(serviceConnection);
        stopSelf(); // Stop service
    }

    /**
     * Maps a speed in km/h to a lower step. For example, 25 km/h gives 7, and 20 or less gives 0,
     * which is under the default minimum speed of 8, so that tick counts as waiting in tipo 1.
     */
    private double retornarVelocidad(double vLocation){
        double v;
        if (vLocation > 120) {
            v = 90d;
        } else if (vLocation > 90) {
            v = 70d;
        } else if (vLocation > 70) {
            v = 50d;
        } else if (vLocation > 50) {
            v = 30d;
        } else if (vLocation > 30) {
            v = 20d;
        } else if (vLocation > 20) {
            v = 7d;
        } else {
            v = 0d;
        }

        return v;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // The cast assumes ServicioSockets returns its LocalBinder, which holds only for a
            // service in the same process.
            ServicioSockets.LocalBinder b = (ServicioSockets.LocalBinder) binder;
            servicio = b.getService();
            mBound = true;
        }


        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only mBound is cleared; servicio stays set, so ticks still read its location but
            // stop sending.
            mBound = false;
        }
    };

    private final IBinder mBinder = new LocalBinder();
    /**
     * Gives local clients the running instance so they can call onLocationChanged and the other
     * public methods directly.
     */
    public class LocalBinder extends Binder {
            public TaximetroService getService() {
            // Return this instance so clients can call public methods
            return TaximetroService.this;
        }
    }
}
