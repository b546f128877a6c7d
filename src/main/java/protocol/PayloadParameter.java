package protocol;

/**
 * The payload size limits a link announces: the largest and the best size, for receiving and
 * for sending.
 */
public enum PayloadParameter {
    MAX_RX_PAYLOAD,
    MAX_TX_PAYLOAD,
    OPTIMUM_RX_PAYLOAD,
    OPTIMUM_TX_PAYLOAD
}
