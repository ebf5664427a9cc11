/*
 * Turns each AnyLink monitoring event into a Korean alert text and sends it as a JSON body over a
 * one-way HTTP business call to each user in the event whose mobile number is long enough. event
 * derives the target server id from the local host name and strips package prefixes from the event
 * target. It then fills a field map per user, which messageGenerate serializes and isNull feeds
 * with trimmed values. Any exception inside event is printed and swallowed, so a failure for one
 * user also ends the loop for every user after it.
 */
package kv3.fep.com.txG_Management.txG_UMS;

import com.tmax.anylink.api.event.DefaultMonitoringEventHandler;
import com.tmax.anylink.common.AnyLinkException;
import com.tmax.anylink.dis.client.RTEAdminMBeanManager;
import com.tmax.anylink.dis.msg.UserInfo;
import com.tmax.anylink.logging.Logger;
import com.tmax.anylink.rte.management.admin.RTEAdminMBean;
import com.tmaxsoft.schemas.anylink.MonitoringEventType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;

public class UMS_FepInst1_CLSS	extends DefaultMonitoringEventHandler{ 
	
	private static final Logger logger = Logger.getLogger(UMS_FepInst1_CLSS.class.getName());
	
	/**
	 * Fixed values copied unchanged into every request map built in event.
	 */
	private static String UMS_SVC_CHANNEL = "S";						//UMS채널
	private static String UMS_SYSTEM_ID   = "FEP";						//UMS시스템ID
	
	private static String UMS_SENDER_NM   = "샘플회사"; 				//UMS송신자명
	private static String UMS_SENDER      = "0000-0000";				//UMS송신자번호
	private static String UMS_KAKAO_SMS_YN= "N";						//카카오 수신 선/후환여부
		
