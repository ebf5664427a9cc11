// Stand-in for the host's class: the event's type, which the handler never reads.
package com.tmaxsoft.schemas.anylink;

public class MonitoringEventType {
}
