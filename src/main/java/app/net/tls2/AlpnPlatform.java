/*
 * Advertises HTTP protocols through ALPN on a TLS socket and reads back the protocol the handshake
 * picked. A static block sets supportsAlpn once at class load, from the spec version or, failing
 * that, a reflection probe. configureTlsExtensions belongs before the handshake and
 * getSelectedProtocol after it.
 */
package app.net.tls2;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import app.collections.CollectionSizes;
import app.net.http.HttpProtocol;
import app.text.StringParsing;

public final class AlpnPlatform extends Platform {
   public static final boolean supportsAlpn;

   static {
      // ALPN is available from Java 9 on; without a version, probe for the API method
      String specVersion = System.getProperty("java.specification.version");
      // A missing or unparseable version leaves apiLevel null, which sends control to the
      // reflection probe instead of the numeric check.
      Integer apiLevel = specVersion != null ? StringParsing.toIntOrNull(specVersion) : null;
      boolean supported = false;
      if (apiLevel != null) {
         if (apiLevel >= 9) {
            supported = true;
         }
      } else {
         try {
            // Only the presence of the method matters; it is never invoked here, and a missing
            // method leaves supported false.
            SSLSocket.class.getMethod("getApplicationProtocol");
            supported = true;
         } catch (NoSuchMethodException ignored) {
         }
      }
      supportsAlpn = supported;
   }

   @Override
   public final void configureTlsExtensions(SSLSocket sslSocket, String hostname, List protocols) {
      // The socket hands back a copy, so nothing set on it takes effect until setSSLParameters
      // writes it back at the end.
      SSLParameters sslParameters = sslSocket.getSSLParameters();
      // HTTP/1.0 is not advertised through ALPN
      ArrayList filtered = new ArrayList<>();
      for (Object item : protocols) {
         if ((HttpProtocol) item != HttpProtocol.HTTP_1_0) {
            filtered.add(item);
         }
      }

      // Names keep the input order. For example, a list of HTTP_1_0 and two other protocols offers
      // just those two names, in the same order.
      ArrayList names = new ArrayList<>(CollectionSizes.sizeOrDefault(filtered));
      for (Object item : filtered) {
         names.add(((HttpProtocol) item).protocolName);
      }

      String[] protocolNames = (String[]) names.toArray(new String[0]);
      sslParameters.setApplicationProtocols(protocolNames);
      sslSocket.setSSLParameters(sslParameters);
   }

   @Override
   public final String getSelectedProtocol(SSLSocket sslSocket) {
      String appProtocols;
      try {
         appProtocols = sslSocket.getApplicationProtocol();
      } catch (UnsupportedOperationException ignored) {
         return null;
      }

      // Null before a decision and the empty string when nothing was negotiated both come back as
      // null, so callers test only one case.
      return appProtocols == null || appProtocols.equals("") ? null : appProtocols;
   }

   public AlpnPlatform() {
      super(0);
   }
}
