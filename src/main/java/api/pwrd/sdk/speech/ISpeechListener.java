/*
 * Starts and stops speech capture at a given sample rate to a path.
 */
package api.pwrd.sdk.speech;

public interface ISpeechListener {
    public void StartListener(Integer sample, String wavPath);

    public void StopListener();
}
