/*
 * Checks the handler's event(..) against a faked local host name and admin-bean manager, so its
 * one-way calls can be captured and their JSON bodies read back as flat field maps. setUp pins the
 * host name to "fepsvr02" and returns the mocked proxy only for server id "FepInst112". tearDown
 * must close both static mocks, or they would stay active on the thread for later tests. The event
 * helper builds the map the handler reads, and sent() verifies one call and parses it.
 */
package kv3.fep.com.txG_Management.txG_UMS;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import com.tmax.anylink.dis.client.RTEAdminMBeanManager;
import com.tmax.anylink.dis.msg.UserInfo;
import com.tmax.anylink.rte.management.admin.RTEAdminMBean;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedStatic;

class UMS_FepInst1_CLSSTest {

	private static final String SERVICE = "kv3.fep.com.txG_Management.txG_UMS.tx_FepInst1";
	private static final String ERROR_TARGET = "kv3.fep.onl.obd.otxG_9999.tx_ABC";
	/**
	 * The padded phone is expected back as "010-1234-5678", so the handler must trim it.
	 */
	private static final UserInfo USER = new UserInfo("user1", "홍길동", " 010-1234-5678 ");

	private final UMS_FepInst1_CLSS handler = new UMS_FepInst1_CLSS();
	private final RTEAdminMBeanManager manager = mock(RTEAdminMBeanManager.class);
	private final RTEAdminMBean proxy = mock(RTEAdminMBean.class);
	private MockedStatic<InetAddress> host;
	private MockedStatic<RTEAdminMBeanManager> managers;

	@BeforeEach
	void setUp() throws Exception {
		InetAddress local = InetAddress.getByAddress("fepsvr02", new byte[] {127, 0, 0, 1});
		// CALLS_REAL_METHODS keeps getByAddress real while getLocalHost is stubbed, which the
		// later call to getByAddress inside a test relies on.
		host = mockStatic(InetAddress.class, CALLS_REAL_METHODS);
		host.when(InetAddress::getLocalHost).thenReturn(local);
		managers = mockStatic(RTEAdminMBeanManager.class);
		managers.when(RTEAdminMBeanManager::getRTEAdminMBeanManagerInstance).thenReturn(manager);
		when(manager.getRTEAdminMBean("FepInst112")).thenReturn(proxy);
	}

	@AfterEach
	void tearDown() {
		host.close();
		managers.close();
	}

	private static Map<String, Object> event(String name, String target, UserInfo... users) {
		Map<String, Object> eventMap = new HashMap<String, Object>();
		eventMap.put("EVENT_NAME", name);
		eventMap.put("EVENT_TARGET", target);
		eventMap.put("BIZTX_NAME", "ABC");
		eventMap.put("HOUR", "10");
		eventMap.put("MINUTE", "02");
		eventMap.put("SECOND", "03");
		eventMap.put("USER", Arrays.asList(users));
		return eventMap;
	}

	/**
	 * The first token is taken as the object start, and the loop ends at the first token that is
	 * not a field name; getText reads each value, so only a flat object of scalars parses
	 * correctly.
	 */
	private static Map<String, String> parse(byte[] json) throws Exception {
		JsonParser parser = new JsonFactory().createJsonParser(json);
		Map<String, String> fields = new HashMap<String, String>();
		parser.nextToken();
		while (parser.nextToken() == JsonToken.FIELD_NAME) {
			String name = parser.getCurrentName();
			parser.nextToken();
			fields.put(name, parser.getText());
		}
		return fields;
	}

	private Map<String, String> sent() throws Exception {
		ArgumentCaptor<byte[]> message = ArgumentCaptor.forClass(byte[].class);
		// Default verify demands exactly one matching call, with a null last argument.
		verify(proxy).callBusinessOneway(eq(SERVICE), eq("HTTP"), message.capture(), eq("UTF-8"), isNull());
		return parse(message.getValue());
	}

	@Test
	void eventSendsOneRequestPerUserWithNumber() throws Exception {
		// Since sent() allows one call, this expects only user1 to be sent to, not the user with
		// the nine-digit number.
		handler.event(null, event("EAServer300033 관리자 부재중 14000021", ERROR_TARGET, USER, new UserInfo("user2", "김철수", "010123456")));
		Map<String, String> fields = sent();
		assertEquals("010-1234-5678", fields.get("RECEIVER"));
		assertEquals("user1", fields.get("RECEIVER_ID"));
		assertEquals("홍길동", fields.get("RECEIVER_NM"));
		// The "obd" target is expected to yield "오류." plus the part after "tx_".
		assertEquals("EAServer300033 관리자(오류.ABC) 거래 10시 02분 03초에 오류발생", fields.get("JUNMUN"));
		assertEquals("오류.", fields.get("SLOT1"));
		assertTrue(fields.get("REQ_DT").matches("\\d{8}"));
		assertTrue(fields.get("REQ_TM").matches("\\d{6}"));
	}

	@Test
	void eventRules() throws Exception {
		handler.event(null, event("EAServer300033 관리자 부재중", "kv3.fep.onl.ibd.otxG_0000.tx_XYZ", USER));
		assertEquals("EAServer300033 관리자(정상.XYZ) 거래 10시 02분 03초에 오류발생", sent().get("JUNMUN"));

		// Clears the call recorded above, so the next check sees only the next event.
		reset(proxy);
		handler.event(null, event("EAServer300033 NOUMS 부재중", ERROR_TARGET, USER));
		verifyNoInteractions(proxy);

		// The first lookup returns null and the second the proxy, so user2 still being sent to
		// shows that a null bean skips one user and does not end the event.
		when(manager.getRTEAdminMBean("FepInst112")).thenReturn(null, proxy);
		handler.event(null, event("EAServer300033 관리자", ERROR_TARGET, USER, new UserInfo("user2", "김철수", "01098765432")));
		assertEquals("user2", sent().get("RECEIVER_ID"));
	}

	@Test
	void eventErrorsDropTheEvent() throws Exception {
		// Each of these events is expected to send nothing: no USER entry, a one-word name, a
		// target without the otxG_ part, and a shorter host name.
		Map<String, Object> noUser = event("EAServer300033 관리자", ERROR_TARGET);
		noUser.remove("USER");
		handler.event(null, noUser);
		handler.event(null, event("EAServer300033", ERROR_TARGET, USER));
		handler.event(null, event("EAServer300033 관리자", "kv3.fep.onl.obd.otx_AB", USER));
		InetAddress shortName = InetAddress.getByAddress("fepsvr", new byte[] {127, 0, 0, 1});
		host.when(InetAddress::getLocalHost).thenReturn(shortName);
		handler.event(null, event("EAServer300033 관리자", ERROR_TARGET, USER));
		verifyNoInteractions(proxy);
	}

	@Test
	void messageGenerateWritesOneJsonObject() throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("JUNMUN", "관리자 \"부재중\"");
		map.put("PATH", "C:\\fep");
		// A round trip through parse checks that quotes and backslashes are escaped.
		assertEquals(map, parse(handler.messageGenerate(map).getBytes("UTF-8")));
	}

	@Test
	void isNullTrimsAndMapsNullToEmpty() {
		assertEquals("", UMS_FepInst1_CLSS.isNull(null));
		assertEquals("01012345678", UMS_FepInst1_CLSS.isNull("  01012345678 "));
	}
}
