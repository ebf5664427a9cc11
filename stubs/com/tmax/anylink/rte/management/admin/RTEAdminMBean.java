// Stand-in for the host's interface: the admin bean of one server.
package com.tmax.anylink.rte.management.admin;

public interface RTEAdminMBean {
	String callBusinessOneway(String service, String protocol, byte[] message, String charset, Object option);
}
