package m_com.com.fusilacc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import mobileservices.MobileServices;
import myapplication.com.m_fusilsolutions.com.ipportlib.IpConstants;

/** Starts the report service stand-in on a free port, and waits for the screens' background work. */
class StandIn {

    private static HttpServer server;

    /** Points the app at the stand-in, started once on a free port. */
    static void pointAppAtIt() throws IOException {
        if (server == null) {
            server = MobileServices.start(0);
        }
        IpConstants.IpAddress = "localhost";
        IpConstants.PortNo = port();
    }

    static String port() {
        return String.valueOf(server.getAddress().getPort());
    }

    /** A port of this machine on which nothing answers. */
    static String deadPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return String.valueOf(socket.getLocalPort());
        }
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
