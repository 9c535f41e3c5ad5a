package com.nq.mdm.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.DERPrintableString;
import org.spongycastle.asn1.DERSet;
import org.spongycastle.asn1.cms.Attribute;
import org.spongycastle.asn1.cms.AttributeTable;
import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cert.X509v3CertificateBuilder;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cert.jcajce.JcaX509CertificateHolder;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.cms.CMSAbsentContent;
import org.spongycastle.cms.CMSAlgorithm;
import org.spongycastle.cms.CMSEnvelopedData;
import org.spongycastle.cms.CMSEnvelopedDataGenerator;
import org.spongycastle.cms.CMSProcessableByteArray;
import org.spongycastle.cms.CMSSignedData;
import org.spongycastle.cms.CMSSignedDataGenerator;
import org.spongycastle.cms.DefaultSignedAttributeTableGenerator;
import org.spongycastle.cms.RecipientInformation;
import org.spongycastle.cms.SignerInformation;
import org.spongycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.spongycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.spongycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.spongycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.spongycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.spongycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.spongycastle.pkcs.PKCS10CertificationRequest;

/**
 * Stand-in for a SCEP certificate authority (an enterprise CA server, not rebuilt), on 127.0.0.1
 * (ephemeral port), answering what the app's SCEP client sends (RFC 8894): GetCACert gives its
 * self-signed certificate; PKIOperation takes a PKCSReq, checks the requester's signature and the
 * CSR's challenge password, and answers a CertRep signed by the CA: SUCCESS with a certificate it
 * issues for the CSR (enveloped for the requester), or FAILURE with failInfo badRequest (2).
 * Every certificate it issues is kept for tests.
 */
public final class ScepCa implements HttpHandler {
	private static final String OID = "2.16.840.1.113733.1.9.";

	/** The challenge password a CSR must carry. */
	public String challenge = "CHANGE_ME_CHALLENGE_PASSWORD";
	public final X509Certificate certificate;
	public final List<X509Certificate> issued = Collections.synchronizedList(new ArrayList<X509Certificate>());

	private final Provider provider = new BouncyCastleProvider();
	private final PrivateKey key;
	private final HttpServer http;
	private int serial = 1;

