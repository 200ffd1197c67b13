/*
 * Each field holds one start delay and stays null until something outside this class sets it.
 */
package d4;

/**
 * The start delay of each server-list source.
 */
public abstract class DataProvidersBase {
    public DelayPolicyBase WebserviceDataProvider;
    public DelayPolicyBase DropboxDataProvider;
    public DelayPolicyBase GithubDataProvider;
    public DelayPolicyBase DynamicDataProvider;
}
