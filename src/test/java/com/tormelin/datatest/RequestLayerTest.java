/*
 * Sends requests through ApplicationInit.dataPuller to StubServer and records the callbacks in
 * Heard. Each fetch answers asynchronously, so each check waits until either a result or an error
 * code has arrived. The three cases are a catalogue answer for action 141, an unknown action that
 * comes back as a failed response through onPulled, and an unreachable port that reaches onError
 * with -103.
 */
package com.tormelin.datatest;

import static com.tormelin.datatest.DataWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tormelin.ApplicationInit;
import com.tormelin.common.data.DataRequestCallback;
import com.tormelin.common.data.RequestInfo;
import com.tormelin.common.data.RequestType;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** A request through the app's DataPuller comes back as ProtocolData from the stand-in server; failures reach onError. */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

	/**
	 * The server is started once for the class, before any fetch is made.
	 */
	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	/** Records what the app's callback hears. */
	static final class Heard<T> implements DataRequestCallback<T> {
		/**
		 * Both fields are volatile because the callback can run on a different thread from the one
		 * polling them in waitFor.
		 */
		volatile T result;
		volatile Integer error;

		@Override
		public void onPulled(int requestCode, T r, RequestInfo requestInfo) {
			result = r;
		}

		@Override
		public void onError(int requestCode, int errorCode, RequestInfo requestInfo) {
			error = errorCode;
		}
	}

	@Test
	public void storeChannelComesBackFromTheCatalogue_unknownActionAndDeadServerAreErrors() throws Exception {
		NetWriter w = new NetWriter();
		w.append("schemeId", 0);
		w.append("channelId", 1);
		final Heard<ProtocolData.Response141> channel = new Heard<>();
		// NetWriter.url builds the action-141 address with schemeId and channelId as parameters.
		ApplicationInit.dataPuller.fetch(RequestType.ACT, 141, w.url(141), ProtocolData.Response141.class, null,
				null, channel, false);
		assertTrue(waitFor(() -> channel.result != null || channel.error != null));
		assertEquals(10000, channel.result.resultState);
		assertEquals("Alpha", channel.result.bookList.get(0).books.get(0).title);

		final Heard<ProtocolData.BaseResponse> unknown = new Heard<>();
		ApplicationInit.dataPuller.fetch(RequestType.ACT, 77777, new NetWriter().url(77777),
				ProtocolData.BaseResponse.class, null, null, unknown, false);
		assertTrue(waitFor(() -> unknown.result != null || unknown.error != null));
		// An unknown action is still a delivered answer: it arrives through onPulled with a
		// failure state, not through onError.
		assertFalse(unknown.result.isSuccess());
		assertEquals("unknown action 77777", unknown.result.errMsg);

		final Heard<ProtocolData.Response141> dead = new Heard<>();
		// Nothing listens on port 1, so the connection fails and the puller reports error -103
		// instead of a result.
		ApplicationInit.dataPuller.fetch(RequestType.ACT, 141, "http://127.0.0.1:1/api?actionid=141",
				ProtocolData.Response141.class, null, null, dead, false);
		assertTrue(waitFor(() -> dead.result != null || dead.error != null));
		assertEquals(Integer.valueOf(-103) /* CommonCodes.ERROR_SERVER */, dead.error);
	}
}
