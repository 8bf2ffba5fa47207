package fi.pelnotia.tml.genericnetwork;

/**
 * A datagram to send or a buffer to receive into, made by GenericNetworkFactory.
 */
public interface GenericDatagramPacket {
}
