/*
 * Declares an empty marker interface; implementers take on no methods.
 */
package fraunhofer.sit.certvalidation.config;

public interface ServiceProviderCertificateRetrieval {
}
