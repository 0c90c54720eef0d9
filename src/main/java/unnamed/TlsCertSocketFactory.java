/*
 * Builds an Apache HttpClient whose https connections check the server chain against a
 * caller-supplied trust store. loadKeyStore turns one X.509 certificate from a stream into an
 * in-memory KeyStore. createHttpClient passes that store to the private constructor, which wraps
 * the store's trust manager in one that also checks the leaf certificate's dates and installs it
 * in sslContext. Both createSocket overrides take sockets from that context and enable all of its
 * supported protocols before returning them.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class TlsCertSocketFactory extends SSLSocketFactory
{
    /**
     * SSLContext.getInstance runs in a field initializer, so its NoSuchAlgorithmException surfaces
     * through the constructor's throws clause.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    private TlsCertSocketFactory(KeyStore truststore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException
    {
        super(truststore);
        // Server chains are verified against the given trust store
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(truststore);
        final X509TrustManager storeTrustManager = (X509TrustManager) tmf.getTrustManagers()[0];
        final TrustManager tm = new X509TrustManager() {
            @Override
            public final void checkClientTrusted(X509Certificate[] chain,
                                                 String authType) throws CertificateException
            {
                try {
                    // Client chains get only this date check on their first certificate.
                    chain[0].checkValidity();
                    Log.i("ssl", "Validity ssl");
                } catch (final Exception e) {
                    Log.i("SocketFactory", "Certificate not valid");
                    throw new CertificateException("Certificate not valid or trusted.");
                }
            }

            @Override
            public final void checkServerTrusted(X509Certificate[] chain,
                                                 String authType) throws CertificateException
            {
                try {
                    chain[0].checkValidity();
                    // The leaf's date check runs first, then the whole chain goes to the
                    // store-backed manager. Any failure, including an empty chain, is rethrown as
                    // one CertificateException with a fixed message, so the original cause is not
                    // carried along.
                    storeTrustManager.checkServerTrusted(chain, authType);
                    Log.i("ssl", "Validity ssl");
                } catch (final Exception e) {
                    Log.i("SocketFactory", "Certificate not valid");
                    throw new CertificateException("Certificate not valid or trusted.");
                }
            }

            @Override
            public final X509Certificate[] getAcceptedIssuers()
            {
                return null;
            }
        };
        // Null key managers mean no client certificate is offered, and a null SecureRandom keeps
        // the default random source.
        this.sslContext.init(null, new TrustManager[] { tm }, null);

    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException
    {
        // Both createSocket overloads must go through sslContext, otherwise the parent's trust
        // setup would apply instead. A layered socket is not connected by the parent, so its host
        // name is checked here.
        Socket supersocket = this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // setEnabledProtocols must run before the handshake, which starts later on first I/O or on
        // startHandshake.
        this.enableTls(supersocket);
        getHostnameVerifier().verify(host, (SSLSocket) supersocket);
        return supersocket;
    }

    @Override
    public final Socket createSocket() throws IOException
    {
        Socket supersocket = this.sslContext.getSocketFactory().createSocket();
        this.enableTls(supersocket);
        return supersocket;
    }

    private void enableTls(Socket s)
    {
        // Every protocol the context supports is enabled, replacing the socket's default enabled
        // list.
        SSLParameters pars = this.sslContext.getSupportedSSLParameters();
        ((SSLSocket)s).setEnabledProtocols(pars.getProtocols());
        Log.i("ssl", "Enable ssl");
    }

    public static KeyStore loadKeyStore(InputStream certStream)
    {
        Certificate cert = null;
        InputStream caInput = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            caInput = new BufferedInputStream(certStream);
            // Only the first certificate in the stream is read; any that follow are ignored.
            cert = cf.generateCertificate(caInput);
        } catch (CertificateException e) {
            Log.i("socket","error");
            e.printStackTrace();
        } finally {
            try
            {
                // Closing the buffered wrapper also closes certStream, so callers must not reuse
                // that stream.
                caInput.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // Create a KeyStore containing our trusted CAs
        KeyStore trusted = null;
        String keyStoreType = KeyStore.getDefaultType();
        try
        {
            trusted = KeyStore.getInstance(keyStoreType);
            // Loading with a null stream creates an empty store; without a load call,
            // setCertificateEntry would throw because the store is uninitialized.
            trusted.load(null, null);
            // The store ends up with this one entry under the alias "ca".
            trusted.setCertificateEntry("ca", cert);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Returns null if creating or filling the store failed; in that case the error is only
        // printed.
        return trusted;
    }

    public static DefaultHttpClient createHttpClient(KeyStore ks)
    {
        DefaultHttpClient dr = null;
        try {
            TlsCertSocketFactory sf = new TlsCertSocketFactory(ks);
            Log.i("socket",String.valueOf(sf));
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // Plain http on port 80 uses the stock plain factory, and only https on port 443 goes
            // through this class.
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sf, 443));
            Log.i("socket",String.valueOf(schemeRegistry));
            BasicHttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            // The thread-safe connection manager lets one client serve requests from several
            // threads that share this scheme registry.
            ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
            dr = new DefaultHttpClient(cm, params);
        } catch(Exception e) {
            Log.i("socket","error");
            dr = new DefaultHttpClient();
        }
        return dr;
    }
}
