/*
 * Holds the optional certificate and CRL sets of a CMS OriginatorInfo as an ASN.1 sequence of
 * implicitly tagged sets. The sets are read from a parsed sequence and written back in the same
 * shape.
 */
package unnamed;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;

public class OriginatorInfo extends ASN1Object {

    private ASN1Set certificates;
    private ASN1Set crls;

    /**
     * Returns the same object if it already is one, parses anything else non-null as a sequence,
     * and returns null for null.
     */
    public static OriginatorInfo getInstance(Object obj) {
        if (obj instanceof OriginatorInfo) {
            return (OriginatorInfo) obj;
        }
        if (obj != null) {
            return new OriginatorInfo(ASN1Sequence.getInstance(obj));
        }
        return null;
    }

    public static OriginatorInfo getInstanceTagged(ASN1TaggedObject obj, boolean isExplicitParam) {
        return getInstance(ASN1Sequence.getInstance(obj, isExplicitParam));
    }

    /**
     * Tag 0 means certificates and tag 1 means CRLs. With two elements, the first is read as
     * certificates and the second as CRLs without checking their tags. An element that is not
     * tagged fails the cast with a ClassCastException.
     */
    private OriginatorInfo(ASN1Sequence seq) {
        ASN1TaggedObject t;
        int tagNo;
        switch (seq.size()) {
            case 0:
                return;
            case 1:
                t = (ASN1TaggedObject) seq.getObjectAt(0);
                tagNo = t.getTagNo();
                if (tagNo == 0) {
                    this.certificates = ASN1Set.getInstance(t, false);
                    return;
                } else if (tagNo != 1) {
                    throw new IllegalArgumentException("Bad tag in OriginatorInfo: " + t.getTagNo());
                } else {
                    this.crls = ASN1Set.getInstance(t, false);
                    return;
                }
            case 2:
                this.certificates = ASN1Set.getInstance((ASN1TaggedObject) seq.getObjectAt(0), false);
                t = (ASN1TaggedObject) seq.getObjectAt(1);
                this.crls = ASN1Set.getInstance(t, false);
                return;
            default:
                throw new IllegalArgumentException("OriginatorInfo too big");
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Absent fields are omitted, so an object with neither set encodes as an empty sequence.
        ASN1EncodableVector v = new ASN1EncodableVector(2);
        if (this.certificates != null) {
            v.add(new DERTaggedObject(false, 0, this.certificates));
        }
        if (this.crls != null) {
            v.add(new DERTaggedObject(false, 1, this.crls));
        }
        return new DERSequence(v);
    }
}
