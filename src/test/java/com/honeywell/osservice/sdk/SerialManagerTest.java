/*
 * Opens ports by name through SerialManager, served by the hon_serial_service that a started
 * ReactHost registers, and checks loopback data, control lines, baud rate checks and what a closed
 * port does. Each test starts its own host and destroys it afterwards.
 */
package com.honeywell.osservice.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.ServiceManager;

import com.honeywell.serialmanager.ISerialManager;
import com.honeywell.serialmanager.stub.SerialService;
import com.velrilor.host.ReactHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.ByteBuffer;

/** The serial ports of the serial service stand-in that ReactHost registers. */
@RunWith(RobolectricTestRunner.class)
public class SerialManagerTest {
    private final ReactHost host = ReactHost.start();
    private final SerialManager manager = SerialManager.getInstance();

    @After
    public void stop() {
        host.destroy();
    }

    @Test
    public void aPortLoopsBackWhatIsWrittenAndItsLines() throws Exception {
        String[] ports = manager.getSerialPorts();
        SerialPort port = manager.openSerialPort(ports[0]);
        assertEquals(ports[0], port.getName());
        port.write(ByteBuffer.wrap("hello".getBytes()), 5);
        ByteBuffer in = ByteBuffer.allocate(16);
        // read returns the bytes actually looped back, 5, not the buffer's 16-byte capacity.
        assertEquals(5, port.read(in));
        assertEquals("hello", new String(in.array(), 0, 5));
        // The lines are cross-wired: DTR shows up as DSR and CD, while CTS stays false until RTS
        // is set.
        port.setDTR(true);
        assertTrue(port.getDSR() && port.getCD() && port.getDTR());
        assertFalse(port.getCTS());
        port.setRTS(true);
        assertTrue(port.getCTS() && port.getRTS());
        port.setParameters(115200, SerialPort.DATABITS_7, SerialPort.PARITY_ODD, SerialPort.STOPBITS_2);
        // The binder resolves to the service object itself, so the stored parameters of its first
        // open port can be compared.
        SerialService service = (SerialService) ISerialManager.Stub.asInterface(ServiceManager.getService("hon_serial_service"));
        // the service takes stop bits before parity
        assertArrayEquals(new int[]{115200, 7, 2, 1}, service.open.values().iterator().next().parameters);
    }

    @Test
    public void onlyStandardBaudRatesPassEvenOnAClosedPort() throws Exception {
        SerialPort port = manager.openSerialPort(manager.getSerialPorts()[1]);
        // 9600 is accepted while open; after close, invalid rates still throw, so the rate is
        // checked before the port's state.
        port.setParameters(9600, SerialPort.DATABITS_8, SerialPort.PARITY_NONE, SerialPort.STOPBITS_1);
        port.close();
        // A nonstandard 9601, zero and a negative rate are each rejected.
        for (int rate : new int[]{9601, 0, -9600}) {
            try {
                port.setParameters(rate, SerialPort.DATABITS_8, SerialPort.PARITY_NONE, SerialPort.STOPBITS_1);
                fail("accepted " + rate);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void aClosedPortDoesNothingAndAnUnknownPortDoesNotOpen() throws Exception {
        SerialPort port = manager.openSerialPort(manager.getSerialPorts()[0]);
        port.setDTR(true);
        // A second close is harmless, and afterwards writes are dropped, reads return 0, and DTR
        // and DSR read false.
        port.close();
        port.close();
        port.write(ByteBuffer.wrap("x".getBytes()), 1);
        assertEquals(0, port.read(ByteBuffer.allocate(4)));
        assertFalse(port.getDTR() || port.getDSR());
        // the service freed the port, so it opens again
        assertEquals(0, manager.openSerialPort(manager.getSerialPorts()[0]).read(ByteBuffer.allocate(4)));
        try {
            // A name the service does not list fails with IOException rather than returning a
            // port.
            manager.openSerialPort("/dev/ttyNone");
            fail();
        } catch (IOException expected) {
        }
    }
}
