/*
 * Indexes CA certificates by subject so a certificate's issuer can be found during chain checks.
 * The constructor groups the given certificates into insertion-ordered sets keyed by subject
 * principal. A lookup takes the set for the certificate's issuer name and returns the first member
 * whose public key verifies the certificate's signature, or null. Two indexes are equal when their
 * maps are equal.
 */
package app.tls;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import okhttp3.internal.tls.TrustRootIndex;

public final class CaCertificateIndex implements TrustRootIndex {
    private final Map<X500Principal, Set<X509Certificate>> issuersByPrincipal;
    public CaCertificateIndex(X509Certificate... caCerts) {
        super();
        // Linked collections keep the order passed in, so lookup tries same-subject CAs in that
        // order, and equal certificates collapse into one set entry.
        Map<X500Principal, Set<X509Certificate>> map = new LinkedHashMap<>();
        for (X509Certificate caCert : caCerts){
            X500Principal principal = caCert.getSubjectX500Principal();
            Set<X509Certificate> set = map.get(principal);
                if (set == null) {
                set = new LinkedHashSet<>();
                    map.put(principal, set);
            }
            set.add(caCert);
        }
        this.issuersByPrincipal = map;
    }

    @Override
    public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
        X500Principal issuerX500Principal = cert.getIssuerX500Principal();
        Set<X509Certificate> issuers = issuersByPrincipal.get(issuerX500Principal);
        // An issuer name with no known CA returns null without any signature check.
        if (issuers == null){
            return null;
        }
        // The first known CA with that subject whose key verifies the signature is the issuer.
        for (X509Certificate issuer : issuers) {
            boolean verifies = false;
            try {
                // verify throws when the key does not match, and any exception counts as a
                // non-match, so for two CAs with the same subject but different keys the one that
                // verifies is returned.
                cert.verify(issuer.getPublicKey());
                verifies = true;
            }
            catch (Exception unused) {
            }
            if (verifies) {
                return issuer;
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object other) {
       if (other == this){
           return true;
       }
        // Compares the whole principal-to-certificates map, including every set's contents.
        return other instanceof CaCertificateIndex && Objects.equals(((CaCertificateIndex) other).issuersByPrincipal, issuersByPrincipal);
    }

    @Override
    public int hashCode() {
        return issuersByPrincipal.hashCode();
    }
}
