/*
 * Stand-in for the SMS network, which the emulator does not have. MicroEmulator opens "sms://..."
 * through the class of this name, found on the system class path ahead of microemu-jsr-120's own,
 * which does nothing. Each message sent is appended as one line, its address and its payload in
 * hex, to the file that the system property "sms.log" names.
 */
package org.microemu.cldc.sms;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
    private String address;

    public javax.microedition.io.Connection open(String name) {
        this.address = name;
        return this;
    }

    public Message newMessage(String type) {
        return newMessage(type, this.address);
    }

    public Message newMessage(String type, final String to) {
        return new BinaryMessage() {
            private String address = to;
            private byte[] payload;

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public Date getTimestamp() {
                return null;
            }

            public byte[] getPayloadData() {
                return payload;
            }

            public void setPayloadData(byte[] data) {
                payload = data;
            }
        };
    }

    public void send(Message message) throws IOException {
        StringBuffer line = new StringBuffer(message.getAddress()).append(' ');
        byte[] payload = ((BinaryMessage) message).getPayloadData();
        for (int i = 0; i < payload.length; i++) {
            line.append(Integer.toHexString((payload[i] & 0xFF) | 0x100).substring(1).toUpperCase());
        }
        FileWriter out = new FileWriter(System.getProperty("sms.log"), true);
        out.write(line.append('\n').toString());
        out.close();
    }

    /**
     * Always 1 whatever the payload size; WMA's numberOfSegments counts the segments a message
     * needs.
     */
    public int numberOfSegments(Message message) {
        return 1;
    }

    public Message receive() throws IOException {
        // Fails at once, whereas WMA's receive blocks until a message arrives.
        throw new IOException("This SMS network only sends");
    }

    /**
     * The listener is ignored, so nothing is ever delivered to it.
     */
    public void setMessageListener(MessageListener listener) {
    }

    /**
     * Closing does nothing, so later sends still work; a closed WMA connection refuses them.
     */
    public void close() {
    }
}
