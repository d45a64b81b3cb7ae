package sunmi.common.model;

/**
 * Payload of a declared endpoint; nothing reads its fields.
 */
public class AdListResp {
}
