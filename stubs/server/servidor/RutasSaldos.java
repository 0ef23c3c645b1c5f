package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;

import static servidor.RutasConductor.entero;

/** Accounts, balance and its movements, packages, the credit card and its service categories. */
final class RutasSaldos {
    private RutasSaldos() {
    }

    static void registrar(Servidor s) {
        Datos d = s.datos;
        s.ruta("cuentas/listar", p -> {
            JsonArray mes = new JsonArray();
            LocalDate pedido = LocalDate.of(entero(p, "anio"), entero(p, "mes"), 1);
            for (JsonElement e : d.filtrar("cuentas", "idVehiculo", entero(p, "idVehiculo"))) {
                if (LocalDate.now().withDayOfMonth(1).minusMonths(e.getAsJsonObject().get("mesesAtras").getAsInt()).equals(pedido)) mes.add(e);
            }
            return Servidor.respuesta(1, "", "c", mes);
        });
        s.ruta("saldo/consultar", p -> lista(d, "saldos", "idUsuario", entero(p, "idUsuario"), "lS", "No tiene saldo registrado."));
        s.ruta("saldo/transacciones", p -> lista(d, "transacciones", "idUsuario", entero(p, "idUsuario"), "lT", "No tiene transacciones."));
        s.ruta("paquetes/obtener", p -> {
            String id = p.get("idConductor"), ts = p.get("timestamp");
            if (!hex("SHA-256", ts + hex("MD5", id)).equals(p.get("firma")) || !hex("MD5", hex("SHA-256", id) + ts).equals(p.get("firmaB"))) {
                return Servidor.respuesta(-1, "Firma inválida.");
            }
            return lista(d, "paquetes", "idConductor", entero(p, "idConductor"), "lPt", "No tiene paquetes.");
        });
        s.ruta("tarjeta/saldo", p -> {
            String id = p.get("idUsuario"), ts = p.get("fecha");
            if (!hex("SHA-256", id + hex("MD5", ts)).equals(p.get("firma")) || !hex("MD5", ts + id + ts).equals(p.get("firmaB"))) {
                return Servidor.respuesta(-1, "Firma inválida.");
            }
            return lista(d, "tarjeta", "idUsuario", entero(p, "idUsuario"), "lS", "No tiene tarjeta registrada.");
        });
        s.ruta("tarjeta/categorias", p -> lista(d, "categorias", "idCiudad", entero(p, "idCiudad"), "lC", "No hay servicios en su ciudad."));
    }

    /** The rows of the list that belong to the id, under the key given; en 0 and the message when none. */
    private static JsonObject lista(Datos d, String lista, String campo, int id, String clave, String vacio) {
        JsonArray filas = d.filtrar(lista, campo, id);
        return filas.size() == 0 ? Servidor.respuesta(0, vacio) : Servidor.respuesta(1, "", clave, filas);
    }

    static String hex(String algoritmo, String texto) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algoritmo).digest(String.valueOf(texto).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
