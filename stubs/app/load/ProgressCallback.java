// Stand-in for Google Mobile Ads' AdListener: show() is "ad loaded", hide() is "ad closed or failed".
package app.load;

public abstract class ProgressCallback {
    public void show() {}

    public void hide() {}
}
