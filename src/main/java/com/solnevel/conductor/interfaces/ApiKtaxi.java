/*
 * Declares the Retrofit endpoints the app calls. Each method is a POST whose parameters become
 * form fields, except subirFoto, which sends a multipart body. Each method returns a Call that
 * does nothing until it is executed or enqueued. Its body is then converted into the model type
 * named in the Call, or left as a raw ResponseBody. The paths are relative, so they resolve
 * against the base URL of whatever Retrofit instance creates these interfaces.
 */
package com.solnevel.conductor.interfaces;

import com.solnevel.conductor.modelo.ComponentePublicitario;
import com.solnevel.conductor.modelo.CompraServiciosCategorias;
import com.solnevel.conductor.modelo.ConsultarSaldoTarjetaCredito;
import com.solnevel.conductor.modelo.Cuenta;
import com.solnevel.conductor.modelo.DatosLogin;
import com.solnevel.conductor.modelo.DatosNotificacion;
import com.solnevel.conductor.modelo.DatosTaximetro;
import com.solnevel.conductor.modelo.DatosTaximetroServicioActivo;
import com.solnevel.conductor.modelo.DatosTrafico;
import com.solnevel.conductor.modelo.ItemHistorialCompras;
import com.solnevel.conductor.modelo.ItemHistorialSolicitud;
import com.solnevel.conductor.modelo.ResponseApiComponente;
import com.solnevel.conductor.modelo.ResponseListarCodigosReferido;
import com.solnevel.conductor.modelo.Respuesta;
import com.solnevel.conductor.modelo.ResponseValorar;
import com.solnevel.conductor.modelo.RespuestaHistorial;
import com.solnevel.conductor.modelo.RespuestaSaldoPaquetes;
import com.solnevel.conductor.modelo.SaldoKtaxi;
import com.solnevel.conductor.modelo.TransaccionesSaldoKtaxi;
import com.solnevel.conductor.modelo.RespuestaConsultarCodigoReferido;
import com.solnevel.conductor.modelo.RespuestaContactenos;
import com.solnevel.conductor.modelo.Resultado;
import com.solnevel.conductor.modelo.ValoracionConductor;
import com.solnevel.conductor.presentador.RespuestaComponente;
import com.solnevel.wigets.modelo.RespuestaPublicidad;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * REST services of the backend, one nested interface per area.
 */
public interface ApiKtaxi {

    /**
     * Login: the four arguments go out as the form fields usuario, clave, dispositivo and
     * idAplicativo, and the reply is parsed into DatosLogin.
     */
    interface IniciarSesion {
        /**
         * The clave field carries whatever string the caller passes as claveMd5; nothing in this
         * declaration transforms it.
         */
        @FormUrlEncoded
        @POST("conductor/iniciar_sesion")
        Call<DatosLogin> iniciarSesion(@Field("usuario") String usuario, @Field("clave") String claveMd5,
                                       @Field("dispositivo") String dispositivo, @Field("idAplicativo") int idAplicativo);
    }

    /**
     * Retrofit writes each double with its toString form, so a latitude of -2.9 is sent as
     * lt=-2.9.
     */
    interface Trafico {
        @FormUrlEncoded
        @POST("trafico/obtener")
        Call<DatosTrafico> obtenerTrafico(@Field("lt") double latitud, @Field("lg") double longitud);
    }

    /**
     * Fetches the rating of the driver whose id is sent as idConductor.
     */
    interface OnValoracionConductor {
        @FormUrlEncoded
        @POST("conductor/valoracion")
        Call<ValoracionConductor> obtenerValoracionConductor(@Field("idConductor") int idConductor);
    }

    /**
     * Ends the session for this driver and app id, and the reply is parsed into the nested
     * DatosLogin.CerrarSesion.
     */
    interface OnCerrarSesion {
        @FormUrlEncoded
        @POST("conductor/cerrar_sesion")
        Call<DatosLogin.CerrarSesion> cerrarSesion(@Field("idConductor") int idConductor, @Field("idAplicativo") int idAplicativo);
    }

