package servidor;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.io.File;

/**
 * Starts the stand-in server before the tests and stops it after them (surefire's listener). The
 * app then runs on a JVM that calls itself Dalvik, as Android's does, so that libraries deliver
 * their callbacks on the main thread as they do on a device.
 */
public class OyentePruebas extends RunListener {
    private Servidor servidor;

    @Override
    public void testRunStarted(Description description) throws Exception {
        servidor = arrancar();
    }

    @Override
    public void testRunFinished(Result result) {
        if (servidor != null) servidor.detener();
    }

    public static Servidor arrancar() throws Exception {
        Servidor servidor = new Servidor(new File("stubs/server/semilla.json"));
        servidor.iniciar();
        System.setProperty("java.vm.name", "Dalvik");
        return servidor;
    }
}
