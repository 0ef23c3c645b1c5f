package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** The driver's own services: login, session, password, rating, traffic, bulletins, push, taximeter. */
final class RutasConductor {
    private RutasConductor() {
    }

    static int entero(Map<String, String> p, String clave) {
        String valor = p.get(clave);
        return valor == null || valor.isEmpty() ? 0 : (int) Double.parseDouble(valor);
    }

    static double decimal(Map<String, String> p, String clave) {
        String valor = p.get(clave);
        return valor == null || valor.isEmpty() ? 0 : Double.parseDouble(valor);
    }

    static JsonObject copiarParametros(Map<String, String> p) {
        JsonObject registro = new JsonObject();
        p.forEach(registro::addProperty);
        return registro;
    }

    static void registrar(Servidor s) {
        Datos d = s.datos;
        s.ruta("conductor/iniciar_sesion", p -> {
            JsonObject conductor = d.buscar("conductores", "usuario", p.get("usuario"));
            if (conductor == null || !conductor.get("clave").getAsString().equals(p.get("clave"))) {
                return Servidor.respuesta(-1, "Usuario o contraseña incorrectos.");
            }
            String dispositivo = p.getOrDefault("dispositivo", "");
            if (conductor.get("dispositivo").isJsonNull()) {
                conductor.addProperty("dispositivo", dispositivo);
            } else if (!conductor.get("dispositivo").getAsString().equals(dispositivo)) {
                return Servidor.respuesta(2, "Este dispositivo no está registrado para su cuenta. Comuníquese con soporte.",
                        "lT", d.lista("telefonosSoporte"));
            }
            conductor.addProperty("sesionActiva", true);
            JsonObject respuesta = Servidor.respuesta(1, "Bienvenido");
            for (String campo : new String[]{"idUsuario", "idVehiculo", "idCiudad", "tipoVehiculo", "nombres", "apellidos",
                    "celular", "placaVehiculo", "regMunVehiculo", "barrio"}) {
                respuesta.add(campo, conductor.get(campo));
            }
            respuesta.add("lC", d.lista("configuracion"));
            return respuesta;
        });
        s.ruta("conductor/cerrar_sesion", p -> {
            JsonObject conductor = d.conductor(entero(p, "idConductor"));
            if (conductor == null) return Servidor.respuesta(-1, "Conductor no encontrado.");
            conductor.addProperty("sesionActiva", false);
            return Servidor.respuesta(1, "Sesión cerrada.");
        });
        s.ruta("conductor/cambiar_clave", p -> {
            JsonObject conductor = d.conductor(entero(p, "idUsuario"));
            if (conductor == null || !conductor.get("clave").getAsString().equals(p.get("clave"))) {
                return Servidor.respuesta(-1, "La contraseña actual es incorrecta.");
            }
            conductor.addProperty("clave", p.get("claveNueva"));
            return Servidor.respuesta(1, "La contraseña se cambió correctamente.");
        });
        s.ruta("conductor/valoracion", p -> {
            JsonArray comentarios = d.filtrar("valoraciones", "idConductor", entero(p, "idConductor"));
            double estrellas = 0;
            int calificadas = 0;
            for (JsonElement c : comentarios) {
                int v = c.getAsJsonObject().get("v").getAsInt();
                if (v >= 1 && v <= 5) {
                    estrellas += 6 - v;
                    calificadas++;
                }
            }
            JsonObject respuesta = Servidor.respuesta(1, "", "lO", comentarios);
            respuesta.addProperty("p", calificadas == 0 ? 0 : Math.round(estrellas / calificadas * 10) / 10.0);
            respuesta.addProperty("n", calificadas);
            return respuesta;
        });
        s.ruta("trafico/obtener", p -> {
            double lt = decimal(p, "lt"), lg = decimal(p, "lg");
            if (lt == 0 && lg == 0) return Servidor.respuesta(-1, "Ubicación no válida.");
            int cerca = s.despacho.vehiculosCerca(lt, lg, 1000);
            String nivel = cerca <= 1 ? "fluido" : cerca <= 3 ? "moderado" : "intenso";
            JsonObject respuesta = Servidor.respuesta(1, "");
            respuesta.addProperty("t", "Tráfico " + nivel + ": " + cerca + " vehículos a menos de 1 km.");
            return respuesta;
        });
        s.ruta("boletin/obtener", p -> {
            int idConductor = entero(p, "idConductor");
            for (JsonElement e : d.lista("boletines")) {
                JsonObject boletin = e.getAsJsonObject();
                boolean respondido = false;
                for (JsonElement r : d.registros("boletin")) {
                    JsonObject respuesta = r.getAsJsonObject();
                    respondido |= respuesta.get("idConductor").getAsInt() == idConductor
                            && respuesta.get("idBoletin").getAsInt() == boletin.get("idBoletin").getAsInt();
                }
                if (!respondido && boletin.get("idBoletin").getAsInt() > entero(p, "idBoletin")) {
                    JsonObject nuevo = boletin.deepCopy();
                    nuevo.addProperty("en", 1);
                    return nuevo;
                }
            }
            return Servidor.respuesta(0, "Sin boletines nuevos.");
        });
        s.ruta("boletin/responder", p -> {
            d.registrar("boletin", copiarParametros(p));
            return Servidor.respuesta(1, "Respuesta registrada.");
        });
        s.ruta("push/activar_desactivar", p -> {
            d.registrar("push", copiarParametros(p));
            return Servidor.respuesta(1, "Token registrado.");
        });
        s.ruta("taximetro/configuracion", p -> tarifa(d, entero(p, "idCiudad")));
        s.ruta("taximetro/configuracion_servicio", p -> tarifaConductor(d, entero(p, "idUsuario")));
        s.ruta("taximetro/configuracion_solicitud", p -> tarifaConductor(d, entero(p, "idUsuario")));
        s.ruta("taximetro/iniciar", p -> {
            JsonObject registro = d.registrar("taximetro", copiarParametros(p));
            registro.addProperty("idTaximetro", d.registros("taximetro").size());
            JsonObject respuesta = Servidor.respuesta(1, "Taxímetro iniciado.");
            respuesta.addProperty("idTaximetro", d.registros("taximetro").size());
            return respuesta;
        });
        s.ruta("taximetro/finalizar", p -> {
            JsonObject registro = d.registro("taximetro", "idTaximetro", entero(p, "idTaximetro"));
            if (registro == null) return Servidor.respuesta(-1, "Taxímetro no encontrado.");
            p.forEach((clave, valor) -> registro.addProperty("fin." + clave, valor));
            return Servidor.respuesta(1, "Carrera registrada.");
        });
        s.ruta("denuncia/reportar", p -> {
            JsonObject denuncia = d.registrar("denuncia", copiarParametros(p));
            denuncia.addProperty("id", d.registros("denuncia").size());
            JsonObject respuesta = Servidor.respuesta(1, "Denuncia registrada.");
            respuesta.addProperty("id", d.registros("denuncia").size());
            return respuesta;
        });
        s.ruta("denuncia/foto", p -> {
            JsonObject denuncia = d.registro("denuncia", "id", entero(p, "idDenuncia"));
            if (denuncia == null) return Servidor.respuesta(-1, "Denuncia no encontrada.");
            denuncia.addProperty("foto", "archivos/" + p.get("foto"));
            return Servidor.respuesta(1, "Foto recibida.");
        });
        s.ruta("admin/registros", p -> d.registros(p.get("tipo")));
        s.ruta("admin/posicion", p -> s.despacho.posiciones.get(entero(p, "idUsuario")));
    }

    private static JsonObject tarifa(Datos d, int idCiudad) {
        JsonObject tarifa = d.buscar("tarifas", "idCiudad", idCiudad);
        if (tarifa == null) return Servidor.respuesta(-1, "La ciudad no tiene tarifa de taxímetro.");
        JsonObject respuesta = Servidor.respuesta(1, "");
        respuesta.add("r", tarifa);
        return respuesta;
    }

    private static JsonObject tarifaConductor(Datos d, int idUsuario) {
        JsonObject conductor = d.conductor(idUsuario);
        return conductor == null ? Servidor.respuesta(-1, "Conductor no encontrado.") : tarifa(d, conductor.get("idCiudad").getAsInt());
    }
}