	public ScepCa() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keys = generator.generateKeyPair();
		key = keys.getPrivate();
		certificate = selfSigned(keys, "CN=Stand-in SCEP CA");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/cgi-bin/pkiclient.exe", this);
		http.start();
	}

	/** A certificate for keys, signed with them, valid from yesterday for a year. */
	static X509Certificate selfSigned(KeyPair keys, String name) throws Exception {
		X500Name subject = new X500Name(name);
		long now = System.currentTimeMillis();
		X509CertificateHolder holder = new JcaX509v3CertificateBuilder(subject, BigInteger.valueOf(now), new Date(now - 86400000L),
				new Date(now + 365 * 86400000L), subject, keys.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate()));
		return new JcaX509CertificateConverter().getCertificate(holder);
	}

	/** The SCEP URL of this CA. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/cgi-bin/pkiclient.exe";
	}

	public void stop() {
		http.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String query = String.valueOf(exchange.getRequestURI().getQuery());
			if (query.contains("operation=GetCACert")) {
				send(exchange, "application/x-x509-ca-cert", certificate.getEncoded());
			} else if (query.contains("operation=PKIOperation")) {
				send(exchange, "application/x-pki-message", answer(new CMSSignedData(exchange.getRequestBody())));
			} else {
				exchange.sendResponseHeaders(400, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		}
		exchange.close();
	}

	private synchronized byte[] answer(CMSSignedData request) throws Exception {
		SignerInformation signer = request.getSignerInfos().getSigners().iterator().next();
		X509CertificateHolder requester = (X509CertificateHolder) request.getCertificates().getMatches(signer.getSID()).iterator().next();
		if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(provider).build(requester))) {
			throw new IOException("PKCSReq not signed by its certificate");
		}
		AttributeTable attributes = signer.getSignedAttributes();
		if (!"19".equals(value(attributes, "2").toString())) throw new IOException("not a PKCSReq");
		CMSEnvelopedData enveloped = new CMSEnvelopedData((byte[]) request.getSignedContent().getContent());
		RecipientInformation recipient = enveloped.getRecipientInfos().getRecipients().iterator().next();
		PKCS10CertificationRequest csr = new PKCS10CertificationRequest(
				recipient.getContent(new JceKeyTransEnvelopedRecipient(key).setProvider(provider)));

		ASN1EncodableVector reply = new ASN1EncodableVector();
		reply.add(attribute("2", new DERPrintableString("3")));
		reply.add(attribute("7", value(attributes, "7")));
		reply.add(attribute("6", value(attributes, "5")));
		byte[] nonce = new byte[16];
		new SecureRandom().nextBytes(nonce);
		reply.add(attribute("5", new DEROctetString(nonce)));
		CMSSignedDataGenerator signed = new CMSSignedDataGenerator();
		if (csr.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(provider).build(csr.getSubjectPublicKeyInfo()))
				&& challenge.equals(challenge(csr))) {
			long now = System.currentTimeMillis();
			X509Certificate cert = new JcaX509CertificateConverter().setProvider(provider).getCertificate(
					new X509v3CertificateBuilder(new JcaX509CertificateHolder(certificate).getSubject(), BigInteger.valueOf(++serial),
							new Date(now - 60000L), new Date(now + 365 * 86400000L), csr.getSubject(), csr.getSubjectPublicKeyInfo())
							.build(new JcaContentSignerBuilder("SHA256withRSA").setProvider(provider).build(key)));
			issued.add(cert);
			CMSSignedDataGenerator degenerate = new CMSSignedDataGenerator();
			degenerate.addCertificate(new JcaX509CertificateHolder(cert));
			CMSEnvelopedDataGenerator envelope = new CMSEnvelopedDataGenerator();
			envelope.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(
					new JcaX509CertificateConverter().setProvider(provider).getCertificate(requester)).setProvider(provider));
			byte[] content = envelope.generate(new CMSProcessableByteArray(degenerate.generate(new CMSAbsentContent()).getEncoded()),
					new JceCMSContentEncryptorBuilder(CMSAlgorithm.DES_EDE3_CBC).setProvider(provider).build()).getEncoded();
			reply.add(attribute("3", new DERPrintableString("0")));
			sign(signed, reply);
			return signed.generate(new CMSProcessableByteArray(content), true).getEncoded();
		}
		reply.add(attribute("3", new DERPrintableString("2")));
		reply.add(attribute("4", new DERPrintableString("2")));
		sign(signed, reply);
		return signed.generate(new CMSAbsentContent(), false).getEncoded();
	}

	private void sign(CMSSignedDataGenerator signed, ASN1EncodableVector attributes) throws Exception {
		signed.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().setProvider(provider).build())
				.setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(new AttributeTable(attributes)))
				.build(new JcaContentSignerBuilder("SHA256withRSA").setProvider(provider).build(key), certificate));
	}

	private static String challenge(PKCS10CertificationRequest csr) {
		org.spongycastle.asn1.pkcs.Attribute[] found = csr.getAttributes(PKCSObjectIdentifiers.pkcs_9_at_challengePassword);
		return found.length == 0 ? null : found[0].getAttrValues().getObjectAt(0).toString();
	}

	private static Attribute attribute(String suffix, ASN1Encodable value) {
		return new Attribute(new ASN1ObjectIdentifier(OID + suffix), new DERSet(value));
	}

	private static ASN1Encodable value(AttributeTable attributes, String suffix) throws IOException {
		Attribute attribute = attributes.get(new ASN1ObjectIdentifier(OID + suffix));
		if (attribute == null) throw new IOException("PKCSReq lacks attribute " + suffix);
		return attribute.getAttrValues().getObjectAt(0);
	}

	private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