    /**
     * Registers or drops the push token. playService, tipoAplicativo and tipoDispositivo are plain
     * int codes passed through unchanged, and the reply is a raw ResponseBody that the caller
     * parses itself.
     */
    interface OnRegistrarTokenPush {
        @FormUrlEncoded
        @POST("push/activar_desactivar")
        Call<ResponseBody> activar_desactivar_push(@Field("idConductor") int idConductor, @Field("token") String token,
                                                   @Field("playService") int playService, @Field("tipoAplicativo") int tipoAplicativo,
                                                   @Field("tipoDispositivo") int tipoDispositivo);
    }

    /**
     * Password change keyed by idUsuario; the current and new values go as clave and claveNueva
     * exactly as passed.
     */
    interface OnCambioClave {
        @FormUrlEncoded
        @POST("conductor/cambiar_clave")
        Call<DatosLogin.CambioClave> cambioClave(@Field("idUsuario") int idUsuario, @Field("clave") String claveMd5,
                                                 @Field("claveNueva") String claveNuevaMd5, @Field("idAplicativo") int idAplicativo);
    }

    /**
     * Bulletins: one call fetches a bulletin by its id, and the other posts the driver's chosen
     * option and free-text answer for it.
     */
    interface OnBoletin {
        @FormUrlEncoded
        @POST("boletin/obtener")
        Call<DatosNotificacion> obtenerBoletin(@Field("idConductor") int idConductor, @Field("idBoletin") int idBoletin);

        /**
         * The reply to an answered bulletin comes back as an unparsed ResponseBody.
         */
        @FormUrlEncoded
        @POST("boletin/responder")
        Call<ResponseBody> responder_boletin(@Field("idConductor") int idConductor, @Field("idBoletin") int idBoletin,
                                             @Field("opcion") int opcion, @Field("respuesta") String respuesta);
    }

    /**
     * Taximeter settings, fetched by city, by active service or by request.
     */
    interface ConfiguracionIncial {
        @FormUrlEncoded
        @POST("taximetro/configuracion")
        Call<DatosTaximetro> getConfiguracionTaximetro(@Field("idCiudad") int idCiudad, @Field("idAplicativo") int idAplicativo);

        /**
         * This call and the next share the DatosTaximetroServicioActivo reply type and differ only
         * in path and in the id field they send.
         */
        @FormUrlEncoded
        @POST("taximetro/configuracion_servicio")
        Call<DatosTaximetroServicioActivo> getConfiguracionTaximetroServicoActivo(@Field("idUsuario") int idUsuario,
                                                                                 @Field("idAplicativo") int idAplicativo,
                                                                                 @Field("idServicio") int idServicio);

        @FormUrlEncoded
        @POST("taximetro/configuracion_solicitud")
        Call<DatosTaximetroServicioActivo> getConfiguracionTaximetroIdSolicitud(@Field("idUsuario") int idUsuario,
                                                                               @Field("idAplicativo") int idAplicativo,
                                                                               @Field("idSolicitud") int idSolicitud);
    }

    /**
     * Start and finish of a taximeter run; both replies are raw ResponseBody.
     */
    interface OnTaximetroDatos {
        @FormUrlEncoded
        @POST("taximetro/iniciar")
        Call<ResponseBody> iniciarTaximetro(@Field("idServicio") int idServicio, @Field("idUsuario") int idUsuario,
                                            @Field("lt") double latitud, @Field("lg") double longitud,
                                            @Field("idConfiguracion") int idConfiguracion, @Field("idSolicitud") int idSolicitud);

        /**
         * Apart from the ids and coordinates, every figure of the finished run (times, fractions,
         * tariffs, totals, services) is sent as a String, so the caller decides how it is
         * formatted.
         */
        @FormUrlEncoded
        @POST("taximetro/finalizar")
        Call<ResponseBody> finalizarTaximetro(@Field("idTaximetro") int idTaximetro, @Field("idUsuario") int idUsuario,
                                              @Field("ltI") double latitudInicial, @Field("lgI") double longitudInicial,
                                              @Field("ltF") double latitudFinal, @Field("lgF") double longitudFinal,
                                              @Field("fechaInicio") String fechaInicio, @Field("tiempo") String tiempo,
                                              @Field("fraccionesTiempo") String fraccionesTiempo, @Field("tarifaTotal") String tarifaTotal,
                                              @Field("costeTotal") String costeTotal, @Field("tarifaBase") String tarifaBase,
                                              @Field("tarifaTiempo") String tarifaTiempo, @Field("servicios") String servicios);
    }

