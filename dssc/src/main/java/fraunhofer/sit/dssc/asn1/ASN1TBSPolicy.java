package fraunhofer.sit.dssc.asn1;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;

/**
 * {@link ASN1Object} for the ASN.1 TBSPolicy.
 */
@SuppressWarnings("unused") public class ASN1TBSPolicy extends ASN1Object {

    private ASN1Integer version;
    private DERUTF8String language;
    private ASN1PolicyName policyName;
    private ASN1Publisher publisher;
    private ASN1GeneralizedTime policyIssueDate;
    private ASN1GeneralizedTime nextUpdate;
    private DERUTF8String usage;
    private List<ASN1Algorithm> algorithms;

    /**
     * {@link #getInstance(Object)} method that implements a constructor for a ASN1 encoded object.
     *
     * @param in object to cast to a ASN1TBSPolicy object
     * @return {@link ASN1TBSPolicy} object
     */
    public static ASN1TBSPolicy getInstance(Object in) {
        if (in == null || in instanceof ASN1TBSPolicy) {
            return (ASN1TBSPolicy) in;
        }
        if (in instanceof ASN1Sequence) {
            return new ASN1TBSPolicy((ASN1Sequence) in);
        }
        throw new IllegalArgumentException("Unknown object.");
    }

    /**
     * Constructor.
     *
     * @param seq {@link ASN1Sequence} object to construct the {@link ASN1TBSPolicy} with
     */
    public ASN1TBSPolicy(ASN1Sequence seq) {
        Enumeration<?> e = seq.getObjects();
        Object next = e.nextElement();
        if (next instanceof ASN1Integer) {
            this.version = ASN1Integer.getInstance(next);
            next = e.nextElement();
        } else {
            this.version = new ASN1Integer(new BigInteger("1"));
        }

        if (next instanceof DERUTF8String) {
            this.language = DERUTF8String.getInstance(next);
            next = e.nextElement();
        } else {
            this.language = new DERUTF8String("en"); // default
        }
        this.policyName = ASN1PolicyName.getInstance(next);
        next = e.nextElement();
        this.publisher = ASN1Publisher.getInstance(next);
        next = e.nextElement();
        this.policyIssueDate = ASN1GeneralizedTime.getInstance(next);

        while (e.hasMoreElements()) {
            next = e.nextElement();
            if (next instanceof ASN1GeneralizedTime) {
                this.nextUpdate = ASN1GeneralizedTime.getInstance(next);
            } else if (next instanceof DERUTF8String) {
                this.usage = DERUTF8String.getInstance(next);
            } else if (next instanceof ASN1Sequence) {
                ASN1Sequence algSeq = DERSequence.getInstance(next);
                this.algorithms = new ArrayList<>();
                for (int i = 0; i < algSeq.size(); i++) {
                    algorithms.add(ASN1Algorithm.getInstance(algSeq.getObjectAt(i)));
                }
            }
        }

    }

    /**
     * Constructor.
     */
    public ASN1TBSPolicy() {

    }

    /**
     * Returns the version of this {@link ASN1TBSPolicy}.
     *
     * @return version
     */
    public ASN1Integer getVersion() {
        return version;
    }

    /**
     * Sets the version of this {@link ASN1TBSPolicy}.
     *
     * @param version to be set
     */
    public void setVersion(ASN1Integer version) {
        this.version = version;
    }

    /**
     * Returns the language of this {@link ASN1TBSPolicy}.
     *
     * @return language
     */
    public DERUTF8String getLanguage() {
        return language;
    }

    /**
     * Sets the language of this {@link ASN1TBSPolicy}.
     *
     * @param language to be set
     */
    public void setLanguage(DERUTF8String language) {
        this.language = language;
    }

    /**
     * Returns the policy name of this {@link ASN1TBSPolicy}.
     *
     * @return policy name
     */
    public ASN1PolicyName getPolicyName() {
        return policyName;
    }

    /**
     * Sets the policy name of this {@link ASN1TBSPolicy}.
     *
     * @param policyName to be set
     */
    public void setPolicyName(ASN1PolicyName policyName) {
        this.policyName = policyName;
    }

    /**
     * Returns the publisher of this {@link ASN1TBSPolicy}.
     *
     * @return publisher
     */
    public ASN1Publisher getPublisher() {
        return publisher;
    }

    /**
     * Sets the publisher of this {@link ASN1TBSPolicy}.
     *
     * @param publisher to be set
     */
    public void setPublisher(ASN1Publisher publisher) {
        this.publisher = publisher;
    }

    /**
     * Returns the policy issue date of this {@link ASN1TBSPolicy}.
     *
     * @return policy issue date
     */
    public ASN1GeneralizedTime getPolicyIssueDate() {
        return policyIssueDate;
    }

    /**
     * Sets the policy issue date of this {@link ASN1TBSPolicy}.
     *
     * @param policyIssueDate to be set
     */
    public void setPolicyIssueDate(ASN1GeneralizedTime policyIssueDate) {
        this.policyIssueDate = policyIssueDate;
    }

    /**
     * Returns the next update of this {@link ASN1TBSPolicy}.
     *
     * @return next update
     */
    public ASN1GeneralizedTime getNextUpdate() {
        return nextUpdate;
    }

    /**
     * Sets the next update of this {@link ASN1TBSPolicy}.
     *
     * @param nextUpdate to be set
     */
    public void setNextUpdate(ASN1GeneralizedTime nextUpdate) {
        this.nextUpdate = nextUpdate;
    }

    /**
     * Returns the usage of this {@link ASN1TBSPolicy}.
     *
     * @return usage
     */
    public DERUTF8String getUsage() {
        return usage;
    }

    /**
     * Sets the usage of this {@link ASN1TBSPolicy}.
     *
     * @param usage to be set
     */
    public void setUsage(DERUTF8String usage) {
        this.usage = usage;
    }

    /**
     * Returns a {@link List} of algorithms that this {@link ASN1TBSPolicy} contains.
     *
     * @return algorithms
     */
    public List<ASN1Algorithm> getAlgorithms() {
        return algorithms;
    }

    /**
     * Sets the algorithms of this {@link ASN1TBSPolicy}.
     *
     * @param algorithms to be set
     */
    public void setAlgorithms(List<ASN1Algorithm> algorithms) {
        this.algorithms = algorithms;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.bouncycastle.asn1.ASN1Object#toASN1Primitive()
     */
    @Override public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector();

        if (null != version) {
            v.add(version);
        } else {
            v.add(new ASN1Integer(1L));
        }
        if (null != language) {
            v.add(language);
        } else {
            v.add(new DERUTF8String("en"));
        }
        v.add(policyName);
        v.add(publisher);
        v.add(policyIssueDate);
        if (null != nextUpdate) {
            v.add(nextUpdate);
        }
        if (null != usage) {
            v.add(usage);
        }

        ASN1EncodableVector algVec = new ASN1EncodableVector();
        for (ASN1Algorithm a : algorithms) {
            algVec.add(a);
        }
        v.add(new DERSequence(algVec));

        return new DERSequence(v);
    }

}
