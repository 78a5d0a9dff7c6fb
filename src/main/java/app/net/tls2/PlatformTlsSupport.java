/*
 * Chooses TLS socket handlers once, when the object is built, and keeps only those that report
 * themselves available. For each socket, the first kept handler whose handles() accepts it
 * configures the socket and reads back the negotiated protocol. The certificate chain cleaner is
 * built on the platform X509TrustManagerExtensions when the trust manager allows it, or else on a
 * trust root index. The network security policy answers whether cleartext is allowed.
 */
package app.net.tls2;

import android.net.http.X509TrustManagerExtensions;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import app.net.chain.BasicChainCleaner;
import app.net.socket.AndroidProviderSocketHandler;
import app.net.socket.Api29ChainCleaner;
import app.net.socket.Api29SocketHandler;
import app.net.socket.BouncyCastleSocketHandler;
import app.net.socket.ConscryptSocketHandler;
import app.net.socket.LazySocketHandler;
import app.net.socket.SocketHandler;
import app.runtime.PlatformInfo;
import app.util.Preconditions;

public final class PlatformTlsSupport extends Platform {

    /**
     * The available handlers, in priority order. Both socket methods scan this list from the
     * front, so when several handlers accept one socket, the earliest one wins.
     */
    public final ArrayList policies;

    /**
     * True only on Android at API 29 or later. The constructor checks the same condition again
     * itself and does not read this field.
     */
    public static final boolean isSupported = PlatformInfo.isAndroid() && Build.VERSION.SDK_INT >= 29;

    public PlatformTlsSupport() {
        super(0);
        // Slot 0 holds null off Android or below API 29. The loop that follows drops that null, so
        // the list can hold three or four entries.
        SocketHandler[] handlers = {(PlatformInfo.isAndroid() && Build.VERSION.SDK_INT >= 29 ? new Api29SocketHandler() : null),
                new LazySocketHandler(AndroidProviderSocketHandler.defaultFactory),
                new LazySocketHandler(ConscryptSocketHandler.factory),
                new LazySocketHandler(BouncyCastleSocketHandler.factory)};
        var list = new ArrayList();
        // The bound of 4 equals the array length, so a handler added to the array needs this bound
        // raised too.
        for (int i = 0; i < 4; i++) {
            var handler = handlers[i];

            if (handler != null) list.add(handler);
        }
        var l2 = new ArrayList();

        // Keep only the handlers that are available on this device
        for (final Object obj : list) {
            if (((SocketHandler) obj).isAvailable()) {
                l2.add(obj);
            }
        }
        policies = l2;
    }

    @Override
    public final ChainCleaner buildCertificateChainCleaner(X509TrustManager trustManager2) {
        X509TrustManagerExtensions x509TrustManagerExtensions;
        // The platform constructor throws IllegalArgumentException for a trust manager type it
        // does not support, and that case falls back to the basic cleaner.
        try {
            x509TrustManagerExtensions = new X509TrustManagerExtensions(trustManager2);
        } catch (IllegalArgumentException unused) {
            x509TrustManagerExtensions = null;
        }

        ChainCleaner trustRootIndex = null;
        if (x509TrustManagerExtensions != null) {
            trustRootIndex = new Api29ChainCleaner(trustManager2, x509TrustManagerExtensions);
        }

        // Returns the Api29ChainCleaner whenever the extensions were built. Otherwise it returns a
        // BasicChainCleaner over the inherited trust root index.
        return trustRootIndex == null ? new BasicChainCleaner(buildTrustRootIndex(trustManager2)) : trustRootIndex;
    }

    @Override
    public final void configureTlsSocket(SSLSocket sSLSocket, String str, List list) {
        SocketHandler handler;
        // The protocols list must be non-null even when no handler ends up accepting the socket.
        Preconditions.checkNotNull(list, "protocols");
        Iterator it = policies.iterator();
        // Finds the first handler that accepts the socket. If the list runs out, handler is set to
        // null, and the socket is left untouched.
        do {
            if (!it.hasNext()) {
                handler = null;
                break;
            }
            handler = (SocketHandler) it.next();
        } while (!handler.handles(sSLSocket));
        if (handler != null) {
            handler.configure(sSLSocket, str, list);
        }
    }

    @Override
    public final String selectProtocol(SSLSocket sSLSocket) {
        SocketHandler handler;
        String str = null;
        Iterator it = policies.iterator();

        // The same first-match search as in configureTlsSocket. When no handler accepts the
        // socket, the method returns null.
        do {
            if (!it.hasNext()) {
                handler = null;
                break;
            }
            handler = (SocketHandler) it.next();
        } while (!handler.handles(sSLSocket));

        if (handler != null) {
            str = handler.selectedProtocol(sSLSocket);
        }
        return str;
    }

    @Override
    public final boolean isCleartextTrafficPermitted2(String str) {
        // The hostname must be non-null. The answer comes from the platform NetworkSecurityPolicy
        // for that host.
        Preconditions.checkNotNull(str, "hostname");
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(str);
    }
}
