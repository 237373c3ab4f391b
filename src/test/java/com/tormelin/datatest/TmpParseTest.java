package com.tormelin.datatest;

import static org.junit.Assert.assertEquals;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TmpParseTest {
	@Test
	public void parse() throws Exception {
		StubServer.start();
		NetWriter w = new NetWriter();
		w.append("bookId", 1001);
		w.append("pi", 1);
		w.append("ps", 20);
		ProtocolData.Response_400061 e = ProtocolData.getInstance().new Response_400061(StubServerTest.get(w.url(400061)));
		assertEquals(10000, e.resultState);
		assertEquals(0, e.bookUserRewardInfo.size());
		assertEquals(1, e.pagination.pageIndex);
		assertEquals(20, e.pagination.pageSize);
		assertEquals(2, e.rule.size());
		assertEquals(5, e.addUpdateLimit);
		NetWriter c = new NetWriter();
		c.append("BookId", 1001);
		c.append("pi", 1);
		c.append("ps", 2);
		ProtocolData.GetChaptersResponse r = ProtocolData.getInstance().new GetChaptersResponse(StubServerTest.get(c.url(117)));
		assertEquals(2, r.pageinfo.pageNum);
		assertEquals(3, r.pageinfo.recordNum);
		assertEquals("A. Writer", r.bookInfoDetail.bookAuthor);
	}
}