    /**
     * Data for the forms: the country list selected by tipo, and the contact form itself.
     */
    interface Registro {
        @FormUrlEncoded
        @POST("pais/listar")
        Call<Resultado> obtenerPais(@Field("tipo") int tipo);

        /**
         * Sends fourteen form fields. idReferido is a primitive int, so the caller must pass some
         * number even when no referral applies.
         */
        @FormUrlEncoded
        @POST("contactenos/enviar")
        Call<RespuestaContactenos> enviarContactenos(@Field("tipo") int tipo, @Field("nombres") String nombres, @Field("correo") String correo,
                                                     @Field("celular") String celular, @Field("asunto") String asunto,
                                                     @Field("comentario") String comentario, @Field("lt") double latitud,
                                                     @Field("lg") double longitud, @Field("codigoPaisIso") String codigoPaisIso,
                                                     @Field("codigoTelefono") String codigoTelefono, @Field("idCiudad") int idCiudad,
                                                     @Field("pais") String pais, @Field("ciudad") String ciudad, @Field("idReferido") int idReferido);
    }

    /**
     * Referral codes: look a code up, list a user's codes, and edit one.
     */
    interface Referidos {
        @FormUrlEncoded
        @POST("referido/consultar")
        Call<RespuestaConsultarCodigoReferido> consultarCodigo(@Field("codigo") String codigo);

        @FormUrlEncoded
        @POST("referido/listar")
        Call<ResponseListarCodigosReferido> listarCodigos(@Field("idUsuario") int idUsuario);

        /**
         * The code row to change is named by the field id_referido_codigo, with the new text in
         * codigo.
         */
        @FormUrlEncoded
        @POST("referido/editar")
        Call<Respuesta> editarCodigo(@Field("idUsuario") int idUsuario, @Field("codigo") String codigo,
                                     @Field("id_referido_codigo") int idReferidoCodigo);
    }

    /** Histories; clase 1 trips, 2 purchases. */
    interface Historial {
        /**
         * Both count calls are typed with Object as the item type of RespuestaHistorial.
         */
        @FormUrlEncoded
        @POST("historial/total")
        Call<RespuestaHistorial<Object>> total(@Field("idUsuario") int idUsuario, @Field("clase") int clase);

        /**
         * Counts the entries of the month given by anio and mes, filtered by tipo and clase.
         */
        @FormUrlEncoded
        @POST("historial/cuantos")
        Call<RespuestaHistorial<Object>> cuantos(@Field("idUsuario") int idUsuario, @Field("anio") int anio, @Field("mes") int mes,
                                                 @Field("tipo") int tipo, @Field("clase") int clase);

        /**
         * Returns one page of trip entries for the month, bounded by the desde and cuantos fields.
         */
        @FormUrlEncoded
        @POST("historial/solicitudes")
        Call<RespuestaHistorial<ItemHistorialSolicitud>> solicitudes(@Field("idUsuario") int idUsuario, @Field("anio") int anio,
                                                                     @Field("mes") int mes, @Field("tipo") int tipo,
                                                                     @Field("desde") int desde, @Field("cuantos") int cuantos);

        /**
         * Same fields and paging as solicitudes, but the items are parsed as ItemHistorialCompras.
         */
        @FormUrlEncoded
        @POST("historial/compras")
        Call<RespuestaHistorial<ItemHistorialCompras>> compras(@Field("idUsuario") int idUsuario, @Field("anio") int anio,
                                                               @Field("mes") int mes, @Field("tipo") int tipo,
                                                               @Field("desde") int desde, @Field("cuantos") int cuantos);

        /**
         * Rates one purchase, picked by idPedido, with a numeric rating and a comment.
         */
        @FormUrlEncoded
        @POST("historial/valorar_compra")
        Call<ResponseValorar> valorarCompra(@Field("idPedido") int idPedido, @Field("valoracion") int valoracion,
                                            @Field("observacion") String observacion);
    }

    /** Accounts and balances; the signed calls carry the timestamp and two signatures over it. */
    interface Saldos {
        /**
         * Account entries of a vehicle and user for the month given by anio and mes.
         */
        @FormUrlEncoded
        @POST("cuentas/listar")
        Call<Cuenta> cuentas(@Field("idVehiculo") int idVehiculo, @Field("idUsuario") int idUsuario, @Field("anio") int anio, @Field("mes") int mes);

