package obsatra;

/**
 * What the ad screens call back in the app.
 */
public interface AdHost {

    void startMainApp();

    void ExisMainApp();

    void iOpenUrl(String url);
}
