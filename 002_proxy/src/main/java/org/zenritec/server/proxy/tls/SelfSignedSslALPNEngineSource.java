/*
 * Builds one server SslContext in the constructor and returns a new SSLEngine from it on every
 * call, for TLS on the proxy's accepting side. The certificate source is chosen once: the
 * self-signed branch is taken only when both the certificate and the key file settings are empty,
 * and otherwise both files are read. Build errors are wrapped in IllegalStateException, so a TLS
 * setup that fails stops construction.
 */
package org.zenritec.server.proxy.tls;

import io.netty.buffer.ByteBufAllocator;
import io.netty.handler.codec.http2.Http2SecurityUtil;
import io.netty.handler.ssl.ApplicationProtocolConfig;
import io.netty.handler.ssl.ApplicationProtocolNames;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;
import io.netty.handler.ssl.SslProvider;
import io.netty.handler.ssl.SupportedCipherSuiteFilter;
import io.netty.handler.ssl.util.SelfSignedCertificate;

import java.io.File;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zenritec.sdk.toolkit.util.lang.StrUtil;
import org.zenritec.server.proxy.SslEngineSource;
import org.zenritec.server.proxy.config.ProxyConfigOptions;
import org.zenritec.server.proxy.config.ProxyTlsOption;
import org.zenritec.server.proxy.http.config.HttpProxyConfigOptions;

/**
 * Server engines (JDK provider) from one SslContext: the certificate and private key files of the
 * tls options, or a self-signed certificate when they name none. With HTTP/2 enabled, h2 and
 * http/1.1 are offered through ALPN.
 */
public class SelfSignedSslALPNEngineSource implements SslEngineSource {

    private static final Logger logger = LoggerFactory.getLogger(SelfSignedSslALPNEngineSource.class);

    private final SslContext sslContext;

    public SelfSignedSslALPNEngineSource(ProxyConfigOptions proxyConfigOptions, HttpProxyConfigOptions httpProxyConfigOptions) {
        ProxyTlsOption tlsOption = proxyConfigOptions.getTls();
        try {
            SslContextBuilder builder;
            // Both settings must be empty for the self-signed branch; if either is set, the file
            // branch reads both.
            if (StrUtil.isEmpty(tlsOption.getCertificateFile()) && StrUtil.isEmpty(tlsOption.getPrivateKeyFile())) {
                logger.info("No certificate file set, using a self-signed certificate.");
                // A new key pair and certificate are generated at each construction, so each start
                // presents a different certificate.
                SelfSignedCertificate certificate = new SelfSignedCertificate();
                builder = SslContextBuilder.forServer(certificate.key(), certificate.cert());
            } else {
                logger.info("Using certificate file {}.", tlsOption.getCertificateFile());
                // The password may be null for a key file that is not encrypted.
                builder = SslContextBuilder.forServer(new File(tlsOption.getCertificateFile()),
                        new File(tlsOption.getPrivateKeyFile()), tlsOption.getPrivateKeyPassword());
            }
            // The JDK provider is fixed, so OpenSSL is not used even when it is on the classpath.
            builder.sslProvider(SslProvider.JDK);
            if (httpProxyConfigOptions.getProtocol().getHttp20().isEnabled()) {
                // Only when HTTP/2 is enabled: the HTTP/2 cipher list is cut down to what the
                // engine supports, and ALPN offers h2 before http/1.1; NO_ADVERTISE sends no
                // protocol when none is shared. Without HTTP/2, the default ciphers are used and
                // ALPN is not set up.
                builder.ciphers(Http2SecurityUtil.CIPHERS, SupportedCipherSuiteFilter.INSTANCE)
                        .applicationProtocolConfig(new ApplicationProtocolConfig(ApplicationProtocolConfig.Protocol.ALPN,
                                ApplicationProtocolConfig.SelectorFailureBehavior.NO_ADVERTISE,
                                ApplicationProtocolConfig.SelectedListenerFailureBehavior.ACCEPT,
                                ApplicationProtocolNames.HTTP_2, ApplicationProtocolNames.HTTP_1_1));
            }
            // Built once; every engine handed out later comes from this context.
            this.sslContext = builder.build();
        } catch (CertificateException | SSLException e) {
            // CertificateException comes from generating the self-signed certificate, and
            // SSLException from reading the files or building the context.
            throw new IllegalStateException("TLS can't be set up.", e);
        }
    }

    @Override
    public SSLEngine newSslEngine(ByteBufAllocator allocator) {
        // Each connection needs its own engine; the overload below also passes the peer's host and
        // port to the engine.
        return sslContext.newEngine(allocator);
    }

    @Override
    public SSLEngine newSslEngine(ByteBufAllocator allocator, String peerHost, int peerPort) {
        return sslContext.newEngine(allocator, peerHost, peerPort);
    }
}
