/*
 * Registers HTTP routes that create requests and move them through the states pendiente, aceptada,
 * abordo and fin, or cancel them. Other routes relay chat, panic alerts and searching positions,
 * and drivers are notified through the dispatch server.
 */
package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import static servidor.RutasConductor.decimal;
import static servidor.RutasConductor.entero;

/** The passenger's side of a trip, as HTTP calls, so that a person or a test can play the client. */
final class RutasCliente {
    private RutasCliente() {
    }

    static void registrar(Servidor s) {
        Datos d = s.datos;
        s.ruta("cliente/solicitar", p -> {
            JsonObject solicitud = new JsonObject();
            // Ids count up from 1 as the list size plus one. A tipo other than 0 gets idPedido 500
            // plus that id, so id 3 gives 503.
            int id = d.lista("solicitudes").size() + 1;
            int tipo = entero(p, "tipo");
            solicitud.addProperty("idSolicitud", id);
            solicitud.addProperty("idPedido", tipo == 0 ? 0 : 500 + id);
            solicitud.addProperty("t", tipo);
            solicitud.addProperty("estado", "pendiente");
            for (String campo : new String[]{"idCiudad", "conP", "tipoFormaPago", "estadoChat"}) solicitud.addProperty(campo, entero(p, campo));
            for (String campo : new String[]{"latitud", "longitud", "ltE", "lgE", "propina"}) solicitud.addProperty(campo, decimal(p, campo));
            for (String campo : new String[]{"nombresCliente", "callePrincipal", "calleSecundaria", "barrio", "referencia",
                    "lugarCompra", "pedido", "bE", "color"}) {
                if (p.containsKey(campo)) solicitud.addProperty(campo, p.get(campo));
            }
            solicitud.addProperty("solicitudCC", "1".equals(p.get("cc")));
            solicitud.addProperty("botonAbordo", true);
            JsonArray destinos = new JsonArray();
            if (p.containsKey("ltD")) {
                JsonObject destino = new JsonObject();
                destino.addProperty("ltD", decimal(p, "ltD"));
                destino.addProperty("lgD", decimal(p, "lgD"));
                for (String campo : new String[]{"desBar", "desCp", "desCs", "desRef", "desT"}) destino.addProperty(campo, p.getOrDefault(campo, ""));
                double km = Despacho.distancia(decimal(p, "latitud"), decimal(p, "longitud"), decimal(p, "ltD"), decimal(p, "lgD")) / 1000;
                destino.addProperty("desDis", Math.round(km * 10) / 10.0);
                // The fare is 1 plus 0.4 per km, rounded to cents, so 5 km gives 3.0; the distance
                // itself is rounded to one decimal.
                destino.addProperty("desC", Math.round((1 + km * 0.4) * 100) / 100.0);
                destinos.add(destino);
            }
            solicitud.add("lD", destinos);
            if (p.containsKey("productos")) solicitud.add("productos", new JsonParser().parse(p.get("productos")));
            d.lista("solicitudes").add(solicitud);
            solicitud.add("ofertas", new JsonArray());
            // Drivers get a copy without the ofertas array, which stays on the stored request to
            // collect the drivers' replies.
            JsonObject oferta = solicitud.deepCopy();
            oferta.remove("ofertas");
            s.despacho.ofrecer(oferta);
            JsonObject respuesta = Servidor.respuesta(1, "Solicitud creada.");
            respuesta.addProperty("idSolicitud", id);
            return respuesta;
        });
        s.ruta("cliente/estado", p -> {
            JsonObject solicitud = d.buscar("solicitudes", "idSolicitud", entero(p, "idSolicitud"));
            return solicitud == null ? Servidor.respuesta(-1, "La solicitud no existe.") : solicitud;
        });
        s.ruta("cliente/aceptar", p -> {
            JsonObject solicitud = d.buscar("solicitudes", "idSolicitud", entero(p, "idSolicitud"));
            JsonObject oferta = null;
            if (solicitud != null) {
                for (JsonElement e : solicitud.getAsJsonArray("ofertas")) {
                    if (e.getAsJsonObject().get("idConductor").getAsInt() == entero(p, "idConductor")) oferta = e.getAsJsonObject();
                }
            }
            // Accepting needs a time offered by that driver and a request that is still pendiente.
            // The chosen driver then gets acepto_tiempo, and every driver of the city gets
            // solicitud_retirada.
            if (oferta == null || !solicitud.get("estado").getAsString().equals("pendiente")) {
                return Servidor.respuesta(-1, "Ese conductor no ofreció tiempo para la solicitud.");
            }
            solicitud.addProperty("estado", "aceptada");
            solicitud.addProperty("idConductor", entero(p, "idConductor"));
            JsonObject aviso = evento(solicitud, "El cliente aceptó su tiempo de " + oferta.get("tiempo").getAsInt() + " minutos.");
            s.despacho.enviar(0, entero(p, "idConductor"), "acepto_tiempo", aviso);
            s.despacho.enviar(solicitud.get("idCiudad").getAsInt(), 0, "solicitud_retirada", aviso);
            return Servidor.respuesta(1, "Conductor aceptado.");
        });
        cambio(s, "cliente/abordo", "aceptada", "abordo", "abordo", "El cliente está a bordo.");
        cambio(s, "cliente/fin", "abordo", "fin", "fin_carrera", "La carrera ha finalizado.");
        s.ruta("cliente/cancelar", p -> {
            JsonObject solicitud = d.buscar("solicitudes", "idSolicitud", entero(p, "idSolicitud"));
            if (solicitud == null) return Servidor.respuesta(-1, "La solicitud no existe.");
            String estado = solicitud.get("estado").getAsString();
            solicitud.addProperty("estado", "cancelada");
            if (estado.equals("pendiente")) {
                s.despacho.enviar(solicitud.get("idCiudad").getAsInt(), 0, "solicitud_retirada", evento(solicitud, ""));
            } else {
                s.despacho.enviar(0, solicitud.get("idConductor").getAsInt(), "cancelo", evento(solicitud, "El cliente canceló."));
            }
            return Servidor.respuesta(1, "Solicitud cancelada.");
        });
        s.ruta("cliente/chat", p -> {
            s.despacho.agregarMensaje(d.buscar("solicitudes", "idSolicitud", entero(p, "idSolicitud")), 2, "m", p.get("m"));
            return Servidor.respuesta(1, "Mensaje enviado.");
        });
        s.ruta("cliente/mensajes", p -> {
            JsonObject solicitud = d.buscar("solicitudes", "idSolicitud", entero(p, "idSolicitud"));
            return solicitud == null || !solicitud.has("mensajes") ? new JsonArray() : solicitud.getAsJsonArray("mensajes");
        });
        s.ruta("chat/audio", p -> {
            s.despacho.agregarMensaje(d.buscar("solicitudes", "idSolicitud", entero(p, "idSolicitud")), 1, "a", "archivos/" + p.get("audio"));
            return Servidor.respuesta(1, "Audio recibido.");
        });
        s.ruta("cliente/panico", p -> {
            JsonObject panico = new JsonObject();
            panico.addProperty("lt", decimal(p, "lt"));
            panico.addProperty("lg", decimal(p, "lg"));
            panico.addProperty("m", p.getOrDefault("m", "Alerta de pánico"));
            s.despacho.enviar(entero(p, "idCiudad"), 0, "panico", panico);
            return Servidor.respuesta(1, "Alerta enviada.");
        });
        s.ruta("cliente/buscando", p -> {
            JsonObject buscando = new JsonObject();
            buscando.addProperty("idCiudad", entero(p, "idCiudad"));
            buscando.addProperty("lt", decimal(p, "lt"));
            buscando.addProperty("lg", decimal(p, "lg"));
            d.lista("buscando").add(buscando);
            return Servidor.respuesta(1, "Registrado.");
        });
    }

    /** A step of the trip the client takes: from one state to the next, told to the driver. */
    private static void cambio(Servidor s, String camino, String desde, String hasta, String evento, String mensaje) {
        s.ruta(camino, (Map<String, String> p) -> {
            JsonObject solicitud = s.datos.buscar("solicitudes", "idSolicitud", entero(p, "idSolicitud"));
            if (solicitud == null || !solicitud.get("estado").getAsString().equals(desde)) {
                return Servidor.respuesta(-1, "La solicitud no está en ese estado.");
            }
            solicitud.addProperty("estado", hasta);
            s.despacho.enviar(0, solicitud.get("idConductor").getAsInt(), evento, evento(solicitud, mensaje));
            return Servidor.respuesta(1, mensaje);
        });
    }

    private static JsonObject evento(JsonObject solicitud, String mensaje) {
        JsonObject evento = new JsonObject();
        evento.addProperty("idSolicitud", solicitud.get("idSolicitud").getAsInt());
        evento.addProperty("m", mensaje);
        return evento;
    }
}
