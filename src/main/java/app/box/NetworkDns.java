package app.box;

import android.net.Network;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import e1.g_2;
import o1.j_2;

public final class NetworkDns implements j_2 {
    public final Object network;

    public NetworkDns(Object network) {
        this.network = network;
    }

    @Override
    public List a(String hostname) {
        List list;
        try {
            list = Arrays.asList(((Network) this.network).getAllByName(hostname));
        } catch (UnknownHostException e) {
            k1.c.e(hostname, "hostname");
            try {
                InetAddress[] result = InetAddress.getAllByName(hostname);
                k1.c.d(result, "getAllByName(hostname)");
                list = g_2.j0(result);
            } catch (UnknownHostException e3) {
                throw sneakyThrow(e3);
            } catch (NullPointerException e2) {
                UnknownHostException error =
                        (UnknownHostException)
                        new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
                error.initCause(e2);
                throw sneakyThrow(error);
            }
        }
        return list;
    }

    // Throws a checked exception from a method that does not declare it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
