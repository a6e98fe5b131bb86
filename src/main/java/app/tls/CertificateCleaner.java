/*
 * Abstract certificate-chain cleaner. Companion.fromTrustManager asks okhttp's current Platform
 * for a CertificateChainCleaner built from the trust manager and wraps it, so clean passes the
 * chain and hostname through unchanged and lets SSLPeerUnverifiedException propagate.
 */
package app.tls;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.platform.Platform;
import okhttp3.internal.tls.CertificateChainCleaner;

public abstract class CertificateCleaner {

    public abstract List<Certificate> clean(List<? extends Certificate> chain, String hostname) throws SSLPeerUnverifiedException;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final CertificateCleaner fromTrustManager(X509TrustManager trustManager) {
            // Built once per fromTrustManager call and captured by the anonymous subclass, so
            // every clean call on the returned object reuses the same cleaner.
            CertificateChainCleaner cleaner = Platform.Companion.get().buildCertificateChainCleaner(trustManager);
            return new CertificateCleaner() {
                @Override
                public List<Certificate> clean(List<? extends Certificate> chain, String hostname) throws SSLPeerUnverifiedException {
                    return cleaner.clean(chain, hostname);
                }
            };
        }
    }

}
