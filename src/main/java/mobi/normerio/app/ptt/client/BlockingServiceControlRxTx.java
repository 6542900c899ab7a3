/*
 * Declares the calls through which a session request is sent, with the BlockingServerCaller that
 * receives the reply.
 */
package mobi.normerio.app.ptt.client;

import mobi.normerio.lib.wire.control.SessionReqM;

public interface BlockingServiceControlRxTx {
	void inSession();

	void sendSessionReq(SessionReqM sessionReq_, BlockingServerCaller blockingServerCaller);

}