        /**
         * The balance reply is parsed straight into the nested SaldoKtaxi.ItemSaldoKtaxi.
         */
        @FormUrlEncoded
        @POST("saldo/consultar")
        Call<SaldoKtaxi.ItemSaldoKtaxi> saldo(@Field("idVehiculo") int idVehiculo, @Field("idUsuario") int idUsuario, @Field("idCiudad") int idCiudad);

        /**
         * Takes the same three ids as saldo, but the reply is the whole movement list,
         * TransaccionesSaldoKtaxi.
         */
        @FormUrlEncoded
        @POST("saldo/transacciones")
        Call<TransaccionesSaldoKtaxi> transacciones(@Field("idVehiculo") int idVehiculo, @Field("idUsuario") int idUsuario,
                                                    @Field("idCiudad") int idCiudad);

        /**
         * The timestamp travels as a String next to the two signatures firma and firmaB.
         */
        @FormUrlEncoded
        @POST("paquetes/obtener")
        Call<RespuestaSaldoPaquetes> paquetes(@Field("idConductor") int idConductor, @Field("firma") String firma,
                                              @Field("firmaB") String firmaB, @Field("timestamp") String timestamp);

        /**
         * Here the time value goes in a field named fecha rather than timestamp, alongside both
         * signatures and the vehicle and city ids.
         */
        @FormUrlEncoded
        @POST("tarjeta/saldo")
        Call<ConsultarSaldoTarjetaCredito> tarjeta(@Field("idUsuario") int idUsuario, @Field("firma") String firma, @Field("firmaB") String firmaB,
                                                   @Field("fecha") String fecha, @Field("idVehiculo") int idVehiculo, @Field("idCiudad") int idCiudad);

        /**
         * Shares the name categorias with Componentes.categorias but posts to a different path and
         * parses CompraServiciosCategorias.
         */
        @FormUrlEncoded
        @POST("tarjeta/categorias")
        Call<CompraServiciosCategorias> categorias(@Field("idVehiculo") int idVehiculo, @Field("idUsuario") int idUsuario,
                                                   @Field("idCiudad") int idCiudad);
    }

    /**
     * Content components: categories per city, paged item lists, marking items, and the city's
     * advertising.
     */
    interface Componentes {
        @FormUrlEncoded
        @POST("componentes/categorias")
        Call<ComponentePublicitario> categorias(@Field("idCiudad") int idCiudad);

        /**
         * Paged by desde and cuantos, filtered by tipo, for one user and city.
         */
        @FormUrlEncoded
        @POST("componentes/listar")
        Call<RespuestaComponente> items(@Field("idUsuario") int idUsuario, @Field("idCiudad") int idCiudad, @Field("tipo") int tipo,
                                        @Field("desde") int desde, @Field("cuantos") int cuantos);

        /**
         * ids is a single String, so several ids must be joined into it by the caller before the
         * call.
         */
        @FormUrlEncoded
        @POST("componentes/leido")
        Call<ResponseApiComponente> leido(@Field("idUsuario") int idUsuario, @Field("tipo") int tipo, @Field("accion") int accion,
                                          @Field("ids") String ids);

        /**
         * The reply type RespuestaPublicidad comes from the com.solnevel.wigets.modelo package,
         * not from this app's modelo package.
         */
        @FormUrlEncoded
        @POST("publicidad/ciudad")
        Call<RespuestaPublicidad> publicidad(@Field("idCiudad") int idCiudad);
    }

    /**
     * Pirate-taxi reports. reportar posts the plate, colour, comment and position. subirFoto sends
     * a photo as a multipart request and ties it to a report through the text part idDenuncia.
     */
    interface ReportarPirata {
        /**
         * The reply to a report is a raw ResponseBody that the caller parses itself.
         */
        @FormUrlEncoded
        @POST("denuncia/reportar")
        Call<ResponseBody> reportar(@Field("idUsuario") int idUsuario, @Field("idVehiculo") int idVehiculo, @Field("placa") String placa,
                                    @Field("color") String color, @Field("comentario") String comentario, @Field("lt") double latitud,
                                    @Field("lg") double longitud);

        /** To the file server. */
        @Multipart
        @POST("denuncia/foto")
        Call<ResponseBody> subirFoto(@Part("idDenuncia") RequestBody idDenuncia, @Part MultipartBody.Part foto);
    }
}
