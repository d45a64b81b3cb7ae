/*
 * Contract with one boolean query, isGooglePlay, for callers to check.
 */
package sunmi.common.router;

public interface BuildTypeAnno {

    boolean isGooglePlay();
}
