/* Stand-in for the maker's base library: the application context. */
package org.zenritec.core.application;

/**
 * The running application's context. Single instance, created lazily by the holder class.
 */
public class AppContext {

    private static final String DEFAULT_GROUP = "DEFAULT_GROUP";

    private AppContext() {
    }

    /**
     * The configuration group of this application.
     */
    public String getAppGroup() {
        return DEFAULT_GROUP;
    }

    public static AppContext getInstance() {
        return AppContextHolder.INSTANCE;
    }

    private static class AppContextHolder {
        private static final AppContext INSTANCE = new AppContext();
    }
}
