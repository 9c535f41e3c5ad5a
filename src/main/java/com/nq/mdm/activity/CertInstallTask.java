/*
 * AsyncTask that creates an RSA key pair, a self-signed certificate and a PKCS#10 request carrying
 * a challenge password. It passes these to client.a together with the private key. On success it
 * packs the returned certificates and the key into a PKCS12 file and opens the system KeyChain
 * installer with those bytes. doInBackground returns whether that path was reached. onPostExecute
 * then posts REQUEST_CODE_ADD or REQUEST_CODE_EDIT to the SettingActivity handler. The returned
 * certificates are also written into activity.pendingItems, which is shared with SettingActivity.
 */
package com.nq.mdm.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.security.KeyChain;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.security.auth.x500.X500Principal;

import org.spongycastle.asn1.DERPrintableString;
import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.spongycastle.asn1.x509.KeyUsage;
import org.spongycastle.asn1.x509.X509Extension;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.spongycastle.operator.OperatorCreationException;
import org.spongycastle.operator.jcajce.JcaContentSignerBuilder;
import org.spongycastle.pkcs.PKCS10CertificationRequest;
import org.spongycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.spongycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

import com.nq.mdm.core.DeviceConstants;
import com.nq.mdm.util.SharedPrefs;

final class CertInstallTask extends AsyncTask
{
    final SettingActivity activity;
    private CertInstallTask(SettingActivity settingActivity)
    {
    	activity = settingActivity;
    }

    /**
     * The byte argument is never read; it only exposes the private constructor to package code.
     */
    CertInstallTask(SettingActivity settingActivity, byte marker)
    {
        this(settingActivity);
    }
    
