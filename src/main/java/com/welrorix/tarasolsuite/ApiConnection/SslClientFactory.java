/*
 * Creates an OkHttp client builder whose TLS trust comes from a raw resource. createClient stores
 * the context in a static field and opens the resource through it. It then loads every certificate
 * into a fresh in-memory KeyStore and derives a single X509 trust manager from that store. Finally
 * it builds an HTTP/1.1-only builder around that trust manager and keeps it statically for
 * getClient. Certificate and I/O failures surface as unchecked exceptions from createClient.
 */
package com.welrorix.tarasolsuite.ApiConnection;

import android.content.Context;

import com.welrorix.tarasolsuite.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Builds an HTTP client that trusts only the certificates bundled as a raw resource.
 */
public final class SslClientFactory {
    private static Context appContext;

    /**
     * Null until createClient runs, so calling getClient first throws NullPointerException. Each
     * call to createClient replaces it.
     */
    private static okhttp3.OkHttpClient.Builder clientBuilder;

    public SslClientFactory(Context context){
        // Sets only the shared static context; createClient sets it again itself.
        appContext = context;
    }

    public static okhttp3.OkHttpClient getClient(){
        return clientBuilder.build();
    }

    public static okhttp3.OkHttpClient.Builder createClient(Context context) {
        // openCertificateStream reads this static field, so it must be set before the stream is
        // opened.
        SslClientFactory.appContext = context;

        final X509TrustManager trustManager;
        final SSLSocketFactory sslSocketFactory;
        // try-with-resources closes the resource stream whether or not parsing succeeds.
        try (InputStream certificateStream = openCertificateStream()) {
            trustManager = createTrustManager(certificateStream);
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a null random source lets
            // the platform use its default.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (GeneralSecurityException | IOException e) {
            throw new RuntimeException(e);
        }

        // Only HTTP/1.1 is offered, so HTTP/2 is never negotiated, even with servers that support
        // it.
        clientBuilder = new okhttp3.OkHttpClient.Builder().sslSocketFactory(sslSocketFactory, trustManager)
                .connectTimeout(45, TimeUnit.SECONDS)
                .readTimeout(45, TimeUnit.SECONDS)
                .protocols(Arrays.asList(okhttp3.Protocol.HTTP_1_1));

        return clientBuilder;
    }

    private static KeyStore createKeyStore(char[] trustStorePassword) throws KeyStoreException, NoSuchAlgorithmException, CertificateException {
        try {
            final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading from a null stream creates an empty store with no I/O, so an IOException
            // here is treated as impossible.
            keyStore.load(null, trustStorePassword);
            return keyStore;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static X509TrustManager createTrustManager(InputStream openCertificateStream) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        // Load the certificates from an InputStream
        final CertificateFactory cf = CertificateFactory.getInstance("X.509");
        // generateCertificates reads every certificate in the stream, so one resource can hold
        // several trusted certificates.
        final Collection<? extends Certificate> certificates = cf.generateCertificates(openCertificateStream);
        // Validate certs
        if (certificates.isEmpty()) {
            throw new IllegalArgumentException("expected non-empty set of trusted certificates");
        }

        // Put certificates into the KeyStore
        final char[] password = "password".toCharArray();
        final KeyStore keyStore = createKeyStore(password);

        int index = 0;
        for (final Certificate certificate : certificates) {
            // Aliases are the zero-based position in the stream: two certificates are stored as
            // "0" and "1".
            final String certificateAlias = Integer.toString(index++);
            keyStore.setCertificateEntry(certificateAlias, certificate);
        }

        // The key manager factory is initialised with the store but not used further
        final KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, password);

        final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Trust managers built from this store accept only chains that lead to one of the loaded
        // certificates, not to the platform's default authorities.
        trustManagerFactory.init(keyStore);
        final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        // sslSocketFactory needs one X509TrustManager to pair with the socket factory, so anything
        // other than exactly one is rejected.
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
        }

        return (X509TrustManager) trustManagers[0];
    }

    private static InputStream openCertificateStream() {
        // Uses the context stored last by the constructor or createClient; if none was stored,
        // this throws NullPointerException.
        return appContext.getResources().openRawResource(R.raw.uaqae);
    }
}
