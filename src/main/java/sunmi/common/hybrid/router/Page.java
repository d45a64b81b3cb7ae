/*
 * Immutable description of a target page: an integer type, a path handed to the opened page, and
 * the host and path used to build a Router navigation, all fixed at construction.
 */
package sunmi.common.hybrid.router;

public class Page {

    private final int type;
    private final String path;
    private final String routeHost;
    private final String routePath;

    public Page(int type, String path, String routeHost, String routePath) {
        this.type = type;
        this.path = path;
        this.routeHost = routeHost;
        this.routePath = routePath;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getRouteHost() {
        return routeHost;
    }

    public String getRoutePath() {
        return routePath;
    }
}
