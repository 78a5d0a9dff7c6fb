package app.net.tls2;

import android.net.http.X509TrustManagerExtensions;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.internal.platform.Platform;
import okhttp3.internal.platform.android.Android10SocketAdapter;
import okhttp3.internal.platform.android.AndroidCertificateChainCleaner;
import okhttp3.internal.platform.android.AndroidSocketAdapter;
import okhttp3.internal.platform.android.BouncyCastleSocketAdapter;
import okhttp3.internal.platform.android.ConscryptSocketAdapter;
import okhttp3.internal.platform.android.DeferredSocketAdapter;
import okhttp3.internal.platform.android.SocketAdapter;
import okhttp3.internal.tls.BasicCertificateChainCleaner;
import okhttp3.internal.tls.CertificateChainCleaner;

public final class PlatformTlsSupport extends Platform {

    public final ArrayList policies;

    public static final boolean isSupported = Platform.Companion.isAndroid() && Build.VERSION.SDK_INT >= 29;

    public PlatformTlsSupport() {
        super();
        // Array order is priority: the first available handler that handles a socket is the only
        // one used. The API 29 entry is null below that level or off Android, and is skipped.
        SocketAdapter[] handlers = {(Platform.Companion.isAndroid() && Build.VERSION.SDK_INT >= 29 ? new Android10SocketAdapter() : null),
                new DeferredSocketAdapter(AndroidSocketAdapter.Companion.getPlayProviderFactory()),
                new DeferredSocketAdapter(ConscryptSocketAdapter.Companion.getFactory()),
                new DeferredSocketAdapter(BouncyCastleSocketAdapter.Companion.getFactory())};
        var list = new ArrayList();
        for (int i = 0; i < 4; i++) {
            var handler = handlers[i];

            if (handler != null) list.add(handler);
        }
        var l2 = new ArrayList();

        // Keep only the handlers that are available on this device
        for (final Object obj : list) {
            // Availability is checked once here, so a handler unavailable at construction is never
            // consulted later.
            if (((SocketAdapter) obj).isSupported()) {
                l2.add(obj);
            }
        }
        policies = l2;
    }

    @Override
    public final CertificateChainCleaner buildCertificateChainCleaner(X509TrustManager trustManager2) {
        X509TrustManagerExtensions x509TrustManagerExtensions;
        // The constructor throws IllegalArgumentException for trust managers it cannot wrap; that
        // case falls back to the basic cleaner built from the trust root index.
        try {
            x509TrustManagerExtensions = new X509TrustManagerExtensions(trustManager2);
        } catch (IllegalArgumentException unused) {
            x509TrustManagerExtensions = null;
        }

        CertificateChainCleaner trustRootIndex = null;
        if (x509TrustManagerExtensions != null) {
            trustRootIndex = new AndroidCertificateChainCleaner(trustManager2, x509TrustManagerExtensions);
        }

        return trustRootIndex == null ? new BasicCertificateChainCleaner(buildTrustRootIndex(trustManager2)) : trustRootIndex;
    }

    @Override
    public final void configureTlsExtensions(SSLSocket sSLSocket, String str, List list) {
        SocketAdapter handler;
        // Protocols must be non-null even when no handler matches the socket.
        Intrinsics.checkNotNullParameter(list, "protocols");
        Iterator it = policies.iterator();
        // Finds the first handler for this socket; if none matches, the socket is left
        // unconfigured.
        do {
            if (!it.hasNext()) {
                handler = null;
                break;
            }
            handler = (SocketAdapter) it.next();
        } while (!handler.matchesSocket(sSLSocket));
        if (handler != null) {
            handler.configureTlsExtensions(sSLSocket, str, list);
        }
    }

    @Override
    public final String getSelectedProtocol(SSLSocket sSLSocket) {
        SocketAdapter handler;
        String str = null;
        Iterator it = policies.iterator();

        do {
            if (!it.hasNext()) {
                handler = null;
                break;
            }
            handler = (SocketAdapter) it.next();
        } while (!handler.matchesSocket(sSLSocket));

        // Returns null when no handler matches or the handler reports no negotiated protocol.
        if (handler != null) {
            str = handler.getSelectedProtocol(sSLSocket);
        }
        return str;
    }

    @Override
    public final boolean isCleartextTrafficPermitted(String str) {
        Intrinsics.checkNotNullParameter(str, "hostname");
        // The decision is per hostname and comes from the platform network security policy.
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(str);
    }
}
