/*
 * Resolves host names for OkHttp through a given Android Network first, and falls back to the
 * system resolver when that lookup fails. A failure in the fallback surfaces as
 * UnknownHostException even though the failing call is made in a catch block.
 */
package app.box;

import android.net.Network;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Dns;

public final class NetworkDns implements Dns {
    public final Object network;

    public NetworkDns(Object network) {
        this.network = network;
    }

    /**
     * If the Network lookup throws UnknownHostException, the lookup is retried through
     * InetAddress. A failure there is rethrown unchanged, and a NullPointerException is wrapped in
     * an UnknownHostException naming the host.
     */
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List list;
        try {
            // The field is typed Object and cast only here, so a wrong value fails at lookup time
            // rather than at construction.
            list = Arrays.asList(((Network) this.network).getAllByName(hostname));
        } catch (UnknownHostException e) {
            Intrinsics.checkNotNullParameter(hostname, "hostname");
            try {
                InetAddress[] result = InetAddress.getAllByName(hostname);
                Intrinsics.checkNotNullExpressionValue(result, "getAllByName(hostname)");
                list = ArraysKt.toList(result);
            } catch (UnknownHostException unknownHost) {
                // sneakyThrow never returns; the leading throw only marks this path as ending.
                throw sneakyThrow(unknownHost);
            } catch (NullPointerException nullPointer) {
                UnknownHostException error =
                        new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
                error.initCause(nullPointer);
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
