/* Stand-in for the SMS-verification SDK's callback (cn.smssdk.EventHandler); see SMSSDK. */
package cn.smssdk;

public class EventHandler {

	/** Called with an SMSSDK.EVENT_* and SMSSDK.RESULT_COMPLETE or RESULT_ERROR. */
	public void afterEvent(int event, int result, Object data) {
	}
}
