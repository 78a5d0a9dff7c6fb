/*
 * Supplies the TLS peer's principal, throwing SSLPeerUnverifiedException for an unverified peer.
 */
package app.net.tls;

import javax.net.ssl.SSLPeerUnverifiedException;

public interface PeerIdentity {
  Object getPeerPrincipal() throws SSLPeerUnverifiedException;
}
