package servidor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend, for running and testing the app on this machine: a REST server
 * for every call of ApiKtaxi (form or query parameters in, JSON out), the socket.io dispatch
 * server (Despacho), the passenger's side of a trip as HTTP calls, the file uploads and the ad
 * service. Its data comes from semilla.json and lives in memory.
 */
public class Servidor {
    public static final int PUERTO_HTTP = Integer.getInteger("servidor.puerto", 8631);
    public static final int PUERTO_SOCKET = Integer.getInteger("servidor.puertoSocket", 8632);
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A route: the request's parameters in, the answer out (a String as is, anything else as JSON). */
    public interface Ruta {
        Object atender(Map<String, String> parametros) throws Exception;
    }

    final Map<String, Ruta> rutas = new HashMap<>();
    final Datos datos;
    final File carpetaArchivos;
    /** Files that come with the seed (images, ads), served beside the uploaded ones. */
    final File archivosSemilla;
    private HttpServer http;
    Despacho despacho;

    public Servidor(File semilla) throws IOException {
        datos = new Datos(semilla);
        carpetaArchivos = Files.createTempDirectory("servidor-archivos").toFile();
        archivosSemilla = new File(semilla.getParentFile(), "archivos");
        RutasConductor.registrar(this);
        RutasCliente.registrar(this);
        RutasRegistro.registrar(this);
        RutasHistorial.registrar(this);
        RutasSaldos.registrar(this);
        RutasComponentes.registrar(this);
    }

    void ruta(String camino, Ruta ruta) {
        rutas.put(camino, ruta);
    }

    public void iniciar() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PUERTO_HTTP), 0);
        http.createContext("/", this::atender);
        http.start();
        despacho = new Despacho(this, PUERTO_SOCKET);
        despacho.iniciar();
    }

    public void detener() {
        if (http != null) http.stop(0);
        if (despacho != null) despacho.detener();
    }

    private void atender(HttpExchange intercambio) throws IOException {
        String camino = intercambio.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] respuesta;
        int codigo = 200;
        String tipo = "application/json; charset=utf-8";
        try {
            if (camino.startsWith("archivos/")) {
                File archivo = new File(carpetaArchivos, camino.substring("archivos/".length()));
                if (!archivo.isFile()) archivo = new File(archivosSemilla, archivo.getName());
                respuesta = archivo.isFile() ? Files.readAllBytes(archivo.toPath()) : new byte[0];
                codigo = archivo.isFile() ? 200 : 404;
                tipo = "application/octet-stream";
            } else {
                Ruta ruta = rutas.get(camino);
                if (ruta == null) {
                    codigo = 404;
                    respuesta = "{\"en\":-1,\"m\":\"Servicio no encontrado\"}".getBytes(StandardCharsets.UTF_8);
                } else {
                    Object salida;
                    synchronized (datos) {
                        salida = ruta.atender(parametros(intercambio));
                    }
                    respuesta = (salida instanceof String ? (String) salida : GSON.toJson(salida)).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            codigo = 500;
            respuesta = ("{\"en\":-1,\"m\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        intercambio.getResponseHeaders().set("Content-Type", tipo);
        intercambio.sendResponseHeaders(codigo, respuesta.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(respuesta);
        }
    }

    /** Query and body parameters together; a multipart file part is saved and its name given. */
    private Map<String, String> parametros(HttpExchange intercambio) throws IOException {
        Map<String, String> parametros = new HashMap<>();
        decodificar(intercambio.getRequestURI().getRawQuery(), parametros);
        byte[] cuerpo = leer(intercambio.getRequestBody());
        String tipo = String.valueOf(intercambio.getRequestHeaders().getFirst("Content-Type"));
        if (tipo.startsWith("multipart/form-data")) {
            Multipart.leer(cuerpo, tipo.substring(tipo.indexOf("boundary=") + 9), parametros, carpetaArchivos);
        } else {
            decodificar(new String(cuerpo, StandardCharsets.UTF_8), parametros);
        }
        return parametros;
    }

    private static void decodificar(String texto, Map<String, String> parametros) {
        if (texto == null || texto.isEmpty()) return;
        for (String par : texto.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) {
                parametros.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8),
                        URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
            }
        }
    }

    static byte[] leer(InputStream entrada) throws IOException {
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        entrada.transferTo(salida);
        return salida.toByteArray();
    }

    static JsonObject respuesta(int en, String mensaje) {
        JsonObject objeto = new JsonObject();
        objeto.addProperty("en", en);
        objeto.addProperty("m", mensaje);
        return objeto;
    }

    static JsonObject respuesta(int en, String mensaje, String clave, JsonArray lista) {
        JsonObject objeto = respuesta(en, mensaje);
        objeto.add(clave, lista);
        return objeto;
    }

    /** Starts the server from the seed stubs/server/semilla.json until the process ends. */
    public static void main(String[] args) throws IOException {
        Servidor servidor = new Servidor(new File(args.length > 0 ? args[0] : "stubs/server/semilla.json"));
        servidor.iniciar();
        System.out.println("Servidor en http://127.0.0.1:" + PUERTO_HTTP + "/ y socket.io en " + PUERTO_SOCKET);
    }
}
