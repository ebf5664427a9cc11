// Stand-in for the host's class: its checked exception.
package com.tmax.anylink.common;

public class AnyLinkException extends Exception {
}
