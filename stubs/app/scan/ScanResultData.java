// Stand-in for ML Kit's Text result: the recognised text.
package app.scan;

public class ScanResultData {
    public final String text;

    public ScanResultData(String text) {
        this.text = text;
    }
}
