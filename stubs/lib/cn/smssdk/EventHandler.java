// Stand-in for the SMSSDK verification-code client: receives SMSSDK's events.
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
