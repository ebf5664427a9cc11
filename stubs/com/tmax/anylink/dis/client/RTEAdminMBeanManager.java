// Stand-in for the host's class: hands out a server's admin bean, here one that prints each
// one-way call to standard output instead of sending it.
package com.tmax.anylink.dis.client;

import com.tmax.anylink.rte.management.admin.RTEAdminMBean;

import java.nio.charset.Charset;

public class RTEAdminMBeanManager {
	private static final RTEAdminMBeanManager instance = new RTEAdminMBeanManager();

	public static RTEAdminMBeanManager getRTEAdminMBeanManagerInstance() {
		return instance;
	}

	public RTEAdminMBean getRTEAdminMBean(String serverId) {
		return (service, protocol, message, charset, option) -> {
			System.out.println("callBusinessOneway " + serverId + " " + service + " " + protocol + " " + new String(message, Charset.forName(charset)));
			return "";
		};
	}
}
