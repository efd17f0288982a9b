// Stand-in for Google Mobile Ads' LoadAdError: just a message.
package app.load;

public class LoadError {
    public final String message;

    public LoadError(String message) {
        this.message = message;
    }
}
