package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;

import static servidor.RutasConductor.copiarParametros;
import static servidor.RutasConductor.entero;

/**
 * The driver's trips and purchases. The seed gives each row's month as months before the current
 * one and its day, so that the current month always has rows; fecha is set from them at start.
 */
final class RutasHistorial {
    private RutasHistorial() {
    }

    static void registrar(Servidor s) {
        Datos d = s.datos;
        for (String lista : new String[]{"historial", "compras"}) {
            for (JsonElement e : d.lista(lista)) {
                JsonObject fila = e.getAsJsonObject();
                LocalDate fecha = LocalDate.now().withDayOfMonth(1).minusMonths(fila.get("mesesAtras").getAsInt())
                        .withDayOfMonth(fila.get("dia").getAsInt());
                fila.addProperty("fecha", fecha.toString());
            }
        }
        s.ruta("historial/total", p -> cuenta(filas(d, clase(p), p, false)));
        s.ruta("historial/cuantos", p -> cuenta(filas(d, clase(p), p, true)));
        s.ruta("historial/solicitudes", p -> pagina(d, "historial", p));
        s.ruta("historial/compras", p -> pagina(d, "compras", p));
        s.ruta("historial/valorar_compra", p -> {
            JsonObject compra = d.buscar("compras", "idPedido", entero(p, "idPedido"));
            if (compra == null) return Servidor.respuesta(-1, "La compra no existe.");
            compra.addProperty("vl", String.valueOf(entero(p, "valoracion")));
            compra.addProperty("ob", p.get("observacion"));
            return Servidor.respuesta(1, "Valoración actualizada.");
        });
    }

    private static String clase(Map<String, String> p) {
        return "2".equals(p.get("clase")) ? "compras" : "historial";
    }

    /** The driver's rows of the list, only those of the month asked for when porMes. */
    private static JsonArray filas(Datos d, String lista, Map<String, String> p, boolean porMes) {
        JsonArray resultado = new JsonArray();
        for (JsonElement e : d.filtrar(lista, "idConductor", entero(p, "idUsuario"))) {
            LocalDate fecha = LocalDate.parse(e.getAsJsonObject().get("fecha").getAsString());
            if (!porMes || fecha.getYear() == entero(p, "anio") && fecha.getMonthValue() == entero(p, "mes")) resultado.add(e);
        }
        return resultado;
    }

    private static JsonObject cuenta(JsonArray filas) {
        JsonObject respuesta = Servidor.respuesta(1, "");
        respuesta.addProperty("n", filas.size());
        return respuesta;
    }

    /** The month's rows from desde, cuantos at most; each query is recorded. */
    private static JsonObject pagina(Datos d, String lista, Map<String, String> p) {
        d.registrar("consulta_historial", copiarParametros(p));
        JsonArray mes = filas(d, lista, p, true), pagina = new JsonArray();
        for (int i = entero(p, "desde"); i < mes.size() && pagina.size() < entero(p, "cuantos"); i++) pagina.add(mes.get(i));
        return Servidor.respuesta(1, "", "l", pagina);
    }
}
