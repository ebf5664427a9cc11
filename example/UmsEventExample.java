// The host's part: fills the event map from the command line and calls the handler.
// Arguments: EVENT_NAME EVENT_TARGET BIZTX_NAME HOUR MINUTE SECOND, then id,name,phone per user.
import com.tmax.anylink.dis.msg.UserInfo;
import com.tmaxsoft.schemas.anylink.MonitoringEventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kv3.fep.com.txG_Management.txG_UMS.UMS_FepInst1_CLSS;

public class UmsEventExample {
	public static void main(String[] args) throws Exception {
		String[] keys = {"EVENT_NAME", "EVENT_TARGET", "BIZTX_NAME", "HOUR", "MINUTE", "SECOND"};
		Map<String, Object> eventMap = new HashMap<String, Object>();
		for (int i = 0; i < keys.length; i++) eventMap.put(keys[i], args[i]);
		List<UserInfo> users = new ArrayList<UserInfo>();
		for (int i = keys.length; i < args.length; i++) {
			String[] user = args[i].split(",", -1);
			users.add(new UserInfo(user[0], user[1], user[2]));
		}
		eventMap.put("USER", users);
		new UMS_FepInst1_CLSS().event(new MonitoringEventType(), eventMap);
	}
}
