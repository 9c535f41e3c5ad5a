package a.b.b;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.ASN1OctetString;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.DERPrintableString;
import org.spongycastle.asn1.DERSet;
import org.spongycastle.asn1.cms.Attribute;
import org.spongycastle.asn1.cms.AttributeTable;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cert.jcajce.JcaX509CertificateHolder;
import org.spongycastle.cms.CMSAlgorithm;
import org.spongycastle.cms.CMSEnvelopedData;
import org.spongycastle.cms.CMSEnvelopedDataGenerator;
import org.spongycastle.cms.CMSException;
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
import org.spongycastle.operator.OperatorCreationException;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.spongycastle.pkcs.PKCS10CertificationRequest;

/**
 * Stand-in for the outside SCEP client library (no registry serves it): a SCEP client
 * (RFC 8894) over HTTP, built on Spongy Castle. GetCACert fetches the CA certificate;
 * PKIOperation sends a PKCSReq (the CSR enveloped for the CA, signed with the requester's
 * certificate and key) and reads the CertRep (status, and the issued certificates enveloped for
 * the requester).
 */
public class b_2 {
	private static final String OID = "2.16.840.1.113733.1.9.";
	private static final ASN1ObjectIdentifier MESSAGE_TYPE = new ASN1ObjectIdentifier(OID + "2");
	private static final ASN1ObjectIdentifier PKI_STATUS = new ASN1ObjectIdentifier(OID + "3");
	private static final ASN1ObjectIdentifier FAIL_INFO = new ASN1ObjectIdentifier(OID + "4");
	private static final ASN1ObjectIdentifier SENDER_NONCE = new ASN1ObjectIdentifier(OID + "5");
	private static final ASN1ObjectIdentifier RECIPIENT_NONCE = new ASN1ObjectIdentifier(OID + "6");
	private static final ASN1ObjectIdentifier TRANSACTION_ID = new ASN1ObjectIdentifier(OID + "7");

	private final URL url;
	private final d handler;
	private final Provider provider = new BouncyCastleProvider();

	public b_2(URL url, d handler) {
		this.url = url;
		this.handler = handler;
	}

	/** GetCACert: the certificates of the CA named by profile, once the verifier accepts them. */
	public CertStore a(String profile) throws c {
		try {
			HttpURLConnection con = open("GetCACert", profile);
			Collection<? extends Certificate> certs = CertificateFactory.getInstance("X.509", provider)
					.generateCertificates(read(con));
			for (Certificate cert : certs) {
				if (!handler.verifier.a((X509Certificate) cert)) throw new c("CA certificate refused");
			}
			return CertStore.getInstance("Collection", new CollectionCertStoreParameters(certs));
		} catch (IOException | GeneralSecurityException e) {
			throw new c(e);
		}
	}

	/** PKCSReq: enrols csr, signed with identity and key, at the CA named by profile. */
	public e a(X509Certificate identity, PrivateKey key, PKCS10CertificationRequest csr, String profile)
			throws c, a.b.d.j {
		CertStore caCerts = a(profile);
		byte[] nonce = new byte[16];
		new SecureRandom().nextBytes(nonce);
		try {
			X509Certificate ca = (X509Certificate) caCerts.getCertificates(null).iterator().next();
			String transactionId = new BigInteger(1, MessageDigest.getInstance("SHA-1")
					.digest(identity.getPublicKey().getEncoded())).toString(16);
			CMSEnvelopedDataGenerator envelope = new CMSEnvelopedDataGenerator();
			envelope.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(ca).setProvider(provider));
			CMSEnvelopedData enveloped = envelope.generate(new CMSProcessableByteArray(csr.getEncoded()),
					new JceCMSContentEncryptorBuilder(CMSAlgorithm.DES_EDE3_CBC).setProvider(provider).build());
			ASN1EncodableVector attributes = new ASN1EncodableVector();
			attributes.add(attribute(MESSAGE_TYPE, new DERPrintableString("19")));
			attributes.add(attribute(TRANSACTION_ID, new DERPrintableString(transactionId)));
			attributes.add(attribute(SENDER_NONCE, new DEROctetString(nonce)));
			CMSSignedDataGenerator signed = new CMSSignedDataGenerator();
			signed.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
					new JcaDigestCalculatorProviderBuilder().setProvider(provider).build())
					.setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(new AttributeTable(attributes)))
					.build(new JcaContentSignerBuilder("SHA1withRSA").setProvider(provider).build(key), identity));
			signed.addCertificate(new JcaX509CertificateHolder(identity));
			byte[] message = signed.generate(new CMSProcessableByteArray(enveloped.getEncoded()), true).getEncoded();

			HttpURLConnection con = open("PKIOperation", null);
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-pki-message");
			OutputStream out = con.getOutputStream();
			out.write(message);
			out.close();
			CMSSignedData reply = new CMSSignedData(read(con));

			SignerInformation signer = reply.getSignerInfos().getSigners().iterator().next();
			if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(provider).build(ca))) {
				throw new a.b.d.j("reply not signed by the CA");
			}
			AttributeTable table = signer.getSignedAttributes();
			if (!transactionId.equals(value(table, TRANSACTION_ID).toString())
					|| !Arrays.equals(nonce, ((ASN1OctetString) value(table, RECIPIENT_NONCE)).getOctets())) {
				throw new a.b.d.j("reply belongs to another transaction");
			}
			String status = value(table, PKI_STATUS).toString();
			if (!status.equals("0")) {
				return new e(null, status.equals("2") ? value(table, FAIL_INFO).toString() : "pending");
			}
			CMSEnvelopedData content = new CMSEnvelopedData((byte[]) reply.getSignedContent().getContent());
			RecipientInformation recipient = content.getRecipientInfos().getRecipients().iterator().next();
			CMSSignedData issued = new CMSSignedData(
					recipient.getContent(new JceKeyTransEnvelopedRecipient(key).setProvider(provider)));
			List<Certificate> certs = new ArrayList<Certificate>();
			for (Object holder : issued.getCertificates().getMatches(null)) {
				certs.add(new JcaX509CertificateConverter().setProvider(provider)
						.getCertificate((X509CertificateHolder) holder));
			}
			return new e(CertStore.getInstance("Collection", new CollectionCertStoreParameters(certs)), null);
		} catch (CMSException e) {
			throw new a.b.d.j(e);
		} catch (IOException | GeneralSecurityException | OperatorCreationException e) {
			throw new c(e);
		}
	}

	private HttpURLConnection open(String operation, String message) throws IOException {
		String query = "?operation=" + operation + (message == null ? "" : "&message=" + URLEncoder.encode(message, "UTF-8"));
		HttpURLConnection con = (HttpURLConnection) new URL(url + query).openConnection();
		con.setConnectTimeout(30000);
		con.setReadTimeout(30000);
		return con;
	}

	private static InputStream read(HttpURLConnection con) throws IOException {
		if (con.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + con.getResponseCode());
		return con.getInputStream();
	}

	private static Attribute attribute(ASN1ObjectIdentifier type, ASN1Encodable value) {
		return new Attribute(type, new DERSet(value));
	}

	private static ASN1Encodable value(AttributeTable table, ASN1ObjectIdentifier type) throws a.b.d.j {
		Attribute attribute = table == null ? null : table.get(type);
		if (attribute == null) throw new a.b.d.j("reply lacks attribute " + type);
		return attribute.getAttrValues().getObjectAt(0);
	}
}
