/*
 * Splits the body on the boundary by searching the raw bytes; saved files get a nanoTime prefix,
 * and unsafe characters in their names become underscores.
 */
package servidor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** Reads a multipart/form-data body: text parts become parameters, file parts are saved. */
final class Multipart {
    private Multipart() {
    }

    static void leer(byte[] cuerpo, String limite, Map<String, String> parametros, File carpeta) throws IOException {
        byte[] separador = ("--" + limite).getBytes(StandardCharsets.ISO_8859_1);
        int inicio = indice(cuerpo, separador, 0);
        while (inicio >= 0) {
            int cabecera = inicio + separador.length + 2;
            int finCabecera = indice(cuerpo, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), cabecera);
            int siguiente = indice(cuerpo, separador, cabecera);
            if (finCabecera < 0 || siguiente < 0) return;
            String cabeceras = new String(cuerpo, cabecera, finCabecera - cabecera, StandardCharsets.UTF_8);
            // A part's content starts after the blank line and ends before the CRLF that precedes
            // the next boundary.
            int desde = finCabecera + 4, hasta = siguiente - 2;
            String nombre = atributo(cabeceras, "name");
            String archivo = atributo(cabeceras, "filename");
            if (nombre != null) {
                if (archivo != null) {
                    String guardado = System.nanoTime() + "-" + archivo.replaceAll("[^A-Za-z0-9._-]", "_");
                    Files.write(new File(carpeta, guardado).toPath(), java.util.Arrays.copyOfRange(cuerpo, desde, hasta));
                    parametros.put(nombre, guardado);
                } else {
                    parametros.put(nombre, new String(cuerpo, desde, hasta - desde, StandardCharsets.UTF_8));
                }
            }
            inicio = siguiente;
        }
    }

    private static String atributo(String cabeceras, String clave) {
        int i = cabeceras.indexOf(" " + clave + "=\"");
        if (i < 0) i = cabeceras.indexOf(";" + clave + "=\"");
        if (i < 0) return null;
        int desde = i + clave.length() + 3;
        return cabeceras.substring(desde, cabeceras.indexOf('"', desde));
    }

    private static int indice(byte[] datos, byte[] buscado, int desde) {
        for (int i = desde; i <= datos.length - buscado.length; i++) {
            int j = 0;
            while (j < buscado.length && datos[i + j] == buscado[j]) j++;
            if (j == buscado.length) return i;
        }
        return -1;
    }
}
