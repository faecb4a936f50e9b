/*
 * Callback contract deciding whether a certificate chain and authentication type are accepted,
 * possibly by throwing CertificateException.
 */
package hive.libs.org.apache.http.ssl;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public interface TrustStrategy {
  boolean isTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException;
}
