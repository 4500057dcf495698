package se.welroria.swish.commerce.classes;

import se.welroria.swish.network.CertificateLoader;

public final class PlaceholderConnection extends CertificateLoader {}