    private boolean installCertificate(){
    	try {
			// The setting scep_server_url_key points enrolment at another CA.
			String scepServer = SharedPrefs.getInstance().getString("scep_server_url_key");
			// An empty setting falls back to the built-in URL. If getString returned null,
			// length() would throw, and the generic catch would turn that into false.
			URL scepUrl = new URL(scepServer.length() > 0 ? scepServer : "https://203.0.113.10/cgi-bin/pkiclient.exe");
			
			// Prepare the client side of the protocol
			a.b.b.b.c HashPair = new a.b.b.b.c();
			
			a.b.b.b.a_2 signatureAlgorithm = new a.b.b.b.a_2(HashPair);
			
			a.b.b.d rsaAlgorithm = new a.b.b.d(signatureAlgorithm);
			
			a.b.b.b_2 client = new a.b.b.b_2(scepUrl, rsaAlgorithm);
			
			// First generate a 2048 bit RSA KeyPair
	        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
	        // One 2048-bit pair serves three uses: it signs the self-signed certificate, it signs
	        // the request, and its private key is what goes into the keystore.
	        kpg.initialize(2048);
	        KeyPair keys = kpg.genKeyPair();
	        
	        // Issuer and Subject names
			X500Principal issuer = new X500Principal("CN=SF:, OU=ExampleUnit, O=Com, C=GB");
			BigInteger serial = BigInteger.ONE;

			Calendar calendar = Calendar.getInstance();
			// The calendar is mutated in place, so the second add counts from the shifted date.
			// Validity starts three days ago and ends 1000 days after that, which is 997 days from
			// now.
			calendar.add(Calendar.DATE, -3);
			Date fromDate = calendar.getTime();
			calendar.add(Calendar.DATE, 1000);
			Date toDate = calendar.getTime();
			
			X500Principal subject = new X500Principal("CN=SF:, OU=ExampleUnit, O=Com, C=GB");
			
			// Create Self Signed Certificate
			PublicKey pub = keys.getPublic();
			JcaX509v3CertificateBuilder certificateGenerator = new JcaX509v3CertificateBuilder(issuer, serial, fromDate, toDate, subject, pub);
			
			certificateGenerator.addExtension(X509Extension.keyUsage, false, new KeyUsage(128));
			
			PrivateKey priv = keys.getPrivate();
			// Create Certificate
			X509CertificateHolder holder = certificateGenerator.build(new JcaContentSignerBuilder("SHA256withRSA").build(priv));
			JcaX509CertificateConverter tmpx = new JcaX509CertificateConverter();
			// This JCA certificate is what client.a later receives alongside the private key and
			// the request.
			X509Certificate prevCertificate = tmpx.getCertificate(holder);
			
			//============= end generate fake Certificate ================

			// =========== begin generate csr ============

			PKCS10CertificationRequestBuilder requestGenerator = new JcaPKCS10CertificationRequestBuilder(
					subject, pub);
			
			DERPrintableString password = new DERPrintableString("CHANGE_ME_CHALLENGE_PASSWORD");
			// The challenge password travels as a PKCS#9 attribute inside the request, which is
			// then signed with the new private key.
			requestGenerator.addAttribute(PKCSObjectIdentifiers.pkcs_9_at_challengePassword, password);	
			PKCS10CertificationRequest request = requestGenerator.build(new JcaContentSignerBuilder("SHA256withRSA").build(priv));
			
			// =========== end generate csr ===============
			
			Collection<? extends Certificate> lmcerts = client.a("PublicCA").getCertificates(null);
			// If response.a() is false, response.c() is logged and false is returned. If it is
			// true but no certificates come back, the method falls through to return true without
			// installing anything.
			a.b.b.e response = client.a(prevCertificate, priv, request, "PublicCA");
			if (response.a()){
				CertStore certStore = response.b();
				
				// This writes the activity's shared field from the background thread before
				// onPostExecute runs.
				activity.pendingItems = certStore.getCertificates(null);
				if(activity.pendingItems.size() > 0){
					KeyStore ks;
					// The array holds both sets, returned certificates first. For example, 1
					// returned plus 2 from lmcerts gives a chain of 3.
					X509Certificate[] chain = new X509Certificate[activity.pendingItems.size() + lmcerts.size()];
					int i = 0;
					Iterator<? extends Object> iterator = activity.pendingItems.iterator();
					
					while (iterator.hasNext()) {
						chain[i] = (X509Certificate) iterator.next();
						Log.w("SettingActivity", "------Cert is " + chain[i].toString());
						i++;
					}
					
					Iterator<? extends Object> lmIterator = lmcerts.iterator();
					
					while (lmIterator.hasNext()) {
						chain[i] = (X509Certificate) lmIterator.next();
						Log.w("SettingActivity", "------Cert is " + chain[i].toString());
						i++;
					}
			
	                // The keystore file is rewritten only when the chain has at least two
	                // certificates. Otherwise the read below uses whatever file already exists,
	                // and if none exists the read throws and the task returns false.
	                if (i > 1) {
	    				ks = KeyStore.getInstance("PKCS12");
	    				// load(null, null) initialises an empty in-memory PKCS12 store so that
	    				// setKeyEntry can be called.
	    				ks.load(null, null);
	                        // The private key is stored under a fixed alias with the full chain,
	                        // and the same password also protects the file written below.
	                        ks.setKeyEntry("NQSKY MDM private device key", priv, "CHANGE_ME_KEYSTORE_PASSWORD".toCharArray(), chain);
	                        

	                        File datastore = new File(DeviceConstants.certDir);

	    					// A failed mkdirs is swallowed; the FileOutputStream below then throws
	    					// and the task ends with false.
	    					if (!datastore.exists()) {
	    						try {
	    							datastore.mkdirs();
	    						} catch (Exception e) {

	    						}
	    					}

	    					File certDir = new File(DeviceConstants.certDir,
	    							"keystore-test.pfx");
	    					if (!certDir.exists()) {
	    						try {
	    							certDir.createNewFile();
	    						} catch (Exception e) {

	    						}
	    					}
	    					
		    					File tempCertFile = new File(DeviceConstants.certDir,
		    							"keystore-test.pfx");
	    					FileOutputStream fos = new FileOutputStream(tempCertFile);
	                        ks.store(fos, "CHANGE_ME_KEYSTORE_PASSWORD".toCharArray());
	                        fos.close();
	                }
	                
					Intent installIntent = null;
		            
                installIntent = KeyChain.createInstallIntent();
                
                
                File tempCertFile = new File(DeviceConstants.certDir,
    					"keystore-test.pfx");
                
                
                // The array is sized from the file length, and a single read call fills it.
                byte[] certbits = new byte[(int) tempCertFile.length()];
 
        		FileInputStream fileinput = new FileInputStream(tempCertFile);
    			fileinput.read(certbits);
    			fileinput.close();
 
            // The PKCS12 bytes go in KeyChain.EXTRA_PKCS12 on the system install intent, which is
            // started from this background thread before returning true.
            installIntent.putExtra(KeyChain.EXTRA_PKCS12, certbits);
						activity.startActivity(installIntent);
						return true;
				}

			}else {
				  Log.w("SettingActivity", "------Result is " + response.c());
				  return false;
			}
			return true;
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (OperatorCreationException e) {
			e.printStackTrace();
		} catch (a.b.b.c e) {
			e.printStackTrace();
		} catch (a.b.d.j e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	// Reached only through one of the catches above, so any failure in key generation,
    	// enrolment, file I/O or the intent gives false.
    	return false;
    }

    @Override
    protected final Object doInBackground(Object params[])
    {
    	return installCertificate();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        // Only TRUE posts REQUEST_CODE_ADD; FALSE and null both post REQUEST_CODE_EDIT. The
        // request-code constants are reused here as message what values.
        Boolean result = (Boolean)obj;
        Message message = activity.handler.obtainMessage();
        if(result != null)
        {
            if(result.booleanValue())
            {
                message.what = SettingActivity.REQUEST_CODE_ADD;
                activity.handler.sendMessage(message);
            } else
            {
                message.what = SettingActivity.REQUEST_CODE_EDIT;
                activity.handler.sendMessage(message);
            }
        } else
        {
            message.what = SettingActivity.REQUEST_CODE_EDIT;
            activity.handler.sendMessage(message);
        }
    }
}
