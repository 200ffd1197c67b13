package loading;

/**
 * A targeted ad load with its settings and the handler that ends it.
 */
public abstract class BaseLoader {
    public final Object config;
    public final Object resultHandler;

    protected BaseLoader(Object config, Object resultHandler) {
        this.config = config;
        this.resultHandler = resultHandler;
    }

    public abstract void loadFromAdServer();
}
