// Stand-in for the host's class: the base of monitoring-event handlers, whose event(..) the host calls.
package com.tmax.anylink.api.event;

import com.tmax.anylink.common.AnyLinkException;
import com.tmaxsoft.schemas.anylink.MonitoringEventType;

import java.util.Map;

public abstract class DefaultMonitoringEventHandler {
	public abstract void event(MonitoringEventType eventType, Map<String, Object> eventMap) throws AnyLinkException;
}
