/*
 * Holds the config and the result handler, both fixed at construction, which a subclass uses when
 * it implements loadFromAdServer.
 */
package loading;

import adconfig.AdRequestConfig;

/**
 * A targeted ad load with its settings and the handler that ends it.
 */
public abstract class BaseLoader {
    public final AdRequestConfig config;
    public final ResultHandler resultHandler;

    protected BaseLoader(AdRequestConfig config, ResultHandler resultHandler) {
        this.config = config;
        this.resultHandler = resultHandler;
    }

    public abstract void loadFromAdServer();
}
