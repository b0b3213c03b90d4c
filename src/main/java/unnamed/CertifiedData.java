/*
 * Reads and writes an ASN.1 sequence holding a version, an optional tagged element, a subject and
 * a signature value. fromObject returns an existing instance unchanged, returns null for null, and
 * otherwise turns the input into a sequence and parses it by position; getInstance first unwraps a
 * tagged object. g() rebuilds the sequence in the same field order, wrapping the optional element
 * in a tagged object with number 0.
 */
package unnamed;

public class CertifiedData extends EncodableStructure
{
    private org.bouncycastle.asn1.m version;
    private StructureElement subject;
    private StructureElement optionalInfo;
    private org.bouncycastle.asn1.r signature;
    
    private CertifiedData(final org.bouncycastle.asn1.w sequence) {
        this.version = (org.bouncycastle.asn1.m)sequence.E(0);
        // the optional element is present only as a tagged object in second position
        if (sequence.E(1) instanceof org.bouncycastle.asn1.B) {
            // When the tagged element is present, the subject and signature move one place right.
            // For example, [version, tagged, subject, sig] reads them at indexes 2 and 3, while
            // [version, subject, sig] reads them at 1 and 2. A wrong element type fails at the
            // cast.
            this.optionalInfo = StructureElement.fromTaggedObject((org.bouncycastle.asn1.B)sequence.E(1), false);
            this.subject = StructureElement.fromObject(sequence.E(2));
            this.signature = (org.bouncycastle.asn1.r)sequence.E(3);
        }
        else {
            this.subject = StructureElement.fromObject(sequence.E(1));
            this.signature = (org.bouncycastle.asn1.r)sequence.E(2);
        }
    }
    
    public static CertifiedData fromObject(final Object o) {
        if (o instanceof CertifiedData) {
            return (CertifiedData)o;
        }
        if (o != null) {
            return new CertifiedData(org.bouncycastle.asn1.w.C(o));
        }
        return null;
    }
    
    public static CertifiedData getInstance(final org.bouncycastle.asn1.B tagged, final boolean explicit) {
        return fromObject(org.bouncycastle.asn1.w.D(tagged, explicit));
    }
    
    @Override
    public org.bouncycastle.asn1.t g() {
        // A capacity of 4 covers the largest case; without the optional element only three entries
        // are added.
        final org.bouncycastle.asn1.e vector = new org.bouncycastle.asn1.e(4);
        vector.a(this.version);
        final StructureElement optionalInfo = this.optionalInfo;
        // Leaving out a null optional element keeps the output in the three-element form that the
        // constructor's else branch reads.
        if (optionalInfo != null) {
            vector.a(new org.bouncycastle.asn1.r0(false, 0, optionalInfo));
        }
        vector.a(this.subject);
        vector.a(this.signature);
        return new org.bouncycastle.asn1.o0(vector);
    }
    
    public StructureElement getSubject() {
        return this.subject;
    }
    
    public org.bouncycastle.asn1.m getVersion() {
        return this.version;
    }
}