	public void event(MonitoringEventType eventType, Map<String, Object> eventMap) throws AnyLinkException {
		String pServerId     = "FepInst11";								//FEP_SERVER_ID 
		
		logger.info("##################################################");
		String pEventName     = (String)eventMap.get("EVENT_NAME");		//EAServer300033 관리자 부재중 14000021
		String pEventTarget   = (String)eventMap.get("EVENT_TARGET");	//정상/오류 업무거래명
		String pBizTxName     = (String)eventMap.get("BIZTX_NAME");		//거래 TXCODE
		String pHour          = (String)eventMap.get("HOUR");			//HOUR
		String pMinute        = (String)eventMap.get("MINUTE");			//MINUTE
		String pSecond        = (String)eventMap.get("SECOND");			//SECOND
		
		Date pDt                      = new Date();
		SimpleDateFormat pDateFormat  = new SimpleDateFormat("yyyyMMddHHmmss");
		RTEAdminMBean proxy           = null;
		
		try {
			InetAddress local = InetAddress.getLocalHost();				
			String pHostName  = local.getHostName();					//호스트명 8번째 문자를 서버ID에 붙임
			// Needs a host name of at least 8 characters, or substring throws and no alert is
			// sent; e.g. host "fephost2" gives server id "FepInst112".
			pServerId = pServerId + pHostName.substring(7,8);
			
			logger.info("FEP_SERVER_ID:" + pServerId + "("+ pServerId + "), " + pHostName);
			
			// The replace order matters: the "txG_0000." and "txG_9999." markers must be rewritten
			// before the generic "txG_" removal strips them. For example
			// "kv3.fep.onl.obd.otxG_0000.tx_ABC" becomes "정상.ABC".
			pEventTarget = pEventTarget.replace("kv3.fep.onl.obd.o", "");
			pEventTarget = pEventTarget.replace("kv3.fep.onl.ibd.o", "");
			pEventTarget = pEventTarget.replace("txG_0000.", "정상.");
			pEventTarget = pEventTarget.replace("txG_9999.", "오류.");
			pEventTarget = pEventTarget.replace("txG_", "");
			pEventTarget = pEventTarget.replace("tx_", "");
		
			/* UMS메시지 = EventName의 앞 두 단어 + (EventTarget) + 발생시각
			 * EventName= EAServer300033 관리자 부재중 14000021
			 */
			
			String[] pEventArray = pEventName.split(" ");
			// EVENT_NAME must contain at least two space-separated words, otherwise indexing
			// pEventArray throws and the whole event is dropped.
			String pUmsMessage   = pEventArray[0] + " " + pEventArray[1] + "(" + pEventTarget + ")" + " 거래 " + pHour +"시 " + pMinute + "분 " + pSecond + "초에 오류발생";	//UMS송신메시지	
			logger.info("pUmsMessage: [" + pUmsMessage + "]");
			logger.info("pBizTxName: [" + pBizTxName + "]");
			
			String pDate = pDateFormat.format(pDt);
			// The yyyyMMddHHmmss pattern always yields 14 characters, so the first 8 are the date
			// and the remaining 6 are the time used below.
			logger.info("pDate: [" + pDate + "]" + pDate.substring(0,8) + ", " + pDate.substring(8));
						
			//사용자를 구함 
			@SuppressWarnings("unchecked")
			List<UserInfo> userinfo = (List<UserInfo>) eventMap.get("USER");
			for (UserInfo user : userinfo) {
				String pReceiverId    = isNull(user.getUserId());  //업무사용자ID
				String pPhoneNo       = isNull(user.getMobilePhone()); //수신자번호
												
				logger.info("pReceiverId [" + pReceiverId + "], pPhoneNo [" + pPhoneNo + "]");
				// isNull has already turned null into "", so length is safe here; "0101234567" (10
				// characters) passes, while 9 or fewer are skipped.
				if("".equals(pPhoneNo) || pPhoneNo.length() <= 9) continue;//휴대번호 9자리 이하 PASS
				
				// The proxy is looked up again for each user; a null result skips only that user.
				proxy = RTEAdminMBeanManager.getRTEAdminMBeanManagerInstance().getRTEAdminMBean(pServerId);
				if(proxy == null) continue;
				
				Map<String, String> map = new HashMap<String, String>();
				map.put("CHANNEL", UMS_SVC_CHANNEL);                    //    CHANNEL        채널
				map.put("REQ_DT",pDate.substring(0,8));                 //    REQ_DT         요청일자
				map.put("REQ_TM",pDate.substring(8));                   //    REQ_TM         요청시각
				map.put("SYSTEM_ID", UMS_SYSTEM_ID);     				//    SYSTEM_ID      시스템 ID
				map.put("REQ_USER_ID", "SAMPLECO");                     //    REQ_USER_ID    송신자ID
				map.put("RECEIVER_ID", pReceiverId);                    //    RECEIVER_ID    업무사용자ID
				map.put("RECEIVER_NM", user.getUserName());      	    //    RECEIVER_NM    수신자명
				map.put("RECEIVER", pPhoneNo);							//    RECEIVER       수신자번호
				map.put("SENDER_NM", UMS_SENDER_NM);     				//    SENDER_NM      송신자명
				map.put("SENDER", UMS_SENDER);     						//    SENDER         송신자번호
				map.put("KAKAO_SMS_YN", UMS_KAKAO_SMS_YN);				//    KAKAO_SMS_YN   카카오 선/후환여부
				map.put("JUNMUN", pUmsMessage);							//    JUNMUN         내용
				// The cleaned target must be at least 3 characters long, or substring throws and
				// the remaining users get nothing; "정상.ABC" gives "정상.".
				map.put("SLOT1", pEventTarget.substring(0,3));			//    SLOT1          SLOT1
				
				String message = messageGenerate(map);
				logger.severe("message is " + message);
				String result = "";
				// The message is still built and logged for NOUMS events; only the send is
				// skipped, and result stays "".
				if(eventMap.get("EVENT_NAME").toString().indexOf("NOUMS") < 0){
					// 이벤트명에 NOUMS가 포함되면 UMS전송하지 않음
					result = proxy.callBusinessOneway("kv3.fep.com.txG_Management.txG_UMS.tx_FepInst1",
							"HTTP", message.getBytes("UTF-8"), "UTF-8", null);
					logger.info("result is " + result);
				}
			}
			logger.info("#############################################");
				
		}catch (Exception e) {			
			e.printStackTrace();
		}
	}

	/**
	 * Writes each map entry as a field of one flat JSON object. Fields appear in HashMap iteration
	 * order, so their order in the output is not fixed.
	 */
	public String messageGenerate(Map<String, String> map) throws IOException{
		
		JsonFactory jfactory = new JsonFactory();
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		JsonGenerator json = jfactory.createJsonGenerator(outputStream);
		json.writeStartObject();
		
		Iterator<Entry<String, String>> iter = map.entrySet().iterator();
		while(iter.hasNext()){
			Entry<String,String> entry = iter.next();
			json.writeObjectField(entry.getKey(),entry.getValue());
		}
		
		json.writeEndObject();
		// Closing the generator flushes its buffered output into outputStream; reading the stream
		// before this could return an incomplete object.
		json.close();
		outputStream.close();		

		return outputStream.toString("UTF-8");
	}
	
	/**
	 * Returns the trimmed value, or "" for null, so callers can call length or equals on the
	 * result without a null check.
	 */
	public static String isNull(String value) {
		return value !=null? value.trim() : "";
	}
}
