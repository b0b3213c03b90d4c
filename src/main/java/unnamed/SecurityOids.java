/*
 * Collects object identifiers for ciphers, wraps, key agreement schemes, RSA variants and digests
 * as static constants in one class. Most come from per-authority classes and pass through Bouncy
 * Castle's intern(), which returns a shared canonical instance, so equal identifiers resolve to
 * one object. A few are used as they are. All are set in declaration order when the class first
 * loads, which also loads each source class they read from.
 */
package unnamed;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class SecurityOids
{
    /**
     * Cipher identifiers taken from the per-authority classes, with the field names here differing
     * from some source names.
     */
    public static final ASN1ObjectIdentifier DES_CBC = OiwOids.DES_CBC.intern();
    public static final ASN1ObjectIdentifier DES_EDE3_CBC = PkcsOids.DES_EDE3_CBC.intern();
    public static final ASN1ObjectIdentifier RC2_CBC = PkcsOids.RC2_CBC.intern();
    /**
     * IDEA and CAST5 are built from literal dotted strings rather than taken from a source class.
     * The constructor parses the string, so a malformed one would make loading this class fail.
     */
    public static final ASN1ObjectIdentifier IDEA_CBC = new ASN1ObjectIdentifier("1.3.6.1.4.1.188.7.1.1.2").intern();
    public static final ASN1ObjectIdentifier CAST5_CBC = new ASN1ObjectIdentifier("1.2.840.113533.7.66.10").intern();
    /**
     * AES identifiers come from NistOids, in CBC, CCM and GCM forms, each for three key sizes.
     */
    public static final ASN1ObjectIdentifier AES128_CBC = NistOids.AES128_CBC.intern();
    public static final ASN1ObjectIdentifier AES192_CBC = NistOids.AES192_CBC.intern();
    public static final ASN1ObjectIdentifier AES256_CBC = NistOids.AES256_CBC.intern();
    public static final ASN1ObjectIdentifier AES128_CCM = NistOids.AES128_CCM.intern();
    public static final ASN1ObjectIdentifier AES192_CCM = NistOids.AES192_CCM.intern();
    public static final ASN1ObjectIdentifier AES256_CCM = NistOids.AES256_CCM.intern();
    public static final ASN1ObjectIdentifier AES128_GCM = NistOids.AES128_GCM.intern();
    public static final ASN1ObjectIdentifier AES192_GCM = NistOids.AES192_GCM.intern();
    public static final ASN1ObjectIdentifier AES256_GCM = NistOids.AES256_GCM.intern();
    /**
     * Camellia identifiers come from NttOids, for three key sizes.
     */
    public static final ASN1ObjectIdentifier CAMELLIA128_CBC = NttOids.CAMELLIA128_CBC.intern();
    public static final ASN1ObjectIdentifier CAMELLIA192_CBC = NttOids.CAMELLIA192_CBC.intern();
    public static final ASN1ObjectIdentifier CAMELLIA256_CBC = NttOids.CAMELLIA256_CBC.intern();
    public static final ASN1ObjectIdentifier GOST28147_GCFB = CryptoProOids.GOST28147_GCFB.intern();
    public static final ASN1ObjectIdentifier SEED_CBC = KisaOids.SEED_CBC.intern();
    /**
     * Wrap identifiers; several field names differ from their sources. For example, DES_EDE3_WRAP
     * reads CMS3DES_WRAP and GOST28147_WRAP reads GOST28147_NONE_KEY_WRAP.
     */
    public static final ASN1ObjectIdentifier DES_EDE3_WRAP = PkcsOids.CMS3DES_WRAP.intern();
    public static final ASN1ObjectIdentifier AES128_WRAP = NistOids.AES128_WRAP.intern();
    public static final ASN1ObjectIdentifier AES192_WRAP = NistOids.AES192_WRAP.intern();
    public static final ASN1ObjectIdentifier AES256_WRAP = NistOids.AES256_WRAP.intern();
    public static final ASN1ObjectIdentifier CAMELLIA128_WRAP = NttOids.CAMELLIA128_WRAP.intern();
    public static final ASN1ObjectIdentifier CAMELLIA192_WRAP = NttOids.CAMELLIA192_WRAP.intern();
    public static final ASN1ObjectIdentifier CAMELLIA256_WRAP = NttOids.CAMELLIA256_WRAP.intern();
    public static final ASN1ObjectIdentifier SEED_WRAP = KisaOids.SEED_WRAP.intern();
    public static final ASN1ObjectIdentifier GOST28147_WRAP = CryptoProOids.GOST28147_NONE_KEY_WRAP.intern();
    public static final ASN1ObjectIdentifier GOST28147_CRYPTOPRO_WRAP = CryptoProOids.GOST28147_CRYPTOPRO_KEY_WRAP.intern();
    /**
     * The SHA1 KDF variants come from X9Oids, while the SHA224 to SHA512 variants below come from
     * SecOids. Each hash has three entries, read from the STD, COFACTOR and MQV constants.
     */
    public static final ASN1ObjectIdentifier ECDH_SHA1KDF = X9Oids.ECDH_STD_SHA1KDF.intern();
    public static final ASN1ObjectIdentifier ECCDH_SHA1KDF = X9Oids.ECDH_COFACTOR_SHA1KDF.intern();
    public static final ASN1ObjectIdentifier ECMQV_SHA1KDF = X9Oids.MQV_SHA1KDF.intern();
    public static final ASN1ObjectIdentifier ECDH_SHA224KDF = SecOids.ECDH_STD_SHA224KDF.intern();
    public static final ASN1ObjectIdentifier ECCDH_SHA224KDF = SecOids.ECDH_COFACTOR_SHA224KDF.intern();
    public static final ASN1ObjectIdentifier ECMQV_SHA224KDF = SecOids.MQV_SHA224KDF.intern();
    public static final ASN1ObjectIdentifier ECDH_SHA256KDF = SecOids.ECDH_STD_SHA256KDF.intern();
    public static final ASN1ObjectIdentifier ECCDH_SHA256KDF = SecOids.ECDH_COFACTOR_SHA256KDF.intern();
    public static final ASN1ObjectIdentifier ECMQV_SHA256KDF = SecOids.MQV_SHA256KDF.intern();
    public static final ASN1ObjectIdentifier ECDH_SHA384KDF = SecOids.ECDH_STD_SHA384KDF.intern();
    public static final ASN1ObjectIdentifier ECCDH_SHA384KDF = SecOids.ECDH_COFACTOR_SHA384KDF.intern();
    public static final ASN1ObjectIdentifier ECMQV_SHA384KDF = SecOids.MQV_SHA384KDF.intern();
    public static final ASN1ObjectIdentifier ECDH_SHA512KDF = SecOids.ECDH_STD_SHA512KDF.intern();
    public static final ASN1ObjectIdentifier ECCDH_SHA512KDF = SecOids.ECDH_COFACTOR_SHA512KDF.intern();
    public static final ASN1ObjectIdentifier ECMQV_SHA512KDF = SecOids.MQV_SHA512KDF.intern();
    /**
     * The 2001 agreement identifier comes from CryptoProOids, and the 2012 ones come from
     * RosstandartOids.
     */
    public static final ASN1ObjectIdentifier ECDHGOST3410_2001 = CryptoProOids.GOSTR3410_2001.intern();
    public static final ASN1ObjectIdentifier ECDHGOST3410_2012_256 = RosstandartOids.AGREEMENT_GOST3410_2012_256.intern();
    public static final ASN1ObjectIdentifier ECDHGOST3410_2012_512 = RosstandartOids.AGREEMENT_GOST3410_2012_512.intern();
    /**
     * These HKDF identifiers skip intern(), so each field holds exactly the object stored in
     * HkdfSchemeOids.
     */
    public static final ASN1ObjectIdentifier ECDH_X25519_SHA256HKDF = HkdfSchemeOids.X25519_SHA256_HKDF;
    public static final ASN1ObjectIdentifier ECDH_X25519_SHA512HKDF = HkdfSchemeOids.X25519_SHA512_HKDF;
    public static final ASN1ObjectIdentifier ECDH_X448_SHA256HKDF = HkdfSchemeOids.X448_SHA256_HKDF;
    public static final ASN1ObjectIdentifier ECDH_X448_SHA512HKDF = HkdfSchemeOids.X448_SHA512_HKDF;
    /**
     * The RSA identifiers also skip intern() and hold the PkcsOids objects directly.
     */
    public static final ASN1ObjectIdentifier RSA = PkcsOids.RSA_ENCRYPTION;
    public static final ASN1ObjectIdentifier RSA_OAEP = PkcsOids.RSAES_OAEP;
    public static final ASN1ObjectIdentifier RSA_KEM = PkcsOids.RSA_KEM;
    /**
     * Digest identifiers, interned, gathered from OiwOids, NistOids, PkcsOids, CryptoProOids,
     * RosstandartOids and TeleTrustOids.
     */
    public static final ASN1ObjectIdentifier SHA1 = OiwOids.SHA1.intern();
    public static final ASN1ObjectIdentifier SHA224 = NistOids.SHA224.intern();
    public static final ASN1ObjectIdentifier SHA256 = NistOids.SHA256.intern();
    public static final ASN1ObjectIdentifier SHA384 = NistOids.SHA384.intern();
    public static final ASN1ObjectIdentifier SHA512 = NistOids.SHA512.intern();
    public static final ASN1ObjectIdentifier MD5 = PkcsOids.MD5.intern();
    public static final ASN1ObjectIdentifier GOST3411 = CryptoProOids.GOSTR3411.intern();
    public static final ASN1ObjectIdentifier GOST3411_2012_256 = RosstandartOids.GOST3411_2012_256.intern();
    public static final ASN1ObjectIdentifier GOST3411_2012_512 = RosstandartOids.GOST3411_2012_512.intern();
    public static final ASN1ObjectIdentifier RIPEMD128 = TeleTrustOids.RIPEMD128.intern();
    public static final ASN1ObjectIdentifier RIPEMD160 = TeleTrustOids.RIPEMD160.intern();
    public static final ASN1ObjectIdentifier RIPEMD256 = TeleTrustOids.RIPEMD256.intern();
}
