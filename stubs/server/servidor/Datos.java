package servidor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** The stand-in server's data: the seed, changed by what the app sends, and the records it keeps. */
final class Datos {
    final JsonObject semilla;
    /** What the app sent that has no other place in the seed, by kind (push tokens, reports, ...). */
    final Map<String, JsonArray> registros = new HashMap<>();

    Datos(File archivo) throws IOException {
        semilla = new JsonParser().parse(new String(Files.readAllBytes(archivo.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    JsonArray lista(String nombre) {
        if (!semilla.has(nombre)) semilla.add(nombre, new JsonArray());
        return semilla.getAsJsonArray(nombre);
    }

    /** First object of the list whose field equals the value (compared as text), or null. */
    JsonObject buscar(String lista, String campo, Object valor) {
        for (JsonElement elemento : lista(lista)) {
            JsonObject objeto = elemento.getAsJsonObject();
            if (objeto.has(campo) && !objeto.get(campo).isJsonNull() && objeto.get(campo).getAsString().equals(String.valueOf(valor))) {
                return objeto;
            }
        }
        return null;
    }

    /** Objects of the list whose field equals the value. */
    JsonArray filtrar(String lista, String campo, Object valor) {
        JsonArray resultado = new JsonArray();
        for (JsonElement elemento : lista(lista)) {
            JsonObject objeto = elemento.getAsJsonObject();
            if (objeto.has(campo) && objeto.get(campo).getAsString().equals(String.valueOf(valor))) resultado.add(objeto);
        }
        return resultado;
    }

    JsonObject conductor(int idUsuario) {
        return buscar("conductores", "idUsuario", idUsuario);
    }

    JsonObject registrar(String tipo, JsonObject registro) {
        registros.computeIfAbsent(tipo, k -> new JsonArray()).add(registro);
        return registro;
    }

    /** The record of the kind whose field holds the number, or null. */
    JsonObject registro(String tipo, String campo, int valor) {
        for (JsonElement e : registros(tipo)) {
            if (e.getAsJsonObject().get(campo).getAsInt() == valor) return e.getAsJsonObject();
        }
        return null;
    }

    JsonArray registros(String tipo) {
        return registros.getOrDefault(tipo, new JsonArray());
    }
}
