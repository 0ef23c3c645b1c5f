/*
 * Presenter for the driver map screen that sends REST calls through the inherited Retrofit
 * instance and reports each asynchronous outcome to the OnComunicacionMapa listener or by writing
 * stored preferences. Many methods first call cambioIpPresenter with IP_SERVICIOS_SOCKET, which
 * rebuilds the shared retrofit field. obtenerTrafico, activarDesactivarPush and the three
 * taximeter configuration methods skip that call, so they use whatever base URL the last switch on
 * this instance left. Results arrive in callbacks after each method returns, so callers can't
 * expect them at once.
 */
package com.solnevel.conductor.presentador;

import android.content.Context;
import android.content.SharedPreferences;

import com.solnevel.conductor.extras.ExtraLog;
import com.solnevel.conductor.extras.MetodosValidacion;
import com.solnevel.conductor.extras.VariablesGlobales;
import com.solnevel.conductor.interfaces.ApiKtaxi;
import com.solnevel.conductor.interfaces.OnComunicacionMapa;
import com.solnevel.conductor.modelo.DatosLogin;
import com.solnevel.conductor.modelo.DatosNotificacion;
import com.solnevel.conductor.modelo.DatosTaximetro;
import com.solnevel.conductor.modelo.DatosTaximetroServicioActivo;
import com.solnevel.conductor.modelo.DatosTrafico;
import com.solnevel.conductor.modelo.PositionTrafico;
import com.solnevel.conductor.modelo.ValoracionConductor;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapaPresenter extends Presenter {
    private static final String TAG = MapaPresenter.class.getName();
    /**
     * This is the single receiver for results and errors, set in the constructor and never
     * replaced.
     */
    private OnComunicacionMapa MapaListener;
    /**
     * The context is used only for SharedPreferences and the DatosTaximetro stores, which are
     * written from inside the callbacks.
     */
    private Context context;

    public MapaPresenter(OnComunicacionMapa MapaListener, Context context) {
        this.MapaListener = MapaListener;
        this.context = context;
    }


    /**
     * Requests traffic for the position's lt/lg without switching the base URL first.
     */
    public void obtenerTrafico(PositionTrafico position) {
        retrofit.create(ApiKtaxi.Trafico.class).obtenerTrafico(position.getLt(), position.getLg()).enqueue(new Callback<DatosTrafico>() {
            @Override
            public void onResponse(Call<DatosTrafico> call, Response<DatosTrafico> response) {
                DatosTrafico datosTrafico = response.body();
                if (datosTrafico != null) {
                    // en is the server status: 1 delivers the traffic list, and -1 delivers the
                    // server's message. Any other value fires no listener call, so the screen gets
                    // neither a result nor an error.
                    if (datosTrafico.getEn() == 1) {
                        MapaListener.onResponse(datosTrafico.getT());
                    } else if (datosTrafico.getEn() == -1) {
                        MapaListener.error(datosTrafico.getM());
                    }
                } else {
                    // A null body covers an empty 2xx answer and any non-2xx answer, since
                    // Retrofit leaves body() null on error codes.
                    MapaListener.error("error al obtener trafico.");
                }
            }

            @Override
            public void onFailure(Call<DatosTrafico> call, Throwable throwable) {
                // Transport or parsing failures give the same fixed text as a null body, so the
                // listener can't tell them apart.
                MapaListener.error("error al obtener trafico.");
            }
        });
    }

    public void obtenerValoracionConductor(int idConductor) {
        cambioIpPresenter(VariablesGlobales.IP_SERVICIOS_SOCKET);
        ApiKtaxi.OnValoracionConductor client = retrofit.create(ApiKtaxi.OnValoracionConductor.class);
        client.obtenerValoracionConductor(idConductor).enqueue(new Callback<ValoracionConductor>() {
            @Override
            public void onResponse(Call<ValoracionConductor> call, Response<ValoracionConductor> response) {
                // body() is null on non-2xx answers and is still passed on, so calificacionCliente
                // must accept null. Only transport failures reach errorCalificacionCliente.
                ValoracionConductor valorConductor = response.body();
                MapaListener.calificacionCliente(valorConductor);
            }

            @Override
            public void onFailure(Call<ValoracionConductor> call, Throwable t) {
                MapaListener.errorCalificacionCliente("No se pudo cargar la valoraci\u00f3n");
            }
        });
    }

    public void obtenerCerrarSesion(int idConductor, boolean deconectar) {
        cambioIpPresenter(VariablesGlobales.IP_SERVICIOS_SOCKET);
        ApiKtaxi.OnCerrarSesion client = retrofit.create(ApiKtaxi.OnCerrarSesion.class);
        client.cerrarSesion(idConductor, VariablesGlobales.NUM_ID_APLICATIVO).enqueue(new Callback<DatosLogin.CerrarSesion>() {
            @Override
            public void onResponse(Call<DatosLogin.CerrarSesion> call, Response<DatosLogin.CerrarSesion> response) {
                DatosLogin.CerrarSesion cerrarSesionRest = response.body();
                if (cerrarSesionRest != null) {
                    // With deconectar true the cerrarSesion callback is skipped but the answer is
                    // still logged, so a disconnecting caller hears back only on errors. A null
                    // body reports an error whatever deconectar is.
                    if (!deconectar) MapaListener.cerrarSesion(cerrarSesionRest);
                    ExtraLog.Log(TAG, "onResponse: " + cerrarSesionRest.toString());
                } else {
                    MapaListener.errorCerrarSesion("No se puede cerrar Sesion");
                }

            }

            @Override
            public void onFailure(Call<DatosLogin.CerrarSesion> call, Throwable t) {
                MapaListener.errorCerrarSesion("No se puede cerrar Sesion");
                ExtraLog.Log(TAG, "onFailure: " + t.getMessage());

            }
        });
    }

    /**
     * Reads is_push from the registrar_push preferences. It is false when it was never stored, so
     * push counts as inactive until something saves true.
     */
    private boolean isPushActivo() {
        SharedPreferences preferences = this.context.getSharedPreferences("registrar_push", Context.MODE_PRIVATE);
        return preferences.getBoolean("is_push", false);
    }

    /**
     * Registers or deregisters the push token. With soloActivo true the request is sent only if
     * isPushActivo is true: for example, soloActivo=true with no stored flag sends nothing. With
     * soloActivo false it is always sent.
     */
    public void activarDesactivarPush(int idConductor, String token, int playService, int tipoAficacion, int tipoDispositivo, boolean soloActivo) {
        if (soloActivo && !isPushActivo()) return;
        ApiKtaxi.OnRegistrarTokenPush client = retrofit.create(ApiKtaxi.OnRegistrarTokenPush.class);
        client.activar_desactivar_push(idConductor, token, playService, tipoAficacion, tipoDispositivo).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The outcome is only logged, and non-200 codes and failures are dropped, so the
                // caller never learns whether registration worked.
                if (response.code() == 200) {
                    try {
                        ResponseBody responseBody = response.body();
                        ExtraLog.Log(TAG, "onResponse: " + responseBody.string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    public void obtenerCambioClave(int idUser, String clave, String claveNueva) {
        cambioIpPresenter(VariablesGlobales.IP_SERVICIOS_SOCKET);

        ApiKtaxi.OnCambioClave client = retrofit.create(ApiKtaxi.OnCambioClave.class);
        MetodosValidacion metodos = new MetodosValidacion();
        // Both passwords are hashed with MetodosValidacion.MD5, and only the two hashes go into
        // the request, so the server compares hashes.
        String md5claveActual = metodos.MD5(clave);
        String md5claveNueva = metodos.MD5(claveNueva);
        client.cambioClave(idUser, md5claveActual, md5claveNueva, VariablesGlobales.NUM_ID_APLICATIVO).enqueue(new Callback<DatosLogin.CambioClave>() {
            @Override
            public void onResponse(Call<DatosLogin.CambioClave> call, Response<DatosLogin.CambioClave> response) {
                DatosLogin.CambioClave cambioClaveRest = response.body();
                // As with the rating, a non-2xx body arrives here as null, and errorCambioClave
                // fires only on transport failure.
                MapaListener.cambioClave(cambioClaveRest);
            }

            @Override
            public void onFailure(Call<DatosLogin.CambioClave> call, Throwable t) {
                MapaListener.errorCambioClave("No se puede cambiar la clave, intente nuevamente.");
            }
        });
    }

    public void obtenerBoletin(int idConductor, int idBoletin) {
        cambioIpPresenter(VariablesGlobales.IP_SERVICIOS_SOCKET);

        ApiKtaxi.OnBoletin client = retrofit.create(ApiKtaxi.OnBoletin.class);
        client.obtenerBoletin(idConductor, idBoletin).enqueue(new Callback<DatosNotificacion>() {
            @Override
            public void onResponse(Call<DatosNotificacion> call, Response<DatosNotificacion> response) {
                // boletinNuevo gets null for a non-200 code, a network failure or an empty 200
                // body, so null is the one signal that there is no bulletin.
                if (response.code() == 200) {
                    DatosNotificacion datosNotificacion = response.body();
                    MapaListener.boletinNuevo(datosNotificacion);
                } else {
                    MapaListener.boletinNuevo(null);
                }
            }

            @Override
            public void onFailure(Call<DatosNotificacion> call, Throwable t) {
                MapaListener.boletinNuevo(null);
                ExtraLog.Log(TAG, "onResponse: " + t);
            }
        });
    }

    public void responderBoletin(int idConductor, int idBoletin, int opcion, String respuesta) {
        cambioIpPresenter(VariablesGlobales.IP_SERVICIOS_SOCKET);

        ApiKtaxi.OnBoletin client = retrofit.create(ApiKtaxi.OnBoletin.class);
        // The raw response text is passed on unparsed, and null stands for a non-200 code, a read
        // error or a failure. string() consumes the body, so it can be read only once.
        client.responder_boletin(idConductor, idBoletin, opcion, respuesta).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    try {
                        ResponseBody responseBody = response.body();
                        MapaListener.respuestaResponderBoletin(responseBody.string());
                    } catch (IOException e) {
                        e.printStackTrace();
                        MapaListener.respuestaResponderBoletin(null);
                    }

                } else {
                    MapaListener.respuestaResponderBoletin(null);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                MapaListener.respuestaResponderBoletin(null);
                ExtraLog.Log(TAG, "onResponse: " + t);
            }
        });
    }

    /**
     * Fetches the login-time taximeter settings and saves them through
     * DatosTaximetro.guardarDatosTaximetro. Nothing goes to the listener, so readers must look in
     * that store.
     */
    public void getConfiguracionTaximetro(int idUsuario) {
        ApiKtaxi.ConfiguracionIncial client = retrofit.create(ApiKtaxi.ConfiguracionIncial.class);

        client.getConfiguracionTaximetro(idUsuario, VariablesGlobales.NUM_ID_APLICATIVO).enqueue(new Callback<DatosTaximetro>() {
            @Override
            public void onResponse(Call<DatosTaximetro> call, Response<DatosTaximetro> response) {

                if (response.code() == 200) {
                    DatosTaximetro datosTaximetro = response.body();
                    System.out.println("TAXIMETRO LOGIN >>>>>>" + datosTaximetro);
                    if (datosTaximetro != null) {
                        // en == 1 marks the object as an active taximeter and stores its
                        // serialized form, and any other en clears the store by saving null.
                        if (datosTaximetro.getEn() == 1) {
                            datosTaximetro.setTaximetro(true);
                            DatosTaximetro.guardarDatosTaximetro(context, datosTaximetro.serializeDatosTaximetro());

                        } else if (datosTaximetro.getEn() == 1) {
                            DatosTaximetro.guardarDatosTaximetro(context, null);
                        } else {
                            DatosTaximetro.guardarDatosTaximetro(context, null);
                        }
                    }
                } else {
                    // A non-200 code or a failure also clears the store, while a 200 answer with
                    // an empty body leaves the earlier saved settings in place.
                    DatosTaximetro.guardarDatosTaximetro(context, null);
                }
            }

            @Override
            public void onFailure(Call<DatosTaximetro> call, Throwable t) {
                DatosTaximetro.guardarDatosTaximetro(context, null);
            }
        });
    }

    /**
     * Same flow for a service already under way. A fresh DatosTaximetroServicioActivo takes only
     * en, r and the taximeter flag from the answer and is saved. Here a non-200 code or an empty
     * body saves nothing and keeps the earlier value. Only a non-1 en or a failure clears it.
     */
    public void getConfiguracionTaximetroServicioActivo(int idUsuario, int idServicio) {
        DatosTaximetroServicioActivo datos = new DatosTaximetroServicioActivo();
        ApiKtaxi.ConfiguracionIncial client = retrofit.create(ApiKtaxi.ConfiguracionIncial.class);

        client.getConfiguracionTaximetroServicoActivo(idUsuario, VariablesGlobales.NUM_ID_APLICATIVO, idServicio).enqueue(new Callback<DatosTaximetroServicioActivo>() {
            @Override
            public void onResponse(Call<DatosTaximetroServicioActivo> call, Response<DatosTaximetroServicioActivo> response) {

                if (response.code() == 200) {
                    DatosTaximetroServicioActivo datosTaximetro = response.body();
                    System.out.println("TAXIMETRO >>>>>>" + datosTaximetro);
                    if (datosTaximetro != null) {
                        if (datosTaximetro.getEn() == 1) {
                            datos.setEn(datosTaximetro.getEn());
                            datos.setTaximetro(true);
                            datos.setR(datosTaximetro.getR());
                            datos.guardarDatosTaximetro(context, datos);
                        } else {
                            datos.guardarDatosTaximetro(context, null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DatosTaximetroServicioActivo> call, Throwable t) {
                datos.guardarDatosTaximetro(context, null);
            }
        });
    }

    /**
     * Same as getConfiguracionTaximetroServicioActivo, but keyed by request id instead of service
     * id, and it saves through the same guardarDatosTaximetro call.
     */
    public void getConfiguracionTaximetroIdSolicitud(int idUsuario, int idSolicitud) {
        DatosTaximetroServicioActivo datos = new DatosTaximetroServicioActivo();
        ApiKtaxi.ConfiguracionIncial client = retrofit.create(ApiKtaxi.ConfiguracionIncial.class);

        client.getConfiguracionTaximetroIdSolicitud(idUsuario, VariablesGlobales.NUM_ID_APLICATIVO, idSolicitud).enqueue(new Callback<DatosTaximetroServicioActivo>() {
            @Override
            public void onResponse(Call<DatosTaximetroServicioActivo> call, Response<DatosTaximetroServicioActivo> response) {

                if (response.code() == 200) {
                    DatosTaximetroServicioActivo datosTaximetro = response.body();
                    System.out.println("TAXIMETRO RECUPERACION >>>>>>" + datosTaximetro);
                    if (datosTaximetro != null) {
                        if (datosTaximetro.getEn() == 1) {
                            datos.setEn(datosTaximetro.getEn());
                            datos.setTaximetro(true);
                            datos.setR(datosTaximetro.getR());
                            datos.guardarDatosTaximetro(context, datos);
                        } else {
                            datos.guardarDatosTaximetro(context, null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<DatosTaximetroServicioActivo> call, Throwable t) {
                datos.guardarDatosTaximetro(context, null);
            }
        });
    }

    public void obtenerDineroElectronico(double montoTransaccion, String fechaTransaccion, int idProductoEmpresa, int idFormularioFranquicia, String numeroSolicitud) {}

    /**
     * Starts a taximeter run on the server. On a 200 answer whose JSON has en == 1, the returned
     * idTaximetro is saved as parametroTaximetroTemporal in the estadoBotonLibreOcupado
     * preferences.
     */
    public void iniciarTaximetro(int idServicio, int idUsuario, double latitud, double longitud, int idConfiig, int idSolicitud) {
        cambioIpPresenter(VariablesGlobales.IP_SERVICIOS_SOCKET);
        ApiKtaxi.OnTaximetroDatos api = retrofit.create(ApiKtaxi.OnTaximetroDatos.class);

        api.iniciarTaximetro(idServicio, idUsuario, latitud, longitud, idConfiig, idSolicitud).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {
                        ResponseBody responseBody = response.body();
                        String cadena = responseBody.string();
                        if (cadena != null) {
                            JSONObject jsonObject = new JSONObject(cadena);
                            if (jsonObject.has("en")) {
                                if (jsonObject.getInt("en") == 1) {
                                    SharedPreferences sp = context.getSharedPreferences("estadoBotonLibreOcupado", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sp.edit();
                                    // getInt runs before putInt, so a missing or non-numeric
                                    // idTaximetro throws JSONException and nothing is written. For
                                    // example, {"en":1} alone leaves the earlier value.
                                    editor.putInt("parametroTaximetroTemporal", jsonObject.getInt("idTaximetro"));
                                    editor.apply();
                                }
                            }
                        }
                    }
                } catch (IOException | JSONException | NullPointerException e) {
                    // A null body throws NullPointerException at string() and is caught here with
                    // the read and parse errors. All of them are only logged, and the listener is
                    // not told.
                    ExtraLog.Log(TAG, "onResponse: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ExtraLog.Log(TAG, "onFailure: " + t.getMessage());
            }
        });
    }

    /**
     * Sends the final trip figures as strings, plus the start and end coordinates. Both callbacks
     * ignore the answer, so nothing confirms or retries the upload.
     */
    public void finalizarTaximetro(int idTaximetro, int idUsuario, double latitudInicial, double LongitudInicial, double latitudFinal, double longitudFinal, String fecha_inicio, String tiempo,
                                   String fracciones_tiempo, String tarifa_total, String coste_total, String tarifa_base, String tarifa_x_tiempo, String servicios) {

        cambioIpPresenter(VariablesGlobales.IP_SERVICIOS_SOCKET);
        ApiKtaxi.OnTaximetroDatos api = retrofit.create(ApiKtaxi.OnTaximetroDatos.class);

        api.finalizarTaximetro(idTaximetro, idUsuario, latitudInicial, LongitudInicial, latitudFinal, longitudFinal, fecha_inicio, tiempo, fracciones_tiempo, tarifa_total,
                coste_total, tarifa_base, tarifa_x_tiempo, servicios).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }
}
