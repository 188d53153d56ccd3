// Stand-in for the device's Honeywell serial service (ISerialManager, registered as
// "hon_serial_service"), which no registry serves. Its ports are loopbacks: what is written to a
// port is read back from it; DTR shows on DSR and CD, RTS on CTS. It keeps each open port's
// parameters as the last setParameters gave them.
package com.honeywell.serialmanager.stub;

import com.honeywell.serialmanager.ISerialManager;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SerialService extends ISerialManager.Stub {
    private static final String[] PORTS = {"/dev/ttyS0", "/dev/ttyS1"};

    /** An open port: its loopback bytes, lines and parameters (baud rate, data bits, stop bits, parity). */
    public static class Port {
        final ByteArrayOutputStream loopback = new ByteArrayOutputStream();
        boolean dtr;
        boolean rts;
        public int[] parameters;
    }

    /** The open ports, by descriptor. */
    public final Map<Integer, Port> open = new HashMap<>();

    @Override
    public String[] getSerialPorts() {
        return PORTS.clone();
    }

    @Override
    public synchronized int openSerialPort(String name) {
        int fd = Arrays.asList(PORTS).indexOf(name);
        if (fd == -1 || open.containsKey(fd + 3)) {
            return -1;
        }
        open.put(fd + 3, new Port());
        return fd + 3;
    }

    @Override
    public synchronized boolean isOpen() {
        return !open.isEmpty();
    }

    @Override
    public synchronized void close(int port) {
        open.remove(port);
    }

    @Override
    public synchronized int readArray(int port, byte[] buffer, int length) {
        Port p = open.get(port);
        if (p == null || buffer == null) {
            return -1;
        }
        byte[] pending = p.loopback.toByteArray();
        int n = Math.min(pending.length, Math.min(length, buffer.length));
        System.arraycopy(pending, 0, buffer, 0, n);
        p.loopback.reset();
        p.loopback.write(pending, n, pending.length - n);
        return n;
    }

    @Override
    public synchronized void writeArray(int port, byte[] buffer, int length) {
        Port p = open.get(port);
        if (p != null) {
            p.loopback.write(buffer, 0, length);
        }
    }

    @Override
    public void sendBreak(int port) {
    }

    @Override
    public synchronized boolean getCD(int port) {
        return getDTR(port);
    }

    @Override
    public synchronized boolean getCTS(int port) {
        return getRTS(port);
    }

    @Override
    public synchronized boolean getDSR(int port) {
        return getDTR(port);
    }

    @Override
    public synchronized boolean getDTR(int port) {
        Port p = open.get(port);
        return p != null && p.dtr;
    }

    @Override
    public synchronized void setDTR(int port, boolean state) {
        Port p = open.get(port);
        if (p != null) {
            p.dtr = state;
        }
    }

    @Override
    public synchronized boolean getRTS(int port) {
        Port p = open.get(port);
        return p != null && p.rts;
    }

    @Override
    public synchronized void setRTS(int port, boolean state) {
        Port p = open.get(port);
        if (p != null) {
            p.rts = state;
        }
    }

    @Override
    public synchronized void setParameters(int port, int baudRate, int dataBits, int stopBits, int parity) {
        Port p = open.get(port);
        if (p != null) {
            p.parameters = new int[]{baudRate, dataBits, stopBits, parity};
        }
    }
}
