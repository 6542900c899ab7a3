package mobi.normerio.lib.net;

/**
 * The key store field is public and mutable, so any holder of an instance can replace its bytes.
 */
public class ClientCertificate {

	// PKCS#12 client key store (placeholder; supply the real bytes)
	public byte[] c = {};

}
