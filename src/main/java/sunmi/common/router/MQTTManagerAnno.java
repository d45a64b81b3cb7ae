/*
 * Contract with one no-argument disconnect call, which returns nothing.
 */
package sunmi.common.router;

public interface MQTTManagerAnno {

    void disconnect();
}
