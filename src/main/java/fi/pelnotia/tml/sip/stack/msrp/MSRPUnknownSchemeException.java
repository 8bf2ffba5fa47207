package fi.pelnotia.tml.sip.stack.msrp;

/**
 * Exception for MSRP uri. This is thrown for an invalid scheme in uri.
 */
public class MSRPUnknownSchemeException extends Exception {
}
