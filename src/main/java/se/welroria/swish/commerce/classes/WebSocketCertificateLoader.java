/*
 * A CertificateLoader subclass with no members of its own, so it behaves exactly like its parent.
 */
package se.welroria.swish.commerce.classes;

import se.welroria.swish.network.CertificateLoader;

public final class WebSocketCertificateLoader extends CertificateLoader {}
